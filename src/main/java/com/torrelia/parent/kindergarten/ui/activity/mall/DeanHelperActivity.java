/*
 * Two-tab screen with DeanHelperFragment first and MallMainTabFragment second, using the badge tab
 * style. It inflates a title bar with a cart button on the left and an orders button on the right
 * into the base title container. The bar starts hidden and is shown only while the second page is
 * selected. Both buttons route through title_clickListener to the overridden handlers, which open
 * the cart and order screens. super.onCreate does all the base setup first, so mRlTitleLayout and
 * mViewPager exist before this class touches them.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderActivity;
import com.torrelia.parent.kindergarten.ui.fragment.DeanHelperFragment;
import com.torrelia.parent.kindergarten.ui.fragment.MallMainTabFragment;
import com.torrelia.parent.kindergarten.ui.view.MyOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class DeanHelperActivity extends AbstractViewPagerActivity {
    private View customView;
    private RelativeLayout id_title_layout;
    private TextView id_title_left;
    public TextView left_redpoint;
    private LinearLayout id_title_right;
    private RelativeLayout id_title_right_2_lin;
    private TextView id_title_right_2;
    public TextView id_title_right_redpoint;
    /**
     * Dispatches by view id to the two overridden handlers; clicks from any other view are
     * ignored.
     */
    protected View.OnClickListener title_clickListener = new MyOnClickListener() {
        @Override
        public void myOnClick(View v) {
            if (v.getId() == R.id.id_title_left) {
                leftButtonOnClickListener(id_title_left);
            } else if (v.getId() == R.id.id_title_right_2_lin) {
                rightButtonOnClickListener(id_title_right_2);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCustomView();
        // ViewPager does not call onPageSelected for the initial page, so the starting hidden
        // state comes from initCustomView, not from this listener.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The cart/order title buttons are only shown on the mall tab
                if (position == 0) {
                    // INVISIBLE rather than GONE keeps the bar's space in the title layout, so
                    // switching tabs does not shift the layout.
                    customView.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    customView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initCustomView() {
        // Inflated with no parent, then attached by addView, so the root's layout attributes from
        // XML are not applied.
        customView = LayoutInflater.from(this).inflate(R.layout.fragment_mall_main_tab_title, null);
        mRlTitleLayout.addView(customView);
        // These activity-level lookups find the inflated views only because customView was added
        // to the hierarchy on the previous line.
        id_title_layout = (RelativeLayout) findViewById(R.id.id_title_layout);
        id_title_left = (TextView) findViewById(R.id.id_title_left);
        left_redpoint = (TextView) findViewById(R.id.left_redpoint);
        id_title_right = (LinearLayout) findViewById(R.id.id_title_right);
        id_title_right_2_lin = (RelativeLayout) findViewById(R.id.id_title_right_2_lin);
        id_title_right_2 = (TextView) findViewById(R.id.id_title_right_2);
        id_title_right_redpoint = (TextView) findViewById(R.id.id_title_right_redpoint);
        id_title_left.setOnClickListener(title_clickListener);
        id_title_right_2_lin.setOnClickListener(title_clickListener);
        // Clears any drawables from the layout and shows the cart image as the button background
        // instead.
        id_title_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        id_title_left.setBackgroundResource(R.drawable.mall_shopping_car_icon_2);
        id_title_right_2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mall_mydingdan_icon), null, null, null);
        id_title_right_2.setBackground(null);
        id_title_right_2.setTextSize(10);
        // The newline splits the label into two short lines beside the order icon at the 10sp size
        // set above.
        id_title_right_2.setText("我的\n订单");
        // Hidden at start to match page 0, the tab where the bar stays invisible.
        customView.setVisibility(View.INVISIBLE);
    }


    @Override
    public String[] getTitles() {
        // Order must match getFragments: index 0 labels DeanHelperFragment and index 1 labels
        // MallMainTabFragment.
        return new String[]{"园务助手", "亲子俱乐部"};
    }

    @Override
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        DeanHelperFragment deanHelperFragment = DeanHelperFragment.newInstance();
        Bundle bundle = new Bundle();
        // Only the first fragment gets arguments, a single boolean set to true under
        // bundle_is_first_load.
        bundle.putBoolean("bundle_is_first_load", true);
        deanHelperFragment.setArguments(bundle);
        fragments.add(deanHelperFragment);
        MallMainTabFragment fragment = MallMainTabFragment.newInstance();
        fragments.add(fragment);
        return fragments;
    }

    @Override
    public void setTabStyle() {
        // Adjust mode is off, so the two titles keep their natural width instead of splitting the
        // strip evenly.
        initBadgeMagicIndicator(false);
    }

    @Override
    protected void leftButtonOnClickListener(TextView leftButton) {
        // Reached through title_clickListener when the cart button on the left is tapped.
        Intent intent = new Intent(this, MallShoppingCarActivity.class);
        startActivity(intent);
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        // Reached when the orders container on the right is tapped, because the listener is
        // attached to the container rather than to the text view.
        Intent intent = new Intent(this, MyOrderActivity.class);
        startActivity(intent);
    }


}
