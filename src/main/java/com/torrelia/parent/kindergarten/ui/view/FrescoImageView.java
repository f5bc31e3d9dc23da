/*
 * Wraps a Fresco SimpleDraweeView, inflated together with a red dot, a video badge and a delete
 * button, inside a SquareFrameLayout. Settings kept in fields (scale types, placeholder, failure
 * and retry images, resize options) are read only when setImageUri(String, ...) builds a new
 * request, controller and hierarchy, so they must be set before that call. The shared
 * ControllerListener turns Fresco load events into OnLoadStatusListener calls. An optional second
 * pipeline fetch hands a copied Bitmap to an OnDownloadListener. The circle and rounded variants
 * change the hierarchy's rounding and some of those fields, then delegate to setImageUri(String).
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.torrelia.parent.kindergarten.R;

public class FrescoImageView extends SquareFrameLayout {

    public interface OnDeleteClickListener {
        void onDeleteClick(View view, String url);
    }

    public interface OnLoadStatusListener {
        void onFailure();

        void onSuccess(ImageInfo imageinfo);
    }

    public interface OnDownloadListener {
        void onDownload(Bitmap bitmap);

        void onFailure(String msg);
    }

    private SquareImageView red_point;
    private SquareImageView video_icon;
    private ImageView delete_icon;
    private String url;
    private ResizeOptions resizeOptions;
    private boolean isCanDelete = false;
    private boolean isShowVideoIcon = false;
    private int failureImage = R.drawable.ic_empty;
    /**
     * Set to -1 to show no placeholder; only positive ids are applied to the hierarchy.
     */
    private int placeHolderImage = R.drawable.loading_big_bg;
    /**
     * While -1, tap-to-retry is off; only a positive drawable id, set by setRetryImage, enables
     * it.
     */
    private int retryImage = -1;
    private ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.CENTER_CROP;
    private ScalingUtils.ScaleType failureScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
    private SimpleDraweeView imageView;
    private OnDeleteClickListener OnDeleteClickListener;
    private OnLoadStatusListener OnLoadStatusListener;
    private OnDownloadListener OnDownloadListener;
    /**
     * Set by the circle and rounded methods. Its only effect here is to stop setImageUri from
     * painting the grey background.
     */
    private boolean isCircle = false;
    /**
     * Attached to every controller that setImageUri(String) builds. Only a final image carrying
     * ImageInfo and a final failure reach OnLoadStatusListener; the other events are ignored.
     */
    ControllerListener listener = new ControllerListener() {

        @Override
        public void onSubmit(String id, Object callerContext) {

        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            if (imageInfo instanceof ImageInfo) {
                ImageInfo imageinfo = (ImageInfo) imageInfo;

                if (null != OnLoadStatusListener) {
                    OnLoadStatusListener.onSuccess(imageinfo);
                }
            }
        }

        @Override
        public void onIntermediateImageSet(String id, Object imageInfo) {
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {

        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            if (null != OnLoadStatusListener) {
                OnLoadStatusListener.onFailure();
            }
        }

        @Override
        public void onRelease(String id) {

        }
    };

    public FrescoImageView(Context context) {
        super(context);
        initView();
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        OnDeleteClickListener = onDeleteClickListener;
    }

    public void setOnLoadStatusListener(OnLoadStatusListener onLoadStatusListener) {
        OnLoadStatusListener = onLoadStatusListener;
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        OnDownloadListener = onDownloadListener;
    }

    /**
     * The layout is inflated without a root and then added to this frame. doView runs before that,
     * and with both flags false the delete and video icons start hidden.
     */
    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(
                R.layout.fresco_imageview_layout, null);
        red_point = (SquareImageView) v.findViewById(R.id.red_point);
        imageView = (SimpleDraweeView) v.findViewById(R.id.fresco_imageview);
        video_icon = (SquareImageView) v.findViewById(R.id.video_icon);
        delete_icon = (ImageView) v.findViewById(R.id.delete);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        doView();
        addView(v);
    }

    /**
     * Runs again whenever a flag changes. The delete click reads the url field at click time, so
     * it reports the latest loaded string, not the one current when the listener was attached.
     */
    private void doView() {
        if (isCanDelete) {
            delete_icon.setVisibility(View.VISIBLE);
            delete_icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != OnDeleteClickListener) {
                        OnDeleteClickListener.onDeleteClick(v, url);
                    }
                }
            });
        } else {
            delete_icon.setVisibility(View.GONE);
        }

        if (isShowVideoIcon) {
            video_icon.setVisibility(View.VISIBLE);
        } else {
            video_icon.setVisibility(View.GONE);
        }
    }

    public void setScaleType(ScalingUtils.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Applies to the failure image only, and takes effect on the next setImageUri(String) call.
     */
    public void setFailureScaleTypee(ScalingUtils.ScaleType scaleType) {
        this.failureScaleType = scaleType;
    }

    public void showRedPoint() {
        red_point.setVisibility(View.VISIBLE);
    }

    public void hideRedPoint() {
        red_point.setVisibility(View.GONE);
    }

    public boolean isVideo() {
        return isShowVideoIcon;
    }

    public void showDeleteIcon() {
        isCanDelete = true;
        doView();
    }

    public void showVideoIcon() {
        isShowVideoIcon = true;
        doView();
    }

    public void hideDeleteIcon() {
        isCanDelete = false;
        doView();
    }

    public void hideVideoIcon() {
        isShowVideoIcon = false;
        doView();
    }

    /**
     * Passing false leaves the current ratio as it is rather than turning squareness off.
     */
    public void setSquare(boolean isSquare) {
        if (isSquare) {
            setHeightscale(1.0f);
        }
    }

    public void setAspectRatio(float aspectRatio) {
        setHeightscale(aspectRatio);
    }

    public SimpleDraweeView getSimpleDraweeView() {
        return imageView;
    }

    public void setFailureImage(int failureImage) {
        this.failureImage = failureImage;
    }

    /**
     * Non-positive ids are ignored. This path sets the drawable directly without a controller, so
     * OnLoadStatusListener is not called.
     */
    public void setImageUri(int res) {
        if (res > 0) {
            imageView.setImageResource(res);
        }
    }

    public void clearPlaceHolderImage() {
        this.placeHolderImage = -1;
    }

    /**
     * Affects only requests built by later setImageUri(String) calls, and is never cleared.
     */
    public void setResizeOptions(int width, int height) {
        resizeOptions = new ResizeOptions(width, height);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageUri(String uri) {
        setImageUri(uri, null);
    }

    public void setImageUri(String uri, final OnDownloadListener mOnDownloadListener) {
        if (!isCircle) {
            // setBackgroundColor is overridden to colour the inner drawee, so this grey fills
            // behind the image unless a rounded mode has set isCircle.
            setBackgroundColor(0xfff4f4f4);
        }
        // For a null or empty uri, failure is reported at once and failureImage is shown with
        // FIT_CENTER, without going through Fresco.
        if (TextUtils.isEmpty(uri)) {
            if (null != OnLoadStatusListener) {
                OnLoadStatusListener.onFailure();
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            setImageUri(failureImage);
        } else if (uri.startsWith("res:")) {
            // "res:" must be followed only by a decimal id: "res:12" loads id 12, and any other
            // text makes parseInt throw NumberFormatException.
            setImageUri(Integer.parseInt(uri.substring(4, uri.length())));
        } else {
            url = (!uri.startsWith("file") && !uri.startsWith("http")
                    && !uri.startsWith("https") && !uri.startsWith("asset") && !uri
                    .startsWith("content")) ? "file://" + uri : uri;
            ImageRequestBuilder requestBuilder = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setAutoRotateEnabled(true);
            if (resizeOptions != null) {
                requestBuilder.setResizeOptions(resizeOptions);
            }
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            // Tap-to-retry is on only after setRetryImage, matching the retry image added to the
            // hierarchy below.
            boolean RetryEnabled = false;
            if (retryImage > 0) {
                RetryEnabled = true;
            }
            // setOldController lets Fresco reuse the view's current controller instead of
            // allocating a new one.
            AbstractDraweeController controller = builder.setImageRequest(
                    requestBuilder.build()).setOldController(imageView.getController()).setControllerListener(listener).setTapToRetryEnabled(RetryEnabled).setAutoPlayAnimations(true).build();

            // The hierarchy is edited with the current field values. The failure image is always
            // set, while the placeholder and retry image are set only when positive.
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            hierarchy.setActualImageScaleType(scaleType);
            hierarchy.setFadeDuration(300);
            if (placeHolderImage > 0) {
                hierarchy.setPlaceholderImage(placeHolderImage, ScalingUtils.ScaleType.FIT_CENTER);
            }

            hierarchy.setFailureImage(failureImage, failureScaleType);
            if (retryImage > 0) {
                hierarchy.setRetryImage(retryImage, ScalingUtils.ScaleType.FIT_CENTER);
            }
            imageView.setHierarchy(hierarchy);
            imageView.setController(controller);

            // Runs a second, independent pipeline fetch of the same request, with this view as
            // caller context; it does not take the bitmap from the displayed controller.
            if (null != mOnDownloadListener) {
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(requestBuilder.build(), this);
                BaseBitmapDataSubscriber subscriber = new BaseBitmapDataSubscriber() {

                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        if (bitmap != null) {
                            Bitmap bitmap_temp;
                            try {
                                Bitmap.Config config = bitmap.getConfig();
                                if (config != null) {
                                    bitmap_temp = bitmap.copy(config, false);
                                } else {
                                    bitmap_temp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                                }
                                if (bitmap_temp != null) {
                                    mOnDownloadListener.onDownload(bitmap_temp);
                                } else {
                                    mOnDownloadListener.onFailure("bitmap copy is error");
                                }
                            } catch (OutOfMemoryError e) {
                                mOnDownloadListener.onFailure(e.getMessage());
                            }

                        }
                    }

                    @Override
                    protected void onFailureImpl(
                            DataSource<CloseableReference<CloseableImage>> dataSource) {
                        mOnDownloadListener.onFailure(dataSource.getFailureCause().getMessage());
                    }
                };
                // Callbacks run immediately when already on the UI thread and are otherwise posted
                // to it.
                dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
            }
        }
    }

    /**
     * Turns on tap-to-retry for later setImageUri(String) calls. Only the circle loaders that take
     * a String reset it to -1.
     */
    public void setRetryImage() {
        this.retryImage = R.drawable.ic_retry;
    }


    /**
     * Passes the Uri straight to the drawee, so the resize options, listener and retry setting of
     * setImageUri(String) do not apply and url is not updated.
     */
    public void setImageUri(Uri uri) {
        imageView.setImageURI(uri);
    }

    /**
     * Colours the inner drawee rather than this frame, so every background set in this class lands
     * behind the image.
     */
    @Override
    public void setBackgroundColor(int color) {
        imageView.setBackgroundColor(color);
    }

    public void setCircleImageUri(int res) {
        if (res > 0) {
            String uri = "res://" + getContext().getPackageName() + "/" + res;
            setBackgroundColor(Color.TRANSPARENT);
            RoundingParams params = new RoundingParams();
            params.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            hierarchy.setRoundingParams(params);
            imageView.setHierarchy(hierarchy);
            imageView.setImageURI(Uri.parse(uri));
            isCircle = true;
        }
    }

    public void setCircleImageUri(String uri) {
        setCircleImageUri(uri, null);
    }

    /**
     * Circle mode overwrites retry, placeholder, scale type and failure image, and these fields
     * stay changed for any later setImageUri call on this view. isCircle is set before loading so
     * the transparent background is not replaced with grey.
     */
    public void setCircleImageUri(String uri, OnDownloadListener mOnDownloadListener) {
        isCircle = true;
        this.retryImage = -1;
        this.placeHolderImage = -1;
        this.scaleType = ScalingUtils.ScaleType.FIT_CENTER;
        this.failureImage = R.drawable.yd_logo_bg;
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setRoundingParams(params);
        imageView.setHierarchy(hierarchy);
        setBackgroundColor(Color.TRANSPARENT);
        if (null != mOnDownloadListener) {
            setImageUri(uri, mOnDownloadListener);
        } else {
            setImageUri(uri);
        }
    }

    /**
     * Same as the String circle loader, but it adds a border and uses CENTER scaling, which draws
     * the image at its own size without resizing it to the circle.
     */
    public void setCircleImageUri(String uri, int borderColor, int borderWidth) {
        isCircle = true;
        this.retryImage = -1;
        this.placeHolderImage = -1;
        this.scaleType = ScalingUtils.ScaleType.CENTER;
        this.failureImage = R.drawable.yd_logo_bg;
        setBackgroundColor(Color.TRANSPARENT);
        RoundingParams params = new RoundingParams();
        params.setBorder(borderColor, borderWidth);
        params.setRoundAsCircle(true);
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setRoundingParams(params);
        imageView.setHierarchy(hierarchy);
        setImageUri(uri);
    }

    /**
     * Rounded corners leave scale type, placeholder, retry and failure settings as they were. The
     * rounding stays on the hierarchy for later loads.
     */
    public void setRoundRadiusImageUri(String uri, float radius) {
        isCircle = true;
        setBackgroundColor(Color.TRANSPARENT);
        RoundingParams params = new RoundingParams();
        params.setCornersRadius(radius);
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setRoundingParams(params);
        imageView.setHierarchy(hierarchy);
        setImageUri(uri);
    }

    public void setRoundRadiusImageUri(String uri, float radius, int borderColor, int borderWidth) {
        isCircle = true;
        setBackgroundColor(Color.TRANSPARENT);
        RoundingParams params = new RoundingParams();
        params.setCornersRadius(radius);
        params.setBorder(borderColor, borderWidth);
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setRoundingParams(params);
        imageView.setHierarchy(hierarchy);
        setImageUri(uri);
    }
}
