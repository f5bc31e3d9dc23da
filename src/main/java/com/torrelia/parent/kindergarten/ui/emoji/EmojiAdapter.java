/*
 * Pages a fixed list of emoji GridViews in a ViewPager. Each page's GridView serves both as the
 * page view and as its key.
 */
package com.torrelia.parent.kindergarten.ui.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * 表情面板的分页: one emoji GridView per page, in the order of the list.
 */
public class EmojiAdapter extends PagerAdapter {
    private Context context;
    private List<GridView> views;

    public EmojiAdapter(Context context, List<GridView> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the GridView itself as the key, so the page matches only its own
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView view = views.get(position);
        // The GridViews live in the list and are reused. A view that still has a parent is not
        // added again, since adding a view that already has a parent throws.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the container loses the view; the list keeps it, so instantiateItem can attach it
        // again later.
        container.removeView((View) object);
    }
}
