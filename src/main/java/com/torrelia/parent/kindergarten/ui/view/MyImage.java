/*
 * A FrameLayout that loads an image through the application's image loader and lays a loading
 * indicator over it. The indicator is either a second image or a ProgressBar, and the image sits
 * in a plain ImageView or a RoundImageView. setShapeType and setLoadingType only store choices;
 * refreshView rebuilds the children from them and must run before displayImageView, which targets
 * the views refreshView created. Each load's listener swaps visibility between content and
 * indicator as the loader reports start, failure, completion or cancellation. onMeasure keeps the
 * ProgressBar at a quarter of the given size.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MyImage extends FrameLayout {

	/**
	 * Shape values that initView and displayImageView compare against shapeType; only their being
	 * distinct matters in this class.
	 */
	public static final int CIRCLE_MODE = 19;
	public static final int ROUND_MODE = 18;
	public static final int NORMAL_MODE = 17;
	
	/**
	 * Indicator styles compared against loadingType.
	 */
	public static final int PB_STYLE = 1;
	public static final int IMAGE_STYLE = 2;

	/**
	 * Default indicator is an overlaid image rather than a ProgressBar.
	 */
	private int loadingType = IMAGE_STYLE;

	private int shapeType = NORMAL_MODE;

	/**
	 * Child views are built lazily on first need and kept, so later refreshView calls reattach the
	 * same instances instead of creating new ones.
	 */
	private ImageView ivContent;
	private ImageView ivLoading;
	private RoundImageView ivCircleContent;
	private RoundImageView ivCircleLoading;
	private ProgressBar pb;
	/**
	 * Applied only to content views, and only when they are first created; loading overlays always
	 * use FIT_XY.
	 */
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	/**
	 * One option set, built once in the constructor and shared by every displayImageView call.
	 */
	private DisplayImageOptions fadeIn_option;

	/**
	 * The one- and two-argument constructors both chain here, so every instance gets the options
	 * and background; no children exist until refreshView is called.
	 */
	public MyImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOptions();
		setBackgroundDrawable(new ColorDrawable(0xffe0dddd));
	}
	
	/**
	 * Takes effect only at the next refreshView; displayImageView also reads it, so both should
	 * see the same value.
	 */
	public void setShapeType(int shapeType) {
		this.shapeType = shapeType;
	}
	
	public void setLoadingType(int loadingType) {
		this.loadingType = loadingType;
	}
	
	public void refreshView(){
		initView();
	}

	/**
	 * These getters return null until refreshView has created the view for the current style and
	 * shape.
	 */
	public ProgressBar getPb() {
		return pb;
	}
	
	public ImageView getContentImage() {
		return ivContent;
	}

	public ImageView getLoadingImage() {
		return ivLoading;
	}

	public MyImage(Context context) {
		this(context, null);
	}

	public MyImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initOptions() {
		// Clears the target before each load, caches on disc, scales to the exact view size,
		// decodes at ARGB_8888, honours EXIF orientation and fades results in over 300 ms.
		fadeIn_option = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	private void initView() {
		// Detaching first lets the cached children be re-added; adding a view that still has a
		// parent throws IllegalStateException.
		removeAllViews();
		if (loadingType == IMAGE_STYLE) {
			if (shapeType == NORMAL_MODE) {
				if(ivContent == null){
					ivContent = new ImageView(getContext());
					ivContent.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					ivContent.setScaleType(scaleType);
				}
				if(ivLoading == null){
					ivLoading = new ImageView(getContext());
					ivLoading.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					ivLoading.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				// Add order sets drawing order: the loading overlay is added last so it draws on
				// top of the content.
				addView(ivContent);
				addView(ivLoading);
			} else if (shapeType == ROUND_MODE) {
				
			} else if (shapeType == CIRCLE_MODE) {
				if(ivCircleContent == null){
					ivCircleContent = new RoundImageView(getContext());
					ivCircleContent.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					ivCircleContent.setScaleType(scaleType);
				}
				if(ivCircleLoading == null){
					ivCircleLoading = new RoundImageView(getContext());
					ivCircleLoading.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					ivCircleLoading.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				addView(ivCircleContent);
				addView(ivCircleLoading);
			}
		} else if (loadingType == PB_STYLE) {
			// One ProgressBar is shared by both shapes and kept across rebuilds.
			if(pb == null){
				pb = new ProgressBar(getContext());
				// Initial 20 by 20 pixels; onMeasure later replaces these with a quarter of this
				// view's size.
				LayoutParams ll = new LayoutParams(20, 20);
				ll.gravity = Gravity.CENTER;
				pb.setLayoutParams(ll);
				pb.setProgressDrawable(getContext().getResources()
						.getDrawable(android.R.drawable.progress_indeterminate_horizontal));
				pb.setIndeterminate(true);
			}
			if (shapeType == NORMAL_MODE) {
				if(ivContent == null){
					ivContent = new ImageView(getContext());
					ivContent.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					ivContent.setScaleType(scaleType);
				}
				// Content first, ProgressBar second, so the centered bar draws above the image.
				addView(ivContent);
				addView(pb);

			} else if (shapeType == ROUND_MODE) {

			} else if (shapeType == CIRCLE_MODE) {
				if(ivCircleContent == null){
					ivCircleContent = new RoundImageView(getContext());
					ivCircleContent.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					ivCircleContent.setScaleType(scaleType);
				}
				addView(ivCircleContent);
				addView(pb);
			}
		}
	}

	/**
	 * Picks the target by the current loadingType and shapeType, which should match the values
	 * used at the last refreshView so the target and its overlay are attached.
	 */
	public void displayImageView(String uri) {
		if (loadingType == IMAGE_STYLE) {
			if (shapeType == NORMAL_MODE) {
				// On start the content is hidden under a loading drawable, on failure an error
				// drawable replaces it, on completion the content shows and the overlay hides, and
				// on cancel an empty drawable stays visible.
				MyApplication.getInstance().getImageLoader().displayImage(uri, ivContent, fadeIn_option, new ImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						ivContent.setVisibility(View.INVISIBLE);
						ivLoading.setImageResource(R.drawable.loading_middle_bg);
						ivLoading.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ivContent.setVisibility(View.INVISIBLE);
						ivLoading.setImageResource(R.drawable.ic_error);
						ivLoading.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						ivContent.setVisibility(View.VISIBLE);
						ivLoading.setImageResource(R.drawable.ic_empty);
						ivLoading.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						ivContent.setVisibility(View.INVISIBLE);
						ivLoading.setImageResource(R.drawable.ic_empty);
						ivLoading.setVisibility(View.VISIBLE);
					}
				});
				
			} else if (shapeType == ROUND_MODE) {

			} else if (shapeType == CIRCLE_MODE) {
				MyApplication.getInstance().getImageLoader().displayImage(uri, ivCircleContent, fadeIn_option, new ImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						ivCircleContent.setVisibility(View.INVISIBLE);
						ivCircleLoading.setImageResource(R.drawable.loading_middle_bg);
						ivCircleLoading.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ivCircleContent.setVisibility(View.INVISIBLE);
						ivCircleLoading.setImageResource(R.drawable.ic_error);
						ivCircleLoading.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						ivCircleContent.setVisibility(View.VISIBLE);
						ivCircleLoading.setImageResource(R.drawable.ic_empty);
						ivCircleLoading.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						ivCircleContent.setVisibility(View.INVISIBLE);
						ivCircleLoading.setImageResource(R.drawable.ic_empty);
						ivCircleLoading.setVisibility(View.VISIBLE);
					}
				});
			}
		} else if (loadingType == PB_STYLE) {
			if (shapeType == NORMAL_MODE) {
				// In ProgressBar mode the bar alone signals progress; the content view gets a
				// default drawable while hidden on start, failure and cancel.
				MyApplication.getInstance().getImageLoader().displayImage(uri, ivContent, fadeIn_option, new ImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						ivContent.setVisibility(View.INVISIBLE);
						ivContent.setImageResource(R.drawable.image_default_bg);
						pb.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ivContent.setVisibility(View.INVISIBLE);
						ivContent.setImageResource(R.drawable.image_default_bg);
						pb.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// No drawable is set here because the loader has already put the bitmap
						// into the content view.
						ivContent.setVisibility(View.VISIBLE);
						pb.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						ivContent.setVisibility(View.INVISIBLE);
						ivContent.setImageResource(R.drawable.image_default_bg);
						pb.setVisibility(View.INVISIBLE);
					}
				});
			} else if (shapeType == ROUND_MODE) {

			} else if (shapeType == CIRCLE_MODE) {
				MyApplication.getInstance().getImageLoader().displayImage(uri, ivCircleContent, fadeIn_option, new ImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						ivCircleContent.setVisibility(View.INVISIBLE);
						ivCircleContent.setImageResource(R.drawable.image_default_bg);
						pb.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ivCircleContent.setVisibility(View.INVISIBLE);
						ivCircleContent.setImageResource(R.drawable.image_default_bg);
						pb.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						ivCircleContent.setVisibility(View.VISIBLE);
						pb.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						ivCircleContent.setVisibility(View.INVISIBLE);
						ivCircleContent.setImageResource(R.drawable.image_default_bg);
						pb.setVisibility(View.INVISIBLE);
					}
				});
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first so children are measured; the new bar size set below only applies on a
		// later layout pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getSize ignores the mode, so an UNSPECIFIED spec of 0 gives a 0 by 0 bar; for a 200 by
		// 160 spec the bar becomes 50 by 40.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (pb != null) {
			LayoutParams ll = (LayoutParams) pb.getLayoutParams();
			ll.width = width / 4;
			ll.height = height / 4;
			pb.setLayoutParams(ll);
		}

	}
}
