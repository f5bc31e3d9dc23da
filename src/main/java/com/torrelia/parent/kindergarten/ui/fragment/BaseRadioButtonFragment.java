/*
 * Abstract two-tab fragment: a radio group switches between two child fragments from setFragment,
 * shown in one frame. onCreate collects the children, reuses any that the child FragmentManager
 * restored under tags "0" and "1", and adds the first one. onCreateView inflates the layout once
 * and caches it. The check-change listener adds a child on its first selection, shows it and hides
 * the previous one, which rbLast tracks. Visibility hints become onVisible, which calls lazyLoad,
 * and onInvisible.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torrelia.parent.kindergarten.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class BaseRadioButtonFragment extends BaseFragment{

    FragmentManager manager = null;
    RadioGroup rgRB;
    RadioButton rbLeft;
    RadioButton rbRight;
    RadioButton rbLast;
    LinearLayout llContent;
    FrameLayout frame;
    /**
     * Children by tab index; that index is also each fragment's tag in the child manager.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    public boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each true hint calls lazyLoad, repeats included, so implementations must tolerate
        // several calls.
        if(isVisibleToUser){
            isVisible = true;
            onVisible();
        }else {
            isVisible = false;
            onInvisible();
        }

    }

    protected void onInvisible() {
    }

    protected abstract void lazyLoad();


    //在这里实现Fragment数据的缓加载
    protected void onVisible(){
        lazyLoad();
    }

    private View mFragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired once per instance and reused by later onCreateView calls,
        // keeping the radio state and listener.
        if (mFragmentView == null) {
            mFragmentView = View.inflate(getActivity(), R.layout.base_radiobuton_fragment, null);
            initView(mFragmentView);
            Log.i("oye","BaseRadioButtonFragment");
        }
        // mFragmentView已依附于一个ViewGroup，需要把mFragmentView从ViewGroup中移除
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        // A view can have only one parent, so a cached view still inside an old container is
        // detached; removeAllViews empties that whole container, not only this view.
        if (parent != null) {
            parent.removeAllViews();
        }
        // mFragmentView没有依附于任何ViewGroup
        return mFragmentView;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        manager = getChildFragmentManager();
        // setFragment receives the empty list and returns the one to use; tabs are set up only
        // when it returns exactly two fragments, otherwise no child is added.
        fragments = setFragment(fragments);
        if(fragments.size()==2){
            // After recreation the child manager already holds the tabs; use those instances.
            for (int i = 0; i < fragments.size(); i++) {
                Fragment restored = manager.findFragmentByTag("" + i);
                if (restored != null) {
                    fragments.set(i, restored);
                }
            }
            FragmentTransaction ft = manager.beginTransaction();

            // The isAdded check keeps a restored first tab from being added a second time.
            if (!fragments.get(0).isAdded()) {
                ft.add(R.id.frame_base_radio_fragment, fragments.get(0), "0");
                ft.commit();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {//生命周期，这个方法在activity创建后执行
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView(View v) {
        findViews(v);
        registerListener(v);
        setRadioButtonColor();
    }

    private void setRadioButtonColor() {
        // White text marks the checked side; only rbLeft's state is read, so any other state turns
        // rbRight white.
        if(rbLeft.isChecked()){
            rbLeft.setTextColor(Color.WHITE);
            rbRight.setTextColor(getResources().getColor(R.color.title_color));
        }else {
            rbLeft.setTextColor(getResources().getColor(R.color.title_color));
            rbRight.setTextColor(Color.WHITE);
        }
    }

    private void registerListener(final View v) {
        rgRB.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setRadioButtonColor();
                RadioButton rbSelect = (RadioButton) v.findViewById(checkedId);
                // Button tags must parse as integers that index fragments; for example tag "1"
                // selects fragments.get(1) under child tag "1".
                int index = Integer.parseInt(rbSelect.getTag().toString());
                int lastIndex  = Integer.parseInt(rbLast.getTag().toString());
                FragmentTransaction ft = manager.beginTransaction();
                // A child already in the manager is found by tag and only shown; otherwise it is
                // added under its index tag first.
                Fragment fragment = manager.findFragmentByTag(index + "");
                if (fragment == null) {
                    fragment = fragments.get(index);
                    ft.add(R.id.frame_base_radio_fragment, fragments.get(index), "" + index);
                }
                ft.show(fragment);
                // Hides the fragment of the previously checked button by list index; rbLast starts
                // as the left button in findViews.
                ft.hide(fragments.get(lastIndex));
                ft.commit();
                rbLast = rbSelect;
            }
        });
    }

    private void findViews(View v) {
        llContent = (LinearLayout) v.findViewById(R.id.ll_rb_fragment_content);
        rgRB = (RadioGroup) v.findViewById(R.id.rg_rb_find);
        rbLeft = (RadioButton) v.findViewById(R.id.rb_rb_find_left);
        rbRight = (RadioButton) v.findViewById(R.id.rb_rb_find_right);
        frame = (FrameLayout) v.findViewById(R.id.frame_base_radio_fragment);
        rbLast = (RadioButton) v.findViewById(R.id.rb_rb_find_left);
    }

    /**
     * 此处实现选项卡内容
     * @return
     */
    public abstract ArrayList<Fragment> setFragment(ArrayList<Fragment> fragmentList);

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clears the support Fragment's private mChildFragmentManager field by reflection; if
            // the field is missing or inaccessible, the error is rethrown as an unchecked
            // exception and the detach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
