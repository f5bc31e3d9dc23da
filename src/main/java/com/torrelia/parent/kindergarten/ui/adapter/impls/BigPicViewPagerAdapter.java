/*
 * Pages through a list of pre-inflated views, each holding a PhotoView. instantiateItem adds the
 * page view to the container and attaches a PhotoViewAttacher that forwards photo taps to the
 * listener. destroyItem removes the same view instance again. The page object is the view itself,
 * which is why isViewFromObject compares by identity.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.view.CircularProgressView;
import com.torrelia.photoview.PhotoView;
import com.torrelia.photoview.PhotoViewAttacher;

import java.util.ArrayList;

/**
 * =====================================
 *
 * 大图ViewPager的适配器
 *
 * =====================================
 */
public class BigPicViewPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<View> list;

    /**
     * The listener is read at tap time, so setListener also works for pages that are already
     * instantiated.
     */
    private AdapterOnClickListener listener;

    public void setListener(AdapterOnClickListener listener) {
        this.listener = listener;
    }

    public BigPicViewPagerAdapter(Context context, ArrayList<View> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = null;

        // A null list or an out-of-range position adds nothing and returns null.
        if (list != null && position < list.size()) {

            view = list.get(position);

            if (view != null) {
                final PhotoView bigImage = (PhotoView) view.findViewById(R.id.iv_bigpic_item);
                bigImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                final CircularProgressView progress = (CircularProgressView) view.findViewById(R.id.progress);

                // A fresh attacher is created each time a page is instantiated, so a page that was
                // destroyed and recreated gets its tap handling again.
                PhotoViewAttacher attacher = new PhotoViewAttacher(bigImage);
                attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        if (listener != null) {
                            listener.onClick(view);
                        }
                    }
                });
            }

            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Uses the same bounds check as instantiateItem and removes the view found by position,
        // which is the same instance that was added.
        if (list != null && position < list.size()) {

            View view = list.get(position);

            container.removeView(view);
        }
    }


    public interface AdapterOnClickListener {
        void onClick(View view);
    }
}
