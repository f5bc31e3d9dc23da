/*
 * A FrameLayout that inflates myimageview_layout and shows one image in a plain ImageView or,
 * after setRoundMode, a RoundImageView. It also carries a loading placeholder and optional video,
 * delete and red-point icons. setImageView(String, int) normalises the address, ignores a repeat
 * of the last one, picks a placeholder drawable by size mode and passes the address to
 * startLoadImage. startLoadImage either shows a drawable id written after "res" or asks the
 * application's image loader to fetch it. Loader events swap visibility between placeholder and
 * image, update isLoading and are forwarded to an optional CallBack.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MyImageView extends FrameLayout {

	public ImageView mImageView;
	public String url;
	public RoundImageView round_imageview;
	public ImageView mCircularProgressView;
	public FrameLayout background;
	/**
	 * Set true when the loader reports a start, and false on failure, completion, cancel or
	 * setBitmap.
	 */
	public boolean isLoading = false;
	/**
	 * Rebuilt whole by setBitmapConfig and setFailImage, so a later setFailImage resets the bitmap
	 * config to ARGB_8888.
	 */
	public DisplayImageOptions option;
	public boolean isRound = false;
	public int mode;
	/**
	 * Placeholder size modes for setImageView; small and middle pick the same drawable.
	 */
	public static final int large = 1;
	public static final int small = 2;
	public static final int middle = 3;
	private SquareImageView red_point;
	public boolean isSquare = false;
	public CallBack mCallBack;
	public ImageView videoImage;
	public ImageView delete;
	public boolean isVideo = false;
	public boolean isDelete = false;
	/**
	 * The field shares its name with the interface; in expressions such as the setter below the
	 * simple name resolves to the field.
	 */
	private OnDeleteClickListener OnDeleteClickListener;

	public interface OnDeleteClickListener{
		void onDeleteClick(View img, String picPath);
	}
	
	public void setOnDeleteClickListener(
			OnDeleteClickListener onDeleteClickListener) {
		OnDeleteClickListener = onDeleteClickListener;
	}

	public CallBack getCallBack() {
		return mCallBack;
	}

	public void setCallBack(CallBack mCallBack) {
		this.mCallBack = mCallBack;
	}
	
	/**
	 * onMeasure reads isSquare, so the new value shapes the view at its next measure pass.
	 */
	public void setSquare(boolean b) {
		isSquare = b;
		invalidate();
	}

	/**
	 * Also makes the returned view visible and hides the other, so calling it changes what is on
	 * screen.
	 */
	public ImageView getImageView() {
		if (isRound) {
			round_imageview.setVisibility(VISIBLE);
			mImageView.setVisibility(INVISIBLE);
			return round_imageview;
		} else {
			round_imageview.setVisibility(INVISIBLE);
			mImageView.setVisibility(VISIBLE);
			return mImageView;
		}
	}

	public void setImageView(int ResId) {
		if (isRound) {
			round_imageview.setVisibility(VISIBLE);
			mCircularProgressView.setVisibility(INVISIBLE);
			round_imageview.setImageResource(ResId);
		} else {
			mImageView.setVisibility(VISIBLE);
			mCircularProgressView.setVisibility(INVISIBLE);
			mImageView.setImageResource(ResId);
		}
	}

	public void setImageView(Drawable drawable) {
		if (isRound) {
			round_imageview.setVisibility(VISIBLE);
			mCircularProgressView.setVisibility(INVISIBLE);
			round_imageview.setImageDrawable(drawable);
		} else {
			mImageView.setVisibility(VISIBLE);
			mCircularProgressView.setVisibility(INVISIBLE);
			mImageView.setImageDrawable(drawable);
		}

	}

	/**
	 * Nothing here clears isRound, so once set every later load targets the round view.
	 */
	public void setRoundMode() {
		isRound = true;
		background.setBackgroundColor(Color.TRANSPARENT);
	}

	public View getBackgroud() {
		return background;
	}

	public void setImageView(String url, int mode) {
		if (!TextUtils.isEmpty(url) && !url.startsWith("http")
				&& !url.startsWith("res")) {
			url = "file://" + url;
		}
		if (this.url == null || !this.url.equals(url)) {
			this.url = url;
			// A mode other than the three constants leaves the previous placeholder drawable in
			// place.
			if (mode == large) {
				mCircularProgressView.setImageResource(R.drawable.loading_big_bg);
			} else if (mode == small) {
				mCircularProgressView.setImageResource(R.drawable.loading_middle_bg);
			} else if (mode == middle) {
				mCircularProgressView.setImageResource(R.drawable.loading_middle_bg);
			}

			if (isRound) {
				startLoadImage(url, round_imageview);
			} else {
				startLoadImage(url, mImageView);
			}
		}
		
		delete.setTag(url);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(OnDeleteClickListener != null){
					OnDeleteClickListener.onDeleteClick(v, (String) v.getTag());
				}
			}
		});
	}

	/**
	 * Shows a ready bitmap directly, hiding the placeholder and clearing isLoading as a finished
	 * load would.
	 */
	public void setBitmap(Bitmap mBitmap) {
		if (isRound) {
			round_imageview.setImageBitmap(mBitmap);
			round_imageview.setVisibility(VISIBLE);
		} else {
			mImageView.setImageBitmap(mBitmap);
			mImageView.setVisibility(VISIBLE);
		}
		mCircularProgressView.setVisibility(INVISIBLE);
		cancelLoading();
		isLoading = false;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	/**
	 * Field initialisers run before the constructor body, so initView already sees this default.
	 */
	public int ic_empty = R.drawable.ic_empty;

	public MyImageView(Context context) {
		super(context);
		initView();
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void initView() {
		// Inflated without a root and then added, so the layout takes this FrameLayout's default
		// parameters, which fill both directions.
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.myimageview_layout, null);
		mImageView = (ImageView) v.findViewById(R.id.imageview);
		background = (FrameLayout) v.findViewById(R.id.background);
		red_point = (SquareImageView) v.findViewById(R.id.red_point);
		round_imageview = (RoundImageView) v
				.findViewById(R.id.round_imageview);
		mCircularProgressView = (ImageView) v
				.findViewById(R.id.circular_progressview);
		videoImage = (ImageView) v.findViewById(R.id.video_icon);
		delete = (ImageView) v.findViewById(R.id.delete);
		// Empty addresses and failures show ic_empty, loading shows the large placeholder, and the
		// remaining settings match those used by setBitmapConfig and setFailImage.
		option = new DisplayImageOptions.Builder().showImageForEmptyUri(ic_empty)
				.showImageOnFail(ic_empty)
				.showImageOnLoading(R.drawable.loading_big_bg)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		addView(v);
	}

	public void setBitmapConfig(Bitmap.Config config) {
		option = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(ic_empty).showImageOnFail(ic_empty)
				.showImageOnLoading(R.drawable.loading_big_bg)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(config)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	public void setFailImage(int res) {
		// Zero or negative ids are ignored, keeping the previous fail image and options.
		if (res > 0) {
			ic_empty = res;
			option = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(ic_empty).showImageOnFail(ic_empty)
					.showImageOnLoading(R.drawable.loading_big_bg)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

	}

	public void showVideoIcon() {
		isVideo = true;
		videoImage.setVisibility(VISIBLE);
	}

	public void hideVideoIcon() {
		isVideo = false;
		videoImage.setVisibility(GONE);
	}
	
	public void showDeleteIcon() {
		isDelete = true;
		delete.setVisibility(VISIBLE);
	}
	
	public void hideDeleteIcon() {
		isDelete = false;
		delete.setVisibility(GONE);
	}
	
	public boolean isVideo() {
		return isVideo;
	}

	private void startLoading() {
		mCircularProgressView.setVisibility(VISIBLE);
		if (isRound) {
			round_imageview.setVisibility(INVISIBLE);
		} else {
			mImageView.setVisibility(INVISIBLE);
		}
	}

	private void cancelLoading() {
		mCircularProgressView.setVisibility(INVISIBLE);
		if (isRound) {
			round_imageview.setVisibility(VISIBLE);
		} else {
			mImageView.setVisibility(VISIBLE);
		}
	}

	/**
	 * The image argument is the round or plain view chosen by the caller; the listener re-reads
	 * isRound when each event arrives.
	 */
	private void startLoadImage(String url, final ImageView image) {
		if (!TextUtils.isEmpty(url) && url.startsWith("res")) {
			// Reads digits after a four-character prefix, for example "res:42" gives 42;
			// non-digits there throw NumberFormatException.
			int drawable = Integer.parseInt(url.substring(4, url.length()));
			setImageView(drawable);
			// Clearing the cache tag lets a later network address with the same text load again.
			setTag(R.id.cacheurl, null);
		} else {
			startLoading();
			// An empty address in round mode gets a fixed drawable; in plain mode it goes to the
			// loader, whose options show ic_empty for an empty uri.
			if (TextUtils.isEmpty(url) && isRound) {
				image.setImageResource(R.drawable.par_home_left_icon);
				setTag(R.id.cacheurl, null);
				cancelLoading();
				isLoading = false;
			} else {
				String cacheurl = (String) getTag(R.id.cacheurl);
				// The request is skipped when the tag already holds this exact address.
				if (cacheurl != null && cacheurl.equals(url)) {
				} else {
					if (url != null && url.startsWith("file:")) {
						// For file addresses the tag keeps only the part after "://", for example
						// "/sdcard/a.jpg", so the check above never matches them and they are
						// always requested again.
						setTag(R.id.cacheurl, url.split("://")[1]);
					} else {
						setTag(R.id.cacheurl, url);
					}
					MyApplication.getInstance().getImageLoader()
							.displayImage(url, image, option,
									new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											if (MyImageView.this.isRound) {
												round_imageview
														.setVisibility(INVISIBLE);
											} else {
												mImageView
														.setVisibility(INVISIBLE);
											}
											mCircularProgressView
													.setVisibility(VISIBLE);
											isLoading = true;
											// Callbacks run after this view's own visibility and
											// isLoading are updated, so the listener sees the
											// settled state.
											if(mCallBack != null){
												mCallBack.onLoadingStarted(imageUri,view);
											}
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											if (MyImageView.this.isRound) {
												round_imageview
														.setVisibility(VISIBLE);
											} else {
												mImageView
														.setVisibility(VISIBLE);
											}
											mCircularProgressView
													.setVisibility(INVISIBLE);
											cancelLoading();
											isLoading = false;
											if(mCallBack != null){
												mCallBack.onLoadingFailed(imageUri,view,failReason);
											}
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											if (MyImageView.this.isRound) {
												round_imageview
														.setVisibility(VISIBLE);
											} else {
												mImageView
														.setVisibility(VISIBLE);
											}
											mCircularProgressView
													.setVisibility(INVISIBLE);
											cancelLoading();
											isLoading = false;
											if(mCallBack != null){
												mCallBack.onLoadingComplete(imageUri,view,loadedImage);
											}
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											if (MyImageView.this.isRound) {
												round_imageview
														.setVisibility(VISIBLE);
											} else {
												mImageView
														.setVisibility(VISIBLE);
											}
											mCircularProgressView
													.setVisibility(INVISIBLE);
											cancelLoading();
											isLoading = false;
											if(mCallBack != null){
												mCallBack.onLoadingCancelled(imageUri,view);
												
											}
										}

									});
				}
			}
		}
	}

	public void showRedPoint() {
		red_point.setVisibility(VISIBLE);
	}

	public void hideRedPoint() {
		red_point.setVisibility(GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height follows the width. With a 300 px width spec, 8 px left and right padding and
		// 10 px top and bottom, the first call records 284 by 280. super.onMeasure then measures
		// the children with an exact 280 height and sets the final size itself.
		if (isSquare) {
			// 计算padding
			int xPad = getPaddingLeft() + getPaddingRight();
			int yPad = getPaddingTop() + getPaddingBottom();
			// 针对padding要求方形图片
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec) - xPad,
					(int) ((MeasureSpec.getSize(widthMeasureSpec) - yPad) * 1.0f));
			super.onMeasure(
					widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(
							(int) ((MeasureSpec.getSize(widthMeasureSpec) - yPad) * 1.0f),
							MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	/**
	 * Mirrors the loader's four events so callers can react after this view has updated itself.
	 */
	public interface CallBack {
		void onLoadingStarted(String imageUri, View view);
		void onLoadingFailed(String imageUri, View view,FailReason failReason);
		void onLoadingComplete(String imageUri, View view,Bitmap loadedImage);
		void onLoadingCancelled(String imageUri, View view);
		
	}
}
