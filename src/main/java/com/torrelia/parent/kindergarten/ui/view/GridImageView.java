/*
 * A header-capable grid that shows a list of picture strings through GridPictureAdapter, or a list
 * of integer resources through GridPictureResAdapter when the string list is empty. Callers pass
 * data with setDate, setRes and setBigPicture, and the view copies it into its own lists. When
 * adding is enabled, one "res"-prefixed entry is appended to each list. initData then builds the
 * adapter on first use and re-feeds it on later calls. Image type, delete flag and listeners are
 * kept in fields, pushed to an existing adapter at once, and applied when initData builds a new
 * adapter. setNoScroll switches onMeasure to an unbounded height, so every row is laid out.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.SaveGrowthEntity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.GridPictureAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.GridPictureResAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class GridImageView extends HeaderGridView{

	public static final int addRes = R.drawable.add_icons;

	private GridPictureAdapter adapter;

	private GridPictureResAdapter resadapter;

	/**
	 * Kept in public fields so they can be applied to an adapter that initData or setBigPicture
	 * meets later.
	 */
	public GridPictureAdapter.OnDeleteListener listener;

	public GridPictureAdapter.OnItemClickListener clickListener;

	/**
	 * Only used by setBigPicture, which hands it to an adapter that already exists.
	 */
	private SaveGrowthEntity saveGrowthEntity;

	public boolean isCanDelete=false;

	/**
	 * Only set by setNoScroll and never cleared; onMeasure reads it on every pass.
	 */
	private boolean noScroll=false;

	private boolean isCanAdd=false;

	private String imageType;

	public GridImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void setSaveGrowthEntity(SaveGrowthEntity saveGrowthEntity) {
		this.saveGrowthEntity=saveGrowthEntity;
	}

	public void setImageType(String imageType) {
		this.imageType=imageType;
		if(adapter!=null){
			adapter.setImageType(this.imageType);
		}
	}

	/**
	 * Enabling always leaves date non-empty, because setAddIcon appends the entry. As a result
	 * initData creates the adapter even when no pictures were set. Disabling goes through
	 * delAddIcon.
	 */
	public void setIsCanAdd(boolean isCanAdd) {
		this.isCanAdd=isCanAdd;
		if(this.isCanAdd){
			setAddIcon();
			initData();
		}else{
			delAddIcon();
		}

	}

	/**
	 * A null listener clears the field but leaves any listener already given to the adapter in
	 * place.
	 */
	public void setListener(GridPictureAdapter.OnDeleteListener listener) {
		this.listener=listener;
		if(adapter!=null&&this.listener!=null){
			adapter.setListener(this.listener);
		}
	}

	public void setOnItemListener(GridPictureAdapter.OnItemClickListener clickListener) {
		this.clickListener=clickListener;
		if(adapter!=null&&this.clickListener!=null){
			adapter.setClickListener(this.clickListener);
		}
	}

	/**
	 * Returns the live list, including the add entry when adding is on.
	 */
	public List<String> getDate() {
		return date;
	}

	public void setIsCanDelete(boolean isCanDelete) {
		this.isCanDelete=isCanDelete;
		if(adapter!=null){
			adapter.setIsCanDelete(this.isCanDelete);
		}
	}

	/**
	 * Null or empty input is ignored. If the adapter does not exist yet, only the field is filled,
	 * because initData never passes bigPicture on, so setDate has to run first. Inside this block,
	 * bigPicture names the parameter, so the adapter gets the caller's list rather than the field.
	 */
	public void setBigPicture(List<String> bigPicture) {
		if(bigPicture!=null&&bigPicture.size()>0){
			this.bigPicture.clear();
			this.bigPicture.addAll(bigPicture);
			if(adapter!=null){
				if(saveGrowthEntity!=null){
					adapter.setSaveGrowthEntity(saveGrowthEntity);
				}

				adapter.setBigPicture(bigPicture);
				if(listener!=null){
					adapter.setListener(listener);
				}
				if(clickListener!=null){
					adapter.setClickListener(clickListener);
				}
				adapter.setSquare(true);
			}
		}
	}

	public GridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GridImageView(Context context) {
		super(context);
		init();
	}

	// 配置ImageLoader
	protected ImageLoader imageLoader;

	protected DisplayImageOptions fadeIn_options = null;

	protected DisplayImageOptions smple_options = null;

	private List<String> date=new ArrayList<>();

	private List<String> bigPicture=new ArrayList<>();

	private List<Integer> res = new ArrayList<>();

	/**
	 * Removes only the first "res" entry from each list, then pushes the lists back to the
	 * adapter. Does nothing until the adapter exists, which initData creates only once date is
	 * non-empty.
	 */
	private void delAddIcon(){
		if(!isCanAdd&&adapter!=null){
			for(int i=0;i<adapter.getDatas().size();i++){
				if(!TextUtils.isEmpty(adapter.getDatas().get(i))&&adapter.getDatas().get(i).startsWith("res")){
					adapter.getDatas().remove(i);
					break;
				}
			}

			for(int i=0;i<date.size();i++){
				if(!TextUtils.isEmpty(date.get(i))&&date.get(i).startsWith("res")){
					date.remove(i);
					break;
				}
			}
			for(int i=0;i<bigPicture.size();i++){
				if(!TextUtils.isEmpty(bigPicture.get(i))&&bigPicture.get(i).startsWith("res")){
					bigPicture.remove(i);
					break;
				}
			}
			// Hands the trimmed lists back so the adapter drops the add cell.
			adapter.setBigPicture(bigPicture);
			adapter.initData(date);
		}
	}

	/**
	 * Only touches the local lists; callers follow it with initData. The presence check keeps
	 * repeated calls from adding a second entry, and the entry goes after the pictures.
	 */
	private void setAddIcon(){

		if(isCanAdd){
			boolean hasResDate=false;
			boolean hasResBigPicture=false;
			for(int i=0;i<date.size();i++){
				if(!TextUtils.isEmpty(date.get(i))&&date.get(i).startsWith("res")){
					hasResDate=true;
					break;
				}
			}
			if(!hasResDate){
				// The same "res"-prefixed entry goes into both lists, and delAddIcon finds it by
				// that prefix.
				date.add("res:2130837509");
			}

			for(int i=0;i<bigPicture.size();i++){
				if(!TextUtils.isEmpty(bigPicture.get(i))&&bigPicture.get(i).startsWith("res")){
					hasResBigPicture=true;
					break;
				}
			}
			if(!hasResBigPicture){
				bigPicture.add("res:2130837509");
			}


		}
	}

	/**
	 * Null or empty input hides the view with GONE and keeps the old data. Every non-empty input
	 * runs the same steps in each branch: clear, copy, re-append the add entry, refresh. For
	 * example, ["a","b"] with adding on becomes ["a","b", add entry].
	 */
	public void setDate(List<String> date) {

		if(date!=null&&date.size()>0){
			setVisibility(View.VISIBLE);
			if(this.date!=null){
				if(this.date.size()<=0){
					this.date.clear();
					this.date.addAll(buildList(date));
					setAddIcon();
					initData();
				}else{

					if(this.date.size()>0&&!isSame(this.date, date)){
						this.date.clear();
						this.date.addAll(buildList(date));
						setAddIcon();
						initData();
					}else{
						this.date.clear();
						this.date.addAll(buildList(date));
						setAddIcon();
						initData();
					}
				}
			}
		}else{
			setVisibility(View.GONE);
		}
	}

	/**
	 * Shallow copy in the same order; a null argument gives an empty list.
	 */
	public List<String> buildList(List<String> date){
		List<String> result=new ArrayList<>();
		if(date!=null){
			for(int i=0;i<date.size();i++){
				result.add(date.get(i));
			}
		}

		return result;
	}

	/**
	 * Compares elements by equals at matching indices. Null lists or different sizes give false,
	 * and two empty lists give true. For example, ["a","b"] against ["b","a"] counts 0 matches out
	 * of 2, so the result is false.
	 */
	public boolean isSame(List<String> one,List<String> two){
		boolean result=false;


		if(one!=null&&two!=null&&one.size()==two.size()){
			int sameCount=0;

			for(int i=0;i<one.size();i++){
				if(one.get(i).equals(two.get(i))){
					sameCount++;
				}
			}

			if(sameCount==one.size()){
				result=true;
			}

		}

		return result;
	}

	public List<Integer> getRes() {
		return res;
	}

	/**
	 * initData only falls back to res when date is empty, so these resources are not shown once
	 * date holds any entry, including the add entry.
	 */
	public void setRes(List<Integer> res) {
		if(res!=null&&res.size()>0){
			this.res.clear();
			this.res.addAll(res);
			initData();
		}
	}

	public void setNoScroll(){
		noScroll=true;
	}
	private void init() {
		imageLoader = ImageLoader.getInstance();

		fadeIn_options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.showImageOnLoading(R.drawable.spinner_48_inner)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		smple_options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.showImageOnLoading(R.drawable.spinner_48_inner)
				.resetViewBeforeLoading(false).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		// A transparent selector removes the pressed highlight, and a cache hint of 0 keeps the
		// background transparent while scrolling.
		setSelector(new ColorDrawable(0));
		setCacheColorHint(0);
	}

	/**
	 * Strings take precedence over resources. The string adapter is set on the grid only when
	 * first created and afterwards just re-fed. The resource adapter is set on every call.
	 */
	private void initData() {
		if(date!=null&date.size()>0){
			if(adapter==null){
				adapter = new GridPictureAdapter(this.getContext(), date,
						R.layout.gridpicture_item);
				if(adapter!=null){
					adapter.setImageType(imageType);
				}
				if(adapter!=null){
					adapter.setIsCanDelete(isCanDelete);
				}
				if(listener!=null){
					adapter.setListener(listener);
				}
				if(clickListener!=null){
					adapter.setClickListener(clickListener);
				}

				adapter.setSquare(true);
				setAdapter(adapter);
			}else{
				adapter.initData(date);
			}
		}else if(res!=null&res.size()>0){
			if(resadapter==null){
				resadapter = new GridPictureResAdapter(this.getContext(), res,
						R.layout.gridpicture_item);
			}else{
				resadapter.initData(res);
			}
			setAdapter(resadapter);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(noScroll){
			// MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two bits
			// hold the mode. AT_MOST then lets the grid take the full height of all its rows.
			int expandSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}
}
