/*
 * Drives a grid of image, audio or video thumbnails whose items are path or URL strings, with
 * optional per-item delete buttons and tap-to-preview. Setters store the type, delete mode,
 * squaring, full-size list, growth record and listeners. convert reads these at bind time and the
 * click handlers read them at tap time. A tap previews from bigPictures when it holds entries,
 * otherwise from the adapter's own data list. Deleting removes the same index from both lists so
 * they stay aligned.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.SaveGrowthEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class GridPictureAdapter extends CommonAdapter<String>{

	/**
	 * Null or any value other than "1", "2" or "3" hides the video badge and previews like a
	 * photo.
	 */
	public String imageType;//1、照片。 2、音频(这里暂且用图片显示) 3、视频;



	/**
	 * When non-null, the preview uses the startImageGridActivity overload that also carries this
	 * record.
	 */
	private SaveGrowthEntity saveGrowthEntity;

	public OnDeleteListener listener;

	public OnItemClickListener clickListener;

	public boolean isCanDelete =false;

	/**
	 * Full-size entries, index-aligned with the data list. When it is empty, previews use the data
	 * list itself.
	 */
	private List<String> bigPictures = new ArrayList<>();

	/**
	 * When false, convert makes no setSquare call at all.
	 */
	boolean  isSquare = false;

	public GridPictureAdapter(Context context, List<String> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	/**
	 * 设置资源类型
	 * @param imageType
	 */
	public void setImageType(String imageType){
		this.imageType = imageType;
	}

	/**
	 * 设置成长记录对象,浏览大图时一并传入
	 * @param saveGrowthEntity
	 */
	public void setSaveGrowthEntity(SaveGrowthEntity saveGrowthEntity){
		this.saveGrowthEntity = saveGrowthEntity;
	}
	public void setListener(OnDeleteListener listener) {
		this.listener = listener;
	}

	public void setClickListener(OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public  void setIsCanDelete(boolean isCanDelete){
		this.isCanDelete = isCanDelete;
	}

	public void setSquare(boolean isSquare){
		this.isSquare = isSquare;
	}

	public void  setBigPicture(List<String> bigPicture){
		// A null or empty list is ignored and the current contents kept. Otherwise the elements
		// are copied in, so later changes to the caller's list do not reach the adapter.
		if(bigPicture !=null && bigPicture.size()>0){
			bigPictures.clear();
			bigPictures.addAll(bigPicture);
		}
	}

	@Override
	public void convert(final ViewHolder holder, final String item) {
		FrescoImageView img = (FrescoImageView) holder.getView(R.id.gridimage_item);

		ImageView gridimage_item_delete= holder.getView(R.id.gridimage_item_delete);
		if(isCanDelete){
			// Null items and items starting with "res" never get a delete button. Other items get
			// a button that deletes by the holder's position.
			if(item ==null || item.startsWith("res")){
				gridimage_item_delete.setVisibility(View.GONE);
			}else {
				gridimage_item_delete.setVisibility(View.VISIBLE);
				gridimage_item_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removal happens before the listener runs, so the listener sees lists
						// that are already shortened.
						deletePic(holder.getPosition());
						if (listener != null) {
							listener.onDelete(holder.getPosition(), item);
						}
					}
				});
			}
		}else
			gridimage_item_delete.setVisibility(View.GONE);

		if(isSquare)
			img.setSquare(true);

		// Only type "3" shows the video badge. Every other value hides it, so a reused cell does
		// not keep one.
		if("1".equals(imageType)){//图片
			img.hideVideoIcon();
		}else if("2".equals(imageType)){//音频
			img.hideVideoIcon();
		}else if("3".equals(imageType)){//视频
			img.showVideoIcon();
		}else{
			img.hideVideoIcon();
		}
		/**
		 * 需要加载所有图片 用于圖片浏覽
		 */
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onItemClick(holder.getPosition(), item);
				}
				// Null and "res" items stop here after notifying clickListener and open no
				// preview.
				if(item !=null &&!item.startsWith("res")) {
					//大图浏览
					if(bigPictures !=null && bigPictures.size()>0){
						if("1".equals(imageType)){//图片

							// More than 20 pictures passes false and 20 or fewer passes true, e.g.
							// 21 gives false and 20 gives true. The context is cast to Activity,
							// so the adapter must be built with one.
							if(bigPictures.size() >20){
								if(saveGrowthEntity!=null){
									IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)bigPictures, holder.getPosition(),false,saveGrowthEntity);
								}else{
									IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)bigPictures, holder.getPosition(),false);
								}
							}else {
								if(saveGrowthEntity!=null){
									IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)bigPictures, holder.getPosition(),true,saveGrowthEntity);
								}else{
									IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)bigPictures, holder.getPosition(),true);
								}
							}

						}else if("2".equals(imageType)){//音频 不打开预览
						}else if("3".equals(imageType)){//视频
							// Video plays the full-size entry at the tapped position. Audio ("2")
							// opens nothing.
							IntentUtils.startVideoActivity(getActivity(), bigPictures.get(holder.getPosition()));
						}else{//默认按图片处理
							if(bigPictures.size() >20){
								if(saveGrowthEntity!=null){
									IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)bigPictures, holder.getPosition(),false,saveGrowthEntity);
								}else{
									IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)bigPictures, holder.getPosition(),false);
								}
							}else {
								if(saveGrowthEntity!=null){
									IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)bigPictures, holder.getPosition(),true,saveGrowthEntity);
								}else{
									IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)bigPictures, holder.getPosition(),true);
								}
							}
						}
					}else{
						// With no full-size pictures, the grid's own data becomes the preview
						// list, under the same type rules and the same 20-item threshold.
						if(getDatas().size() >0){
							if("1".equals(imageType)){//图片
								if(getDatas().size() >20){
									if(saveGrowthEntity!=null){
										IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)getDatas(), holder.getPosition(),false,saveGrowthEntity);
									}else{
										IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)getDatas(), holder.getPosition(),false);
									}
								}else {
									if(saveGrowthEntity!=null){
										IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)getDatas(), holder.getPosition(),true,saveGrowthEntity);
									}else{
										IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)getDatas(), holder.getPosition(),true);
									}
								}
							}else if("2".equals(imageType)){//音频 不打开预览
							}else if("3".equals(imageType)){//视频
								IntentUtils.startVideoActivity(getActivity(), getDatas().get(holder.getPosition()));
							}else{//默认按图片处理
								if(getDatas().size() >20){
									if(saveGrowthEntity!=null){
										IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)getDatas(), holder.getPosition(),false,saveGrowthEntity);
									}else{
										IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)getDatas(), holder.getPosition(),false);
									}
								}else {
									if(saveGrowthEntity!=null){
										IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)getDatas(), holder.getPosition(),true,saveGrowthEntity);
									}else{
										IntentUtils.startImageGridActivity(((Activity)getContext()), (ArrayList<String>)getDatas(), holder.getPosition(),true);
									}
								}
							}
						}

					}
				}



			}
		});

		diaplay(item,img);
	}

	/**
	 * Removes the index from the data list and from bigPictures, skipping any list that is too
	 * short for it, then rebinds the grid. For example, with 3 items and 2 full-size entries,
	 * index 2 is removed only from the data list.
	 */
	public  void deletePic(int item){
		if(item<getDatas().size()){
			getDatas().remove(item);
		}
		if(item<bigPictures.size()){
			bigPictures.remove(item);
		}
		if(getDatas().size()<=0){
		}

		notifyDataSetChanged();
	}




	 /**
	  * Called after the adapter has already removed the item, with the position and the removed
	  * string.
	  */
	 public interface OnDeleteListener {
		void onDelete(int position, String item);
	}

	/**
	 * Called on every thumbnail tap, before any preview starts, with the position and the item
	 * string.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position, String item);
	}
}
