package com.torrelia.parent.kindergarten.ui.fragment.lazy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrelia.parent.kindergarten.ui.fragment.BaseFragment;

/**
 * 懒加载Fragment. onCreateView returns a container in which the subclass builds its views, once, in
 * onCreateViewLazy (with setContentView), so each page that a pager preloads has them (DietEditActivity
 * preloads all its meals, and 导入专家食谱 fills each). The first time the fragment is visible to the user,
 * lazyLoadData makes the first request, once, and again on the first show after a destroy (a
 * pager that drops the page destroys it, which cancels a request still running). A fragment that
 * is not in a ViewPager is visible from the start, so it builds and loads as soon as its view is
 * created. The container is kept when the view is destroyed and handed back on the next
 * onCreateView.
 */
public class MyLazyFragment extends BaseFragment {
    private FrameLayout layout;
    private View contentView;
    private boolean isInit = false;
    private boolean isLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layout == null) {
            layout = new FrameLayout(getActivity());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        if (!isInit) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
        if (getUserVisibleHint()) {
            initLazy();
        }
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && layout != null && isAdded()) {
            initLazy();
        }
    }

    @Override
    public void onDestroy() {
        isLoaded = false;
        super.onDestroy();
    }

    private void initLazy() {
        if (!isLoaded) {
            isLoaded = true;
            lazyLoadData();
        }
    }

    /**
     * Builds the views; called once, when the fragment's view is first created.
     */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    /**
     * Makes the first load; called right after onCreateViewLazy, and on the first show after a destroy.
     */
    protected void lazyLoadData() {
    }

    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(getActivity()).inflate(layoutResID, layout, false));
    }

    public void setContentView(View view) {
        layout.removeAllViews();
        layout.addView(view);
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        if (contentView != null) {
            return contentView.findViewById(id);
        }
        return null;
    }
}
