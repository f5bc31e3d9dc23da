/*
 * Binds selectable photo cells, using each entity's isSelected flag as the only record of
 * selection and capping selections at maximage. Tapping the check mark toggles the flag and
 * recounts across all data. If the cap is exceeded, it undoes the toggle and shows a toast;
 * otherwise it updates the check and tinted overlay and reports the new count through
 * ClickCallBack. Tapping the image asks the callback for a preview. When imageid is set, the
 * matching photo is marked as the original being replaced and its check mark stops responding.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.NativeFileManager;

import java.util.ArrayList;
import java.util.List;

public class GWSelectPhotoAdapter extends CommonAdapter<GWSelectPhotoEntity> {
  private int maximage;
  private ClickCallBack clickCallBack;
  /**
   * Id of the photo being replaced; an empty value means plain selection mode.
   */
  private String imageid = "";

  public GWSelectPhotoAdapter(Context context, List<GWSelectPhotoEntity> datas, int layoutId, int maximage,
      String imageid) {
    super(context, datas, layoutId);
    this.maximage = maximage;
    this.imageid = imageid;
  }

  public void setClickCallBack(ClickCallBack clickCallBack) {
    this.clickCallBack = clickCallBack;
  }

  @Override
  public void convert(ViewHolder holder, final GWSelectPhotoEntity gwSelectPhotoEntity) {
    final FrescoImageView ivImage = holder.getView(R.id.iv_image);
    final ImageView ivSelected = holder.getView(R.id.iv_selected);
    FrameLayout view = holder.getView(R.id.fl_container);

    if (gwSelectPhotoEntity != null) {
      ivImage.setImageUri(gwSelectPhotoEntity.simageurl);
      ivSelected.setSelected(gwSelectPhotoEntity.isSelected);
      final Context c = getContext();
      // Selected cells get a colour overlay, and null clears it, so a reused cell does not keep an
      // old tint.
      final Drawable d = gwSelectPhotoEntity.isSelected ? new ColorDrawable(ContextCompat.getColor(c,
          R.color.gw_select_photo_color)) : null;
      ivImage.setForeground(d);
      ivSelected.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          gwSelectPhotoEntity.isSelected = !gwSelectPhotoEntity.isSelected;
          // The count is taken after the toggle: with maximage 9 and 9 already selected, picking a
          // tenth gives 10 > 9 and is undone, while deselecting lowers the count and always
          // passes.
          int selectCount = getSelectCount();
          if (selectCount > maximage) {
            base.toast("只能选择" + maximage + "张照片哦");
            // Flips the flag back, restoring the state from before the tap.
            gwSelectPhotoEntity.isSelected = gwSelectPhotoEntity.isSelected ? false : true;
          } else {
            ivSelected.setSelected(gwSelectPhotoEntity.isSelected);
            final Context c = getContext();
            final Drawable d = gwSelectPhotoEntity.isSelected ? new ColorDrawable(ContextCompat.getColor(c,
                R.color.gw_select_photo_color)) : null;
            ivImage.setForeground(d);
            if (clickCallBack != null) {
              // The count reported here has already passed the maximage check.
              clickCallBack.onSelectChangeClick(v, holder.getPosition(), selectCount);
            }
          }
        }
      });
      // This runs after the listener is set so that the original photo's listener can be removed
      // again.
      if (!TextUtils.isEmpty(imageid)) {
        //要替换照片，默认change状态
        if (imageid.equals(gwSelectPhotoEntity.imageid)) {
          ivSelected.setImageResource(R.drawable.gw_parent_print_photo_original_icon);
          // The original always shows the overlay, whatever its isSelected value.
          ivImage.setForeground(new ColorDrawable(ContextCompat.getColor(c, R.color.gw_select_photo_color)));
          ivSelected.setOnClickListener(null);
        } else {
          ivSelected.setImageResource(R.drawable.selector_image_select);
        }
      } else {
        ivSelected.setImageResource(R.drawable.selector_image_select);
      }

      ivImage.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (clickCallBack != null) {
            clickCallBack.onPreviewClick(v, holder.getPosition());
          }
        }
      });

    }
  }

  /**
   * Scans the whole list and returns the last index whose id matches, or -1 when nothing matches
   * or mDatas is null.
   */
  private int getPositionById(long id) {
    int reulst = -1;
    if (mDatas != null) {
      for (int i = 0; i < mDatas.size(); i++) {
        GWSelectPhotoEntity gwSelectPhotoEntity = mDatas.get(i);
        if (gwSelectPhotoEntity != null && gwSelectPhotoEntity.id == id) {
          reulst = i;
        }
      }
    }
    return reulst;
  }

  /**
   * Saves the bitmap as a file in the make-photo directory and records the returned path on the
   * entity. It then writes the entity back at the index found by its id, so the update still lands
   * if the list order changed since the task was created.
   */
  private class SaveBitmapRunnable implements Runnable {
    public GWSelectPhotoEntity entity;
    public Bitmap bitmap;

    public SaveBitmapRunnable(GWSelectPhotoEntity entity, Bitmap bitmap) {
      this.entity = entity;
      this.bitmap = bitmap;
    }

    @Override
    public void run() {
      if (entity != null) {
        String filePath = NativeFileManager.getMakePhotoImagePath();
        String fileName = NativeFileManager.getPhotoFileName();
        String path = ImageUtils.saveBitmapToSD(filePath, fileName, bitmap);
        entity.isSaveSuccess = true;
        entity.savepath = path;

        int position = getPositionById(entity.id);
        // The bounds check keeps set from throwing when no id matched.
        if (position >= 0 && position < mDatas.size()) {
          mDatas.set(position, entity);
        }
      }
    }
  }

  /**
   * Null entries are skipped, so the result ranges from 0 to mDatas.size().
   */
  public int getSelectCount() {
    int result = 0;
    if (mDatas != null) {
      for (int i = 0; i < mDatas.size(); i++) {
        GWSelectPhotoEntity gwSelectPhotoEntity = mDatas.get(i);
        if (gwSelectPhotoEntity != null && gwSelectPhotoEntity.isSelected) {
          result++;
        }
      }
    }
    return result;
  }

  /**
   * @return 选中的数据
   */

  public ArrayList<GWSelectPhotoEntity> getSelectDatas() {
    // Builds a new list in data order that holds the same entity objects, so later changes to them
    // also show in the adapter.
    ArrayList<GWSelectPhotoEntity> result = new ArrayList<GWSelectPhotoEntity>();
    if (mDatas != null) {
      for (int i = 0; i < mDatas.size(); i++) {
        GWSelectPhotoEntity gwSelectPhotoEntity = mDatas.get(i);
        if (gwSelectPhotoEntity != null && gwSelectPhotoEntity.isSelected) {
          result.add(gwSelectPhotoEntity);
        }
      }
    }
    return result;
  }

  /**
   * position is the holder's position; selectCount is the total selected after an accepted toggle.
   */
  public interface ClickCallBack {
    void onPreviewClick(View view, int position);

    void onSelectChangeClick(View view, int position, int selectCount);
  }
}
