/*
 * Shows a grid of images handed over through DataBridge and lets the user toggle up to a limit of
 * them. Picks are tracked in selectedImgs, keyed by imageId. The confirm button shows a count
 * against the limit, and each tap updates it. On confirm, the picks are posted over EventBus as an
 * EvbMakePhotoSelectMessage, the bucket chooser screen is cleared and this screen finishes.
 * onDestroy drops the shared DataBridge list.
 */
package com.torrelia.parent.kindergarten.libs.photoselector;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.eventbus.EvbMakePhotoSelectMessage;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.utils.DataBridge;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ImageChooseActivity
  extends BaseTitleActivity
{
  private GridView mGridView;
  private ImageGridAdapter mAdapter;
  private Button mFinishBtn;
  private TextView mBucketNameTv;
  private List<ImageItem> mDataList = new ArrayList<>();
  /**
   * LinkedHashMap keeps picks in tap order, which becomes the order of the posted list; two items
   * with the same imageId share one entry.
   */
  private LinkedHashMap<String, ImageItem> selectedImgs = new LinkedHashMap();
  private String mBucketName;
  private int availableSize;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initConetntView(R.layout.act_image_choose);
    setTitleShow(true, false);
    // The image list arrives through the static DataBridge rather than the intent; null is
    // replaced with an empty list so the adapter and taps still work.
    this.mDataList = DataBridge.getImageList();
    if (this.mDataList == null)
    {
      this.mDataList = new ArrayList();
    }
    this.mBucketName = getIntent().getStringExtra("buck_name");
    setTitleText(this.mBucketName);
    if (TextUtils.isEmpty(this.mBucketName)) {
      this.mBucketName = "请选择";
    }
    // Falls back to MAX_IMAGE_SIZE (9) when the caller passes no limit.
    this.availableSize = getIntent().getIntExtra("can_add_image_size", CustomConstants.MAX_IMAGE_SIZE);
    initView();
    initListener();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    // Clears the static list so DataBridge does not keep this screen's images after it is gone.
    DataBridge.imageList = null;
    this.mDataList = null;
  }
  
  private void initView()
  {
    this.mGridView = ((GridView)findViewById(R.id.gridview));
    this.mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    this.mAdapter = new ImageGridAdapter(this, this.mDataList);
    this.mGridView.setAdapter(this.mAdapter);
    this.mFinishBtn = ((Button)findViewById(R.id.finish_btn));
    this.mFinishBtn.setVisibility(View.VISIBLE);
    // Label shows picked/limit, e.g. "(0/9)" when opened with the default limit.
    this.mFinishBtn.setText("确认(" + this.selectedImgs.size() + "/" + this.availableSize + ")");
    this.mAdapter.notifyDataSetChanged();
  }
  
  private void initListener()
  {
    this.mFinishBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        EvbMakePhotoSelectMessage message = new EvbMakePhotoSelectMessage();
        // Copies the map values into a new list so the message does not share the map's view.
        message.incomingDataList = new ArrayList(ImageChooseActivity.this.selectedImgs.values());
        ImageChooseActivity.this.clearActivity("ImageBucketChooseActivity");
        EventBus.getDefault().post(message);
        ImageChooseActivity.this.finish();
      }
    });
    this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        ImageItem item = ImageChooseActivity.this.mDataList.get(position);
        // Selection state lives on the shared ImageItem as well as in selectedImgs; both are
        // changed together so they stay in step.
        if (item.isSelected)
        {
          item.isSelected = false;
          ImageChooseActivity.this.selectedImgs.remove(item.imageId);
        }
        else
        {
          // The limit applies only when adding: with a limit of 3 and 3 picked, a fourth tap shows
          // the toast and returns before the label and grid refresh.
          if (ImageChooseActivity.this.selectedImgs.size() >= ImageChooseActivity.this.availableSize)
          {
            Toast.makeText(ImageChooseActivity.this, "最多选择" + ImageChooseActivity.this.availableSize + "张图片", Toast.LENGTH_SHORT).show();
            
            return;
          }
          item.isSelected = true;
          ImageChooseActivity.this.selectedImgs.put(item.imageId, item);
        }
        ImageChooseActivity.this.mFinishBtn.setText("确认(" + ImageChooseActivity.this.selectedImgs.size() + "/" + ImageChooseActivity.this.availableSize + ")");
        ImageChooseActivity.this.mAdapter.notifyDataSetChanged();
      }
    });
  }
}
