/*
 * Shows a horizontally paged set of images, from URIs or from resource ids, and advances the pages
 * automatically. setRes and setNativeRes rebuild ViewList, the FrescoImageView pages that
 * ImageAdapter gives to the ChildViewPager, and then restart a CountDownTimer whose ticks move the
 * pager on. The timer runs for an hour and starts itself again when it finishes. pause and
 * detaching stop it; start, setTickTime and attaching start it again. Page events from the pager
 * are forwarded to the optional OnPageChangeListener.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片自动轮播
 */
public class ImagePagerView extends LinearLayout {

    private List<String> imageList = new ArrayList<>();

    private List<Integer> imageNativeList = new ArrayList<>();

    private OnItemClickListener listener;

    /**
     * Read by both the adapter and the timer; setRes and setNativeRes clear and refill it.
     */
    private List<FrescoImageView> ViewList = new ArrayList<>();

    private ChildViewPager viewpager;

    /**
     * Counts ticks, not the page on screen; swipes and a new image list do not change it.
     */
    private int currentIndex = 0;

    private OnPageChangeListener onPageChangeListener;

    /**
     * Read each time newTimer builds a timer. Being declared earlier, it holds 3000 when the first
     * one is built; setTickTime builds a new one.
     */
    private int tick = 3000;

    /**
     * True from a start of the timer until pause.
     */
    private boolean isRun = false;

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public boolean isRuning() {
        return isRun;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // 定时器
    private CountDownTimer time = newTimer();

    private CountDownTimer newTimer() {
        // One-hour countdown ticking every tick ms: at 3000 ms that is 1200 ticks before onFinish.
        return new CountDownTimer(3600 * 1000, tick) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (ViewList.size() > 0 && viewpager != null) {
                // 大图切换
                viewpager.setCurrentItem(currentIndex % ViewList.size(), true);
                currentIndex++;
            }
        }

        @Override
        public void onFinish() {
            // Resets the counter and starts the same timer again, so the scrolling never ends on
            // its own.
            currentIndex = 0;
            time.start();
        }
    };
    }

    public ImagePagerView(Context context) {
        super(context);
        init();
    }

    public ImagePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        viewpager = new ChildViewPager(getContext());
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(viewpager);
        setBackgroundColor(0xfff4f4f4);
    }

    public ViewPager getViewPager() {
        return viewpager;
    }

    /**
     * A null list is ignored, but an empty one leaves the pager with no pages. Each page gets a
     * click handler only if setListener was called before, and it reports the page's tag index.
     * Images are stretched with FIT_XY.
     */
    public void setRes(List<String> imageList) {
        if (imageList != null) {
            this.imageList.clear();
            ViewList.clear();
            this.imageList.addAll(imageList);
            for (int i = 0; i < this.imageList.size(); i++) {
                FrescoImageView imageView = new FrescoImageView(getContext());
                imageView.setScaleType(ScalingUtils.ScaleType.FIT_XY);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                imageView.setImageUri(this.imageList.get(i));
                imageView.setTag(i);
                if (listener != null) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer position = (Integer) v.getTag();
                            if (position != null && position >= 0) {
                                listener.onItemClick((FrescoImageView) v, position);
                            }
                        }
                    });
                }
                ViewList.add(imageView);
            }

            viewpager.setAdapter(new ImageAdapter());
            this.invalidate();
            setAutoScroll();
        }
    }

    /**
     * Works like setRes for drawable resource ids, except that an empty list is also ignored and
     * the default scale type is kept.
     */
    public void setNativeRes(List<Integer> imageNativeList) {
        if (imageNativeList != null && imageNativeList.size() > 0) {
            this.imageNativeList.clear();
            ViewList.clear();
            this.imageNativeList.addAll(imageNativeList);
            for (int i = 0; i < this.imageNativeList.size(); i++) {
                FrescoImageView imageView = new FrescoImageView(getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                imageView.setImageUri(this.imageNativeList.get(i).intValue());
                imageView.setTag(i);
                if (listener != null) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer position = (Integer) v.getTag();
                            if (position != null && position >= 0) {
                                listener.onItemClick((FrescoImageView) v, position);
                            }
                        }
                    });
                }
                ViewList.add(imageView);
            }

            viewpager.setAdapter(new ImageAdapter());
            this.invalidate();
            setAutoScroll();
        }
    }

    public class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return ViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its View, so identity comparison is enough.
            return view == (object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips positions past the end of the current list, as after a shorter list has
            // replaced ViewList.
            if (position < ViewList.size()) {
                View v = ViewList.get(position);
                container.removeView(v);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance is added again each time its page is instantiated.
            View v = ViewList.get(position);
            container.addView(v);
            return v;
        }

    }

    private void setAutoScroll() {
        isRun = true;
        // Cancelling first keeps only one countdown running.
        time.cancel();
        time.start();
    }

    public void pause() {
        isRun = false;
        time.cancel();
    }

    public void start() {
        setAutoScroll();
    }

    public void setTickTime(int time) {
        this.tick = time;
        // tick is read only when a timer is built, so the old timer is cancelled and replaced for
        // the new interval to apply.
        this.time.cancel();
        this.time = newTimer();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isRun)
            pause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts whenever the view is attached while not running, including after an explicit
        // pause.
        if (!isRun)
            setAutoScroll();
    }

    public interface OnItemClickListener {
        void onItemClick(FrescoImageView fresco, int position);
    }

    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

}
