/*
 * Binds one Photo to a grid cell. The cell shows a GIF label when needed, an overlay for limited
 * photos and the thumbnail from disk. Selection is kept in a shared CallMap under ResKey(position,
 * item position), so several grids can feed one map and one overall limit. setMap must be called
 * before binding, because a selected, loadable photo is put into the map during convert.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.imagepipeline.image.ImageInfo;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class GridImageAdapter
  extends CommonAdapter<Photo>
{
  private CallMap map;
  /**
   * Grid-level index used as the first half of each ResKey, so equal item positions in different
   * grids get different keys.
   */
  private int position;
  
  public void setPosition(int position)
  {
    this.position = position;
  }
  
  public void setMap(CallMap map)
  {
    this.map = map;
  }
  
  public GridImageAdapter(Context context, List<Photo> datas, int layoutId)
  {
    super(context, datas, layoutId);
  }
  
  public void convert(final ViewHolder holder, final Photo photo)
  {
    final FrescoImageView resource_gridview_image = (FrescoImageView)holder.getView(R.id.resource_gridview_image);
    final ImageView resource_cloud = (ImageView)holder.getView(R.id.resource_cloud);
    TextView gif_text = (TextView)holder.getView(R.id.gif_text);
    final View resource_alpha = holder.getView(R.id.resource_alpha);
    
    // Decodes thumbnails at about 150x150 and keeps cells square.
    resource_gridview_image.setResizeOptions(150, 150);
    
    resource_gridview_image.setAspectRatio(1.0F);
    if (ResourceEntity.isGif(photo))
    {
      gif_text.setVisibility(View.VISIBLE);
    }
    else {
      gif_text.setVisibility(View.GONE);
    }
    if (photo.isLimit)
    {
      resource_cloud.setVisibility(View.VISIBLE);
      resource_alpha.setVisibility(View.VISIBLE);
    }
    else
    {
      resource_cloud.setVisibility(View.GONE);
      resource_alpha.setVisibility(View.GONE);
    }
    final CheckBox resource_gridview_checkbox = (CheckBox)holder.getView(R.id.resource_gridview_checkbox);
    // Loads only an existing local thumbnail; otherwise isCanSelect keeps whatever value it
    // already had.
    if ((!TextUtils.isEmpty(photo.thumbnail)) && (new File(photo.thumbnail).exists()))
    {
      resource_gridview_image.setImageUri("file://" + photo.thumbnail);
      resource_gridview_image.setOnLoadStatusListener(new FrescoImageView.OnLoadStatusListener()
      {
        public void onSuccess(ImageInfo imageinfo)
        {
          // isCanSelect is set when loading finishes, so a tap before that sees the earlier value.
          photo.isCanSelect = true;
        }
        
        public void onFailure()
        {
          photo.isCanSelect = false;
        }
      });
    }
    // The checkbox cannot be tapped itself, so the image click below is the only way to toggle it.
    resource_gridview_checkbox.setClickable(false);
    // Each bind puts an already-selected photo back into the map, so selections made before
    // binding show up in the map's count.
    if ((photo.isSelected) && (photo.isCanSelect))
    {
      resource_gridview_checkbox.setChecked(true);
      this.map.put(new ResKey(this.position, holder.getPosition()), photo);
    }
    else
    {
      resource_gridview_checkbox.setChecked(false);
    }
    resource_gridview_image.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // Checks run in order: limited photos are refused first, then photos that did not load,
        // then the tap selects or deselects.
        if (!photo.isLimit) {
          if (photo.isCanSelect)
          {
            if ((!resource_gridview_checkbox.isChecked()) || (!photo.isSelected))
            {
              if ((!photo.isSelected) && (GridImageAdapter.this.map != null)) {
                // With max 9 and 9 entries already in the map, the tap only shows the limit toast.
                if (GridImageAdapter.this.map.size() < GridImageAdapter.this.map.getMax())
                {
                  resource_gridview_checkbox.setChecked(true);
                  photo.isSelected = true;
                  GridImageAdapter.this.map.put(new ResKey(GridImageAdapter.this.position, holder.getPosition()), photo);
                }
                else
                {
                  ToastUtils.makeText(GridImageAdapter.this.getContext(), "选择数量不得超过" + GridImageAdapter.this.map.getMax() + "张");
                }
              }
            }
            else if ((GridImageAdapter.this.map != null) && (GridImageAdapter.this.map.size() > 0))
            {
              resource_gridview_checkbox.setChecked(false);
              photo.isSelected = false;
              GridImageAdapter.this.map.remove(new ResKey(GridImageAdapter.this.position, holder.getPosition()));
            }
          }
          else {
            ToastUtils.makeText(GridImageAdapter.this.getContext(), "图片损坏，不可选择");
          }
        } else {
          ToastUtils.makeText(GridImageAdapter.this.getContext(), "云相册已经存在，不可以重复上传");
        }
      }
    });
  }
}
