/*
 * Builds and drives the arrow-style pull-down header and pull-up footer for the XRefresh control.
 * The constructor inflates both layouts once and caches their child views. The refresh view reads
 * the header, footer and content XConfig objects to place and measure them. It then reports drags
 * through moveListener, the start of loading through onHeaderRefresh or onFooterRefresh, and the
 * end through onComplete. The isCanShowMessage flag links moveListener and showCompleteMessage, so
 * a completion message shows at most once per touch-driven header drag.
 */
package com.torrelia.parent.kindergarten.libs.XRefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.view.CircularProgressView;
import com.torrelia.parent.kindergarten.utils.ReverseViewUtils;

public class ArrowRefreshAdapter implements XRefreshAdapter {

    private XRefreshTime xRefreshTime;
    private Context context;
    private XConfig headerConfig;
    private XConfig footerConfig;
    private XConfig contentConfig;

    private View v_header;
    private View v_footer;
    /**
     * Default heights feed refreshDistance through Utils.dp2px each time a header or footer config
     * is requested, so a change here takes effect on the next get call.
     */
    private int header_defaultHeight = 50;
    private int footer_defaultHeight = 50;
    /**
     * Used both as the layout height of the inflated header and footer and as the offset of their
     * starting top positions.
     */
    private int header_realHeight = 3000;
    private int footer_realHeight = 3000;
    private CircularProgressView header_refresh_arrow_progress;
    private CircularProgressView footer_refresh_arrow_progress;
    private ImageView header_refresh_arrow_icon, footer_refresh_arrow_icon;
    private TextView header_refresh_text, footer_refresh_text, refresh_time;
    private ImageView refresh_bottom_bg;
    private LinearLayout refresh_lin, complete_lin;
    private TextView complete_text;

    /**
     * Everything is built eagerly here, so every callback below can assume the cached views exist.
     */
    public ArrowRefreshAdapter(Context context) {
        this.context = context;
        this.xRefreshTime = new XRefreshTime(context);
        init();
    }

    /**
     * The layouts are inflated with a null root and so carry no layout params of their own; these
     * give them full width and a fixed height.
     */
    private void setLayoutParams(View v, int height) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        v.setLayoutParams(params);
    }

    private void init() {
        v_header = View.inflate(context, R.layout.arrow_style_layout_up, null);
        v_footer = View.inflate(context, R.layout.arrow_style_layout_down, null);
        setLayoutParams(v_header, header_realHeight);
        setLayoutParams(v_footer, footer_realHeight);
        refresh_lin = (LinearLayout) v_header.findViewById(R.id.refresh_lin);
        complete_lin = (LinearLayout) v_header.findViewById(R.id.complete_lin);
        header_refresh_arrow_icon = (ImageView) v_header
                .findViewById(R.id.refresh_arrow_icon);
        header_refresh_text = (TextView) v_header.findViewById(R.id.refresh_text);
        refresh_time = (TextView) v_header.findViewById(R.id.refresh_time);
        complete_text = (TextView) v_header.findViewById(R.id.complete_text);
        header_refresh_arrow_progress = (CircularProgressView) v_header
                .findViewById(R.id.refresh_arrow_progress);
        // Posting defers the pivot setup until after layout, when getWidth and getHeight return
        // real sizes; run earlier they return 0 and the pivot would stay at the top-left corner.
        // For a 48x48 spinner the pivot becomes 24,24.
        header_refresh_arrow_progress.post(new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                header_refresh_arrow_progress
                        .setPivotX(header_refresh_arrow_progress.getWidth() / 2);
                header_refresh_arrow_progress
                        .setPivotY(header_refresh_arrow_progress.getHeight() / 2);
            }
        });
        // The footer layout reuses the header's ids, so these lookups must go through v_footer to
        // get the footer's own instances.
        footer_refresh_arrow_icon = (ImageView) v_footer
                .findViewById(R.id.refresh_arrow_icon);
        refresh_bottom_bg = (ImageView) v_footer.findViewById(R.id.refresh_bottom_bg);
        footer_refresh_text = (TextView) v_footer.findViewById(R.id.refresh_text);
        footer_refresh_arrow_progress = (CircularProgressView) v_footer
                .findViewById(R.id.refresh_arrow_progress);
        footer_refresh_arrow_progress.post(new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                footer_refresh_arrow_progress
                        .setPivotX(footer_refresh_arrow_progress.getWidth() / 2);
                footer_refresh_arrow_progress
                        .setPivotY(footer_refresh_arrow_progress.getHeight() / 2);
            }
        });
    }

    @Override
    public XRefreshTime getXRefreshTime() {
        return xRefreshTime;
    }

    @Override
    public void setXRefreshTime(XRefreshTime xRefreshTime) {
        this.xRefreshTime = xRefreshTime;
    }

    /**
     * Created once and then reused; only refreshDistance is recomputed on each call, so a changed
     * header_defaultHeight is picked up.
     */
    @Override
    public XConfig getHeaderConfig() {
        if (headerConfig == null) {
            headerConfig = new XConfig();
            headerConfig.view = v_header;
            headerConfig.scrollVelocity = 1f;
            // With the default real height of 3000, top and initTop both start at -3000, one full
            // header height above the content.
            headerConfig.top = -header_realHeight;
            headerConfig.initTop = -header_realHeight;
        }
        headerConfig.refreshDistance = Utils.dp2px(context, header_defaultHeight);
        return headerConfig;
    }

    @Override
    public XConfig getFooterConfig() {
        if (footerConfig == null) {
            footerConfig = new XConfig();
            footerConfig.view = v_footer;
            footerConfig.scrollVelocity = 1f;
            // Mirrors the header: the footer starts at +3000, one full footer height below the
            // content top.
            footerConfig.top = footer_realHeight;
            footerConfig.initTop = footer_realHeight;
        }
        footerConfig.refreshDistance = Utils.dp2px(context, footer_defaultHeight);
        return footerConfig;
    }

    @Override
    public XConfig getContentConfig() {
        // The content config carries no view and uses -1 as its refreshDistance; unlike the header
        // and footer configs, nothing in it is refreshed after creation.
        if (contentConfig == null) {
            contentConfig = new XConfig();
            contentConfig.view = null;
            contentConfig.scrollVelocity = 1f;
            contentConfig.refreshDistance = -1;
            contentConfig.top = 0;
        }
        return contentConfig;
    }

    /**
     * Armed by a touch-driven header drag and cleared by showCompleteMessage, so one drag yields
     * at most one completion message.
     */
    private boolean isCanShowMessage = false;

    @Override
    public void moveListener(final XDirection direction, float currentDistance,
            float startDistance, View view, boolean isOnTouch, String recentRefresh) {
        if (direction == XDirection.HEADER) {
            // Header moves without a finger down, such as the spring-back animation, leave the
            // text and arrow as they are.
            if (isOnTouch) {
                isCanShowMessage = true;
                // Undoes any X rotation left on the two rows by a previous completion message,
                // then swaps back from the complete row to the refresh row.
                complete_lin.setRotationX(0);
                refresh_lin.setRotationX(0);
                if (complete_lin.getVisibility() == View.VISIBLE) {
                    complete_lin.setVisibility(View.GONE);
                }
                if (refresh_lin.getVisibility() != View.VISIBLE) {
                    refresh_lin.setVisibility(View.VISIBLE);
                }
                // A null or empty recentRefresh hides the time line instead of showing the prefix
                // alone.
                if (!TextUtils.isEmpty(recentRefresh)) {
                    refresh_time.setVisibility(View.VISIBLE);
                    refresh_time.setText("最后更新：" + recentRefresh);
                } else {
                    refresh_time.setVisibility(View.GONE);
                }
                // The prompt flips once the drag passes the trigger distance: with startDistance
                // 150, a currentDistance of 160 shows the release prompt and turns the arrow 180
                // degrees, while 150 or less keeps the pull prompt and 0 degrees.
                if (currentDistance > startDistance) {
                    header_refresh_text.setText("松开刷新...");
                    header_refresh_arrow_icon.setRotation(180);
                } else {
                    header_refresh_text.setText("下拉刷新...");
                    header_refresh_arrow_icon.setRotation(0);
                }
            }
        } else if (direction == XDirection.FOOTER && isOnTouch) {
            if (currentDistance > startDistance) {
                footer_refresh_text.setText("松开加载更多...");
                footer_refresh_arrow_icon.setRotation(180);
            } else {
                footer_refresh_text.setText("上拉加载更多...");
                footer_refresh_arrow_icon.setRotation(0);
            }
        }
    }

    @Override
    public void onHeaderRefresh(View headerView) {
        header_refresh_arrow_icon.setVisibility(View.GONE);
        header_refresh_arrow_progress.setVisibility(View.VISIBLE);
        header_refresh_text.setText("正在刷新...");
    }

    @Override
    public void onFooterRefresh(View footerView) {
        footer_refresh_arrow_icon.setVisibility(View.GONE);
        footer_refresh_arrow_progress.setVisibility(View.VISIBLE);
        footer_refresh_text.setText("正在加载更多...");
    }

    @Override
    public void onComplete() {
        header_refresh_arrow_icon.setVisibility(View.VISIBLE);
        header_refresh_arrow_progress.setVisibility(View.GONE);
        footer_refresh_arrow_icon.setVisibility(View.VISIBLE);
        footer_refresh_arrow_progress.setVisibility(View.GONE);
    }

    @Override
    public void showCompleteMessage(String text) {
        // Ignored unless a touch-driven header drag happened since the last message.
        if (isCanShowMessage) {
            isCanShowMessage = false;
            // An empty text keeps whatever message the layout already holds.
            if (!TextUtils.isEmpty(text)) {
                complete_text.setText(text);
            }
            complete_lin.setVisibility(View.VISIBLE);
            // Hands the refresh row and the complete row to ReverseViewUtils, with auto reverse
            // off and an init time of 1400.
            ReverseViewUtils reverseViewUtils = new ReverseViewUtils(refresh_lin, complete_lin);
            reverseViewUtils.setIsAutoReverse(false);
            reverseViewUtils.setIsInitTime(true);
            reverseViewUtils.setInitTime(1400);
            reverseViewUtils.setBackSide();
        }

    }

    public void showRefreshButtomImage() {//显示上拉刷新图片
        // Raises the footer default height to 2000; the new value only reaches
        // footerConfig.refreshDistance on the next getFooterConfig call.
        footer_defaultHeight = 2000;
        refresh_bottom_bg.setVisibility(View.VISIBLE);
    }
}
