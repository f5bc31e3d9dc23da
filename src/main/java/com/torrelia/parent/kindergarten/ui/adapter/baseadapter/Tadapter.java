/*
 * Base list adapter that keeps a private copy of its items and lets a subclass build each row in
 * handleView. A row key from getPrimaryKey is stored on the row view. A recycled view already
 * showing the same key is returned without being rebuilt. With the default null key, recycling is
 * skipped and a fresh layout is inflated for every row.
 */
package com.torrelia.parent.kindergarten.ui.adapter.baseadapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.Base;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public abstract class Tadapter<T> extends BaseAdapter {
	private List<T> date = new ArrayList<T>();
	public BaseActivity activity;
	public int layoutRes;
	public Base base;
	protected ImageLoader imageLoader;
	protected PreferenceUtil pre = null;
	protected DisplayImageOptions fadeIn_options = null;
	protected DisplayImageOptions smple_options = null;

	public Tadapter(BaseActivity activity, int layoutRes, List<T> date) {
		super();
		// Items are copied into the adapter's own list, and a null list throws.
		this.date.addAll(date);
		this.activity = activity;
		this.layoutRes = layoutRes;
		base = new Base(activity);
		pre = PreferenceUtil.getInstance(activity);
		imageLoader = ImageLoader.getInstance();
		fadeIn_options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).showImageOnLoading(R.drawable.spinner_48_inner)
				.resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		smple_options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).showImageOnLoading(R.drawable.spinner_48_inner)
				.resetViewBeforeLoading(false).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public Object getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 1.如果convertview为null或没有key值，则在layoutRes不为-1时加载布局，然后调用handleView
	 * 2.如果convertview不为null且有key值，则比较旧的key，相同则不处理handleView，不同则需要处理
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T t = (T) getItem(position);
		String key = getPrimaryKey(t, position);
		// With no key, a recycled view is dropped and a new layout inflated. When layoutRes is -1
		// nothing is inflated, so handleView may receive a null view and must create one.
		if (convertView == null || TextUtils.isEmpty(key)) {
			if (layoutRes != -1) {
				convertView = (LayoutInflater.from(activity)).inflate(layoutRes, null);
			}
			if (t != null) {
				convertView = handleView(parent, convertView, t, position, activity);
				if (key != null) {
					convertView.setTag(R.id.primarykey, key);
				}
			}

		} else {

			Object oldKey = convertView.getTag(R.id.primarykey);
			// For example, a recycled row tagged "42" and shown again for an item with key "42"
			// skips handleView. An item with key "43" rebinds the row and retags it. A null item
			// returns the view unchanged.
			if (oldKey == null || (!String.valueOf(oldKey).equals(key))) {
				if (t != null) {
					convertView = handleView(parent, convertView, t, position, activity);
					if (key != null) {
						convertView.setTag(R.id.primarykey, key);
					}
				}
			}

		}

		return convertView;
	}

	/**
	 * 需要返回一个主键 判断是否重复
	 * 
	 * @param t
	 * @param position
	 * @return
	 */
	public String getPrimaryKey(T t, int position) {
		// Override to return a stable key per item. Returning null or an empty string disables
		// recycling.
		return null;
	}

	public abstract View handleView(ViewGroup parent, View convertview, T t, int postion, BaseActivity activity);

	public void diaplay(String url, ImageView img) {
		// Unlike CommonAdapter, there is no URL tag check here, so every call starts a new load.
		imageLoader.displayImage(url, img, fadeIn_options);
	}

	public void diaplay(String url, FrescoImageView img) {
		img.setImageUri(url);
	}

	public void clearDateAndRefresh() {
		date.clear();
		notifyDataSetChanged();
	}

	/**
	 * 刷新
	 * 
	 * @param d
	 */
	public void initRefresh(List<T> d) {
		date.clear();
		date.addAll(d);
		notifyDataSetChanged();
	}

	/**
	 * 加载
	 * 
	 * @param d
	 */
	public void addRefresh(List<T> d) {
		date.addAll(d);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so outside changes show after the next notify.
	 */
	public List<T> getDate() {
		return date;
	}

	/**
	 * Replaces the contents without notifying the list view, unlike initRefresh.
	 */
	public void setDate(List<T> date) {
		this.date.clear();
		this.date.addAll(date);
	}

}
