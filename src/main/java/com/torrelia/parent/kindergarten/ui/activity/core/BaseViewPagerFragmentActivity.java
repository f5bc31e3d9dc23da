/*
 * Abstract activity that builds a top tab strip over a ViewPager of fragments. onCreate creates a
 * TabBuilder, lets the subclass fill it through builder(), then create() inflates the layout and
 * pulls pages from getFragmentList. It adds one weighted tab per entry in textList and hands the
 * result to initConetntView. Tab clicks move the pager, and page selections recolor the tabs
 * through setChecked before forwarding to an optional outside listener. If textList is empty,
 * create returns null and no content view is set here.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.impls.MyFragmentPagerAdapter;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewPagerFragmentActivity extends BaseTitleActivity {


    protected ViewPager mCustomViewPager;
    private FragmentTransaction mFragmentTransaction;
    private FragmentManager mFragmentManager;
    /**
     * One entry per tab in creation order, so a list index equals the page position used by
     * setChecked.
     */
    private List<ViewEntity> navigationList = new ArrayList<>();

    /**
     * Backing list read live by TopAdapter; its size is the page count.
     */
    private List<Fragment> FragmentList = new ArrayList<>();


    /**
     * Called exactly once in onCreate, before create(); the subclass sets textList and any styling
     * here, since values set later are never read.
     */
    public abstract void builder(TabBuilder builder);

    /**
     * Holds each tab's TextView in tab order; it is null until onCreate runs and empty if textList
     * was empty.
     */
    public ArrayList<TextView> getTabTextList() {
        return tabTextList;
    }

    private TabBuilder builder;
    private ViewPager.OnPageChangeListener OnPageChangeListener;
    private ArrayList<TextView> tabTextList;
    private View topView;

    /**
     * Receives a fresh empty list; whatever list is returned is copied into FragmentList. Page
     * count comes from this list and tab count from textList, and the two are not checked against
     * each other.
     */
    public abstract List<Fragment> getFragmentList(List<Fragment> list);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before builder.create(), because createItemTab appends to it.
        tabTextList = new ArrayList<>();

        builder = new TabBuilder();
        builder(builder);
        // Null result means no tabs were configured.
        final View v = builder.create();
        if (v != null) {
            initConetntView(v);
        }

    }

    private TabBuilder getBuilder() {
        return builder;
    }

    /**
     * Stored in a field that the inner pager listener reads at event time, so it may be set before
     * or after onCreate.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.OnPageChangeListener = onPageChangeListener;
    }


    /**
     * Ignores negative or out-of-range positions and does nothing before tabs exist. Otherwise it
     * first paints every tab in the unchecked colors, then the chosen one in the checked colors.
     * For example, with 3 tabs and position 1, tabs 0 and 2 get textColorNoChecked and the
     * unchecked bar color, and tab 1 gets the checked ones.
     */
    public void setChecked(int position) {
        if (position >= 0) {
            if (navigationList.size() > 0) {
                if (navigationList.size() > position) {
                    for (int i = 0; i < navigationList.size(); i++) {
                        ViewEntity entity = navigationList.get(i);
                        if (entity != null) {
                            entity.bg.setBackgroundColor(builder.navigationBarNoCheckedColor);
                            entity.text.setTextColor(builder.textColorNoChecked);
                        }
                    }
                    if (navigationList.get(position) != null) {
                        navigationList.get(position).bg.setBackgroundColor(builder.navigationBarCheckedColor);
                        navigationList.get(position).text.setTextColor(builder.textColorChecked);
                    }
                }
            }
        }
    }


    public ViewPager getmCustomViewPager() {
        return mCustomViewPager;
    }

    private void initFragmetn() {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        FragmentList.clear();
        List<Fragment> fragmetnlist = new ArrayList<>();
        // Clearing first keeps a repeated call from duplicating pages in the adapter.
        FragmentList.addAll(getFragmentList(fragmetnlist));
    }


    /**
     * Configuration holder with chainable setters. The spacing and size fields are converted from
     * dp to pixels when the builder is constructed, so their setters expect pixel values. textSize
     * is passed to TextView.setTextSize, which reads it as sp.
     */
    public class TabBuilder {

        public int textColorChecked = Color.BLACK;
        public int textColorNoChecked = Color.GRAY;
        public int firstPage = 0;
        public int limit = 3;
        public List<String> textList = new ArrayList<>();
        public int textSize = 18;
        public int navigationBarCheckedColor = Color.BLACK;
        public int navigationBarNoCheckedColor = Color.WHITE;
        public int bgColor = Color.WHITE;

        public int textNavigationPending = Utils.dp2px(BaseViewPagerFragmentActivity.this, 4);
        public int topPending = Utils.dp2px(BaseViewPagerFragmentActivity.this, 5);
        public int navigationHeight = Utils.dp2px(BaseViewPagerFragmentActivity.this, 3);
        public int navigationWidth = Utils.dp2px(BaseViewPagerFragmentActivity.this, 80);

        public TabBuilder setTextColorChecked(int textColorChecked) {
            this.textColorChecked = textColorChecked;
            return this;
        }


        public TabBuilder setFirstPage(int firstPage) {
            this.firstPage = firstPage;
            return this;
        }

        public TabBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public TabBuilder setTextColorNoChecked(int textColorNoChecked) {
            this.textColorNoChecked = textColorNoChecked;
            return this;
        }

        /**
         * Copies the given list instead of keeping it, so later changes to the caller's list do
         * not affect tabs; a null argument throws from addAll.
         */
        public TabBuilder setTextList(List<String> textList) {
            this.textList.clear();
            this.textList.addAll(textList);
            return this;
        }

        public TabBuilder setNavigationBarCheckedColor(int navigationBarCheckedColor) {
            this.navigationBarCheckedColor = navigationBarCheckedColor;
            return this;
        }

        public TabBuilder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public TabBuilder setNavigationBarNoCheckedColor(int navigationBarNoCheckedColor) {
            this.navigationBarNoCheckedColor = navigationBarNoCheckedColor;
            return this;
        }

        public TabBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }


        public TabBuilder setTextNavigationPending(int pending) {
            this.textNavigationPending = pending;
            return this;
        }

        /**
         * Sets the top padding applied to the whole inflated tab view in create().
         */
        public TabBuilder setTopPendingPending(int pending) {
            this.topPending = pending;
            return this;
        }

        /**
         * Sets the height of the underline bar drawn under each tab label.
         */
        public TabBuilder setTextNavigationHeight(int h) {
            this.navigationHeight = h;
            return this;
        }


        private View create() {
            if (textList.size() > 0) {
                topView = View.inflate(BaseViewPagerFragmentActivity.this, R.layout.base_check_top_tab_activity, null);
                LinearLayout base_check_top_tab_lin = (LinearLayout) topView.findViewById(R.id.base_check_top_tab_lin);
                LinearLayout layout = (LinearLayout) topView.findViewById(R.id.base_check_top_tab_contentlin);
                mCustomViewPager = (ViewPager) topView.findViewById(R.id.checktab_viewpager);
                // The pager keeps this many pages alive on each side of the current one; the
                // default of 3 keeps up to 7 fragments loaded.
                mCustomViewPager.setOffscreenPageLimit(builder.limit);
                initFragmetn();
                TopAdapter adapter = new TopAdapter(mFragmentManager);
                mCustomViewPager.setAdapter(adapter);
                // Page 0 is already the pager's starting item, so only a positive firstPage is
                // applied.
                if (builder.firstPage > 0) {
                    mCustomViewPager.setCurrentItem(builder.firstPage);
                }
                // This listener is attached after setCurrentItem, so the initial page selection
                // does not call setChecked. The first tab's colors come instead from
                // createItemTab's isCheck flag (i == firstPage).
                mCustomViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        if (OnPageChangeListener != null) {
                            OnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                        setChecked(position);
                        if (OnPageChangeListener != null) {
                            OnPageChangeListener.onPageSelected(position);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                        if (OnPageChangeListener != null) {
                            OnPageChangeListener.onPageScrollStateChanged(state);
                        }
                    }
                });

                // Each tab stores its index as its tag, and the click handler turns that tag back
                // into a smooth scroll to the matching page.
                for (int i = 0; i < textList.size(); i++) {
                    LinearLayout v = null;
                    if (i == builder.firstPage) {
                        v = (LinearLayout) createItemTab(textList.get(i), true);
                    } else {
                        v = (LinearLayout) createItemTab(textList.get(i), false);
                    }
                    v.setTag(i);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer position = (Integer) v.getTag();
                            if (mCustomViewPager != null) {
                                mCustomViewPager.setCurrentItem(position, true);
                            }
                        }
                    });
                    base_check_top_tab_lin.addView(v);
                    // Child 0 is the label and child 1 the underline bar, matching the order
                    // createItemTab adds them.
                    TextView text = (TextView) v.getChildAt(0);
                    View navigationView = v.getChildAt(1);
                    ViewEntity entity = new ViewEntity();
                    entity.text = text;
                    entity.bg = navigationView;
                    navigationList.add(entity);
                }
                // The background color is applied to the inflated root, behind both the strip and
                // the pager.
                topView.setPadding(0, topPending, 0, 0);
                topView.setBackgroundColor(bgColor);
                return topView;
            }
            return null;

        }


        /**
         * Each tab gets width 0 with weight 1, so all tabs share the strip's width equally. The
         * label and the bar are both navigationWidth wide and centered. The bar sits
         * textNavigationPending below the label, and the initial colors follow isCheck.
         */
        private View createItemTab(String src, boolean isCheck) {

            LinearLayout lin = new LinearLayout(BaseViewPagerFragmentActivity.this);
            lin.setPadding(Utils.dp2px(BaseViewPagerFragmentActivity.this, 2), Utils.dp2px(BaseViewPagerFragmentActivity.this, 2),
                    Utils.dp2px(BaseViewPagerFragmentActivity.this, 2), Utils.dp2px(BaseViewPagerFragmentActivity.this, 2));
            lin.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            lin.setLayoutParams(params);

            lin.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView text = new TextView(BaseViewPagerFragmentActivity.this);
            LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(navigationWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            textparams.gravity = Gravity.CENTER;
            text.setText(src);
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(textparams);

            if (isCheck) {
                text.setTextColor(textColorChecked);
            } else {
                text.setTextColor(textColorNoChecked);
            }
            text.setTextSize(textSize);

            View navigation = new View(BaseViewPagerFragmentActivity.this);
            LinearLayout.LayoutParams navigationparams = new LinearLayout.LayoutParams(navigationWidth, navigationHeight);
            navigationparams.gravity = Gravity.CENTER;
            navigationparams.topMargin = textNavigationPending;
            navigation.setLayoutParams(navigationparams);
            if (isCheck) {
                navigation.setBackgroundColor(navigationBarCheckedColor);
            } else {
                navigation.setBackgroundColor(navigationBarNoCheckedColor);
            }

            lin.addView(text);
            lin.addView(navigation);
            // Registers the label so getTabTextList exposes it in tab order.
            tabTextList.add(text);

            return lin;
        }

    }


    /**
     * Pairs a tab's label with its underline bar so setChecked can recolor both.
     */
    public class ViewEntity {
        public View bg;
        public TextView text;
    }


    /**
     * Reads FragmentList on every call, so it reflects the list filled by initFragmetn; getItem
     * returns the stored instance instead of creating a new fragment.
     */
    public class TopAdapter extends MyFragmentPagerAdapter {


        public TopAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {

            return FragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {

            return FragmentList.get(position);
        }

    }


}
