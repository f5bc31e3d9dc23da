/*
 * Shows the user's orders on four swipeable pages, each a VGTOrderFragment created with its index
 * "0" to "3" as a string, under four header rows that switch pages when tapped. onCreate must call
 * initData before initView, because the pager adapter is built from the fragment list, and
 * initEvent last, because it attaches listeners to views found in initView. Both taps and swipes
 * end in setStatus, which resets every header through clearStaus and then highlights the one for
 * the page. The first data report from any fragment fills the three count badges, gated by the
 * shared isNeedUpdateTitle flag.
 */
package com.torrelia.parent.kindergarten.ui.activity.vgt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.VGTOrderEntity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.VGTOrderPageAdpater;
import com.torrelia.parent.kindergarten.ui.fragment.VGTOrderFragment;
import com.torrelia.parent.kindergarten.ui.view.CustomViewPager;

import java.util.ArrayList;

/**
 * 我的订单
 */

public class VGTMyOrderActivity extends VGTBaseActivity {

    private LinearLayout lin0;
    private LinearLayout lin1;
    private LinearLayout lin2;
    private LinearLayout lin3;

    private TextView tvAll;
    private TextView tvWaitGoods;
    private TextView tvWaitDispatch;
    private TextView tvWaitPay;

    private TextView tvWaitGoodsNum;
    private TextView tvWaitDispatchNum;
    private TextView tvWaitPayNum;

    private View line0;
    private View line1;
    private View line2;
    private View line3;

    private CustomViewPager viewPager;

    private VGTOrderPageAdpater pageAdpater;
    private ArrayList<Fragment> fragments;
    /**
     * Starts true so the first onDataChange fills the badges. That callback sets it false, so
     * later reports are ignored until setNeedUpdateTitle(true) is called.
     */
    private boolean isNeedUpdateTitle = true;

    public void setNeedUpdateTitle(boolean needUpdateTitle) {
        isNeedUpdateTitle = needUpdateTitle;
    }

    public boolean isNeedUpdateTitle() {
        return isNeedUpdateTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.vgt_my_order_layout);
        setTitleShow(true, false);
        setTitleText("我的订单");
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        fragments = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // The index string matches the page position used by the header rows and setStatus,
            // e.g. the fourth fragment gets "3" and sits under lin3.
            VGTOrderFragment orderFragment = VGTOrderFragment.newInstance("" + i);
            orderFragment.setOnDataChangeListener(new VGTOrderFragment.OnDataChangeListener() {
                @Override
                public void onDataChange(VGTOrderEntity orderEntity) {
                    // Whichever fragment reports first wins. The flag is cleared before the null
                    // check, so a null first report leaves the badges unchanged and still blocks
                    // every later report.
                    if (isNeedUpdateTitle) {
                        isNeedUpdateTitle = false;
                        if (orderEntity != null) {
                            // An empty or "0" count hides the badge with INVISIBLE, which keeps
                            // its space in the layout. Any other string is shown as given, e.g.
                            // nodelivery "3" shows "3" and "0" hides the badge. The text is set in
                            // both branches.
                            if (TextUtils.isEmpty(orderEntity.nodelivery) || "0".equals(orderEntity.nodelivery)) {
                                tvWaitGoodsNum.setVisibility(View.INVISIBLE);
                                tvWaitGoodsNum.setText(orderEntity.nodelivery);
                            } else {
                                tvWaitGoodsNum.setVisibility(View.VISIBLE);
                                tvWaitGoodsNum.setText(orderEntity.nodelivery);
                            }
                            // Same rule, with norecivied feeding the dispatch badge.
                            if (TextUtils.isEmpty(orderEntity.norecivied) || "0".equals(orderEntity.norecivied)) {
                                tvWaitDispatchNum.setVisibility(View.INVISIBLE);
                                tvWaitDispatchNum.setText(orderEntity.norecivied);
                            } else {
                                tvWaitDispatchNum.setVisibility(View.VISIBLE);
                                tvWaitDispatchNum.setText(orderEntity.norecivied);
                            }
                            // Same rule, with unpaid feeding the pay badge.
                            if (TextUtils.isEmpty(orderEntity.unpaid) || "0".equals(orderEntity.unpaid)) {
                                tvWaitPayNum.setVisibility(View.INVISIBLE);
                                tvWaitPayNum.setText(orderEntity.unpaid);
                            } else {
                                tvWaitPayNum.setVisibility(View.VISIBLE);
                                tvWaitPayNum.setText(orderEntity.unpaid);
                            }
                        }
                    }
                }
            });
            fragments.add(orderFragment);
        }
    }

    private void initView() {
        lin0 = (LinearLayout) findViewById(R.id.lin_0);
        lin1 = (LinearLayout) findViewById(R.id.lin_1);
        lin2 = (LinearLayout) findViewById(R.id.lin_2);
        lin3 = (LinearLayout) findViewById(R.id.lin_3);
        tvAll = (TextView) findViewById(R.id.tv_all);
        tvWaitGoods = (TextView) findViewById(R.id.tv_wait_goods);
        tvWaitDispatch = (TextView) findViewById(R.id.tv_wait_dispatch);
        tvWaitPay = (TextView) findViewById(R.id.tv_wait_pay);
        tvWaitGoodsNum = (TextView) findViewById(R.id.tv_wait_goods_num);
        tvWaitDispatchNum = (TextView) findViewById(R.id.tv_wait_dispatch_num);
        tvWaitPayNum = (TextView) findViewById(R.id.tv_wait_pay_num);

        line0 = findViewById(R.id.view_with_line_0);
        line1 = findViewById(R.id.view_with_line_1);
        line2 = findViewById(R.id.view_with_line_2);
        line3 = findViewById(R.id.view_with_line_3);

        viewPager = (CustomViewPager) findViewById(R.id.order_viewpager);

        pageAdpater = new VGTOrderPageAdpater(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pageAdpater);

        // Highlights the first header directly, because the page change listener is not attached
        // until initEvent runs.
        setStatus(0);
    }

    private void initEvent() {
        lin0.setOnClickListener(clickListener);
        lin1.setOnClickListener(clickListener);
        lin2.setOnClickListener(clickListener);
        lin3.setOnClickListener(clickListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    //点击监听事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each header row id maps to one page, 0 to 3. Tapping the tab already shown does
            // nothing. Otherwise the pager scrolls smoothly, and its onPageSelected then updates
            // the header highlight.
            int id = view.getId();
            if (id == R.id.lin_0) {
                if (viewPager.getCurrentItem() != 0)
                    viewPager.setCurrentItem(0, true);
            } else if (id == R.id.lin_1) {
                if (viewPager.getCurrentItem() != 1)
                    viewPager.setCurrentItem(1, true);
            } else if (id == R.id.lin_2) {
                if (viewPager.getCurrentItem() != 2)
                    viewPager.setCurrentItem(2, true);
            } else if (id == R.id.lin_3) {
                if (viewPager.getCurrentItem() != 3)
                    viewPager.setCurrentItem(3, true);
            }
        }
    };
    //滚动监听事件
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swipes and header taps both reach the header styling through here.
            setStatus(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Position must be 0 to 3, since fragments.get throws IndexOutOfBoundsException for any other
     * value before any header is styled.
     */
    private void setStatus(int position) {
        // Resets all four headers first, so exactly one title is coloured and one underline is
        // visible after the branch below.
        clearStaus();
        VGTOrderFragment vgtOrderFragment = (VGTOrderFragment) fragments.get(position);
        if (position == 0) {
            tvAll.setTextColor(getResources().getColor(R.color.vgt_goods_detail_color2));
            line0.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            tvWaitGoods.setTextColor(getResources().getColor(R.color.vgt_goods_detail_color2));
            line1.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            tvWaitDispatch.setTextColor(getResources().getColor(R.color.vgt_goods_detail_color2));
            line2.setVisibility(View.VISIBLE);
        } else if (position == 3) {
            tvWaitPay.setTextColor(getResources().getColor(R.color.vgt_goods_detail_color2));
            line3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns all four titles black and hides all four underlines with INVISIBLE, so the header row
     * keeps its height.
     */
    private void clearStaus() {
        tvAll.setTextColor(getResources().getColor(R.color.colorTextBlack));
        tvWaitGoods.setTextColor(getResources().getColor(R.color.colorTextBlack));
        tvWaitDispatch.setTextColor(getResources().getColor(R.color.colorTextBlack));
        tvWaitPay.setTextColor(getResources().getColor(R.color.colorTextBlack));

        line0.setVisibility(View.INVISIBLE);
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the page listener so the pager stops calling setStatus on this destroyed
        // activity.
        if (viewPager != null && onPageChangeListener != null)
            viewPager.removeOnPageChangeListener(onPageChangeListener);
    }
}
