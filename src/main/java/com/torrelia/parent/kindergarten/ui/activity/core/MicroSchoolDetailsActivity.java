/*
 * Shows a detail screen for one live item passed in the launching Intent: a header with title,
 * author, time, price and colored category tags sits above a refreshable comment list, and the
 * header also holds a nested list of goods and activities. onCreate reads the extra, then initView
 * fills the detail entity and comment list with fixed sample entries, inflates and binds the
 * header, and wires adapters and click handlers. The back, favorite and share buttons all route
 * through onClick, and share opens a bottom pop-up whose items toast and close it. loadData
 * requests details for a message id from the web service and parses the reply into a detail
 * entity.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ClassrommDetailsEntity;
import com.torrelia.parent.kindergarten.model.entity.GoodsAndActivityEntity;
import com.torrelia.parent.kindergarten.model.entity.LiveEntity;
import com.torrelia.parent.kindergarten.model.entity.MicroSchoolDetailsEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ClassroomDetailsAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.MicroOutSideAdapter;
import com.torrelia.parent.kindergarten.ui.view.FlowLayoutView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MicroSchoolDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView microshcool_title;
    private FrescoImageView microshcool_usericon;
    private TextView microshcool_username;
    private TextView microshcool_time;
    private FlowLayoutView microshcool_searchview;
    private TextView microshcool_remark;
    private TextView microshcool_price;
    private TextView microshcool_commentnum;
    private NoScrollListView link_listview;
    private ImageView microshcool_back;
    private ImageView microshcool_shoucang;
    private ImageView microshcool_share;



    private ClassroomDetailsAdapter adapter;
    private MicroOutSideAdapter outSideAdapter;
    private RefreshListView comment_listview;
    /**
     * Tag background colors, picked in buildPopText by position modulo this array's length, so an
     * index past the end wraps around.
     */
    private String[] color = new String[]{"#a8e0b3", "#add7fa", "#c8bef3", "#ffc7c7", "#ffdab1", "#ffe186", "#c4e793"};
    /**
     * Fixed tag labels that showHeader adds to the flow layout, one tag each, in this order.
     */
    private String[] category = new String[]{"健康", "幼儿教育", "英语", "数学", "手工课", "户外活动", "健美操"};

    private MicroSchoolDetailsEntity data;
    /**
     * Comment rows, filled in initView before the list adapter is created from them.
     */
    private List<ClassrommDetailsEntity> data_comments = new ArrayList<ClassrommDetailsEntity>();
    /**
     * Item read from the "data" Intent extra; showHeader reads its fields directly, so the screen
     * needs that extra to be present.
     */
    private LiveEntity liveEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_school);
        liveEntity = (LiveEntity) getIntent().getSerializableExtra("data");

        initView();
    }

    private void initView() {
        data = new MicroSchoolDetailsEntity();
        // Three empty goods and activity entries give the nested header list rows to render.
        for (int i = 0; i < 3; i++) {
            data.outside.add(new GoodsAndActivityEntity());
        }
        // Seven identical sample comments, each given the same field values, fill the comment
        // list.
        for (int i = 0; i < 7; i++) {
            ClassrommDetailsEntity e = new ClassrommDetailsEntity(1);
            e.text = "大单的大将风度";
            e.date = "2016-05-12";
            e.username = "张三";
            e.sendname = "李四";
            e.receivename = "王五";
            e.praisenumber = "10";
            e.orctext = "老豆腐机山东福利时山东了附间到了山东福利时间到了附附山东福利时间到了附近";
            data_comments.add(e);
        }
        // The header is inflated with no parent because it is attached later as a list header, not
        // into this activity's own layout.
        View v = View.inflate(this, R.layout.micro_school_details_header, null);
        // initHeader must run before showHeader and before link_listview gets its adapter, since
        // it assigns every header field those steps read.
        initHeader(v);
        showHeader(liveEntity);
        outSideAdapter = new MicroOutSideAdapter(this, data.outside, R.layout.goods_and_activity_item);
        adapter = new ClassroomDetailsAdapter(this, data_comments);
        comment_listview = (RefreshListView) findViewById(R.id.comment_listview);
        microshcool_back = (ImageView) findViewById(R.id.microshcool_back);
        microshcool_shoucang = (ImageView) findViewById(R.id.microshcool_shoucang);
        microshcool_share= (ImageView) findViewById(R.id.microshcool_share);
        // The header is attached before the adapter is set, the order a platform ListView on older
        // Android releases requires for header views.
        comment_listview.getListView().addHeaderView(v);
        comment_listview.setAdapter(adapter);
        // Both pull directions end the refresh at once, so pulling shows the indicator briefly
        // without reloading the comments.
        comment_listview.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                comment_listview.completeRefresh();
            }

            @Override
            public void onFooterRefresh() {
                comment_listview.completeRefresh();
            }
        });

        // link_listview lives inside the header, so this works only because initHeader already
        // bound it from the inflated header view.
        link_listview.setAdapter(outSideAdapter);
/**
 * 返回事件
 */
        microshcool_back.setOnClickListener(this);
        /**
         * 收藏事件
         */
        microshcool_shoucang.setOnClickListener(this);
        /**
         * 分享事件
         */
        microshcool_share.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Looks each widget up in the inflated header view rather than the activity layout, because
     * these ids belong to the header layout.
     */
    private void initHeader(View v) {
        microshcool_title = (TextView) v.findViewById(R.id.microshcool_title);
        microshcool_usericon = (FrescoImageView) v.findViewById(R.id.microshcool_usericon);
        microshcool_username = (TextView) v.findViewById(R.id.microshcool_username);
        microshcool_time = (TextView) v.findViewById(R.id.microshcool_time);
        microshcool_searchview = (FlowLayoutView) v.findViewById(R.id.microshcool_searchview);
        microshcool_remark = (TextView) v.findViewById(R.id.microshcool_remark);
        microshcool_price = (TextView) v.findViewById(R.id.microshcool_price);
        microshcool_commentnum = (TextView) v.findViewById(R.id.microshcool_commentnum);
        link_listview = (NoScrollListView) v.findViewById(R.id.link_listview);
    }

    /**
     * Copies the item's fields into the header views, then appends one tag per category; the flow
     * layout is not cleared first, so a second call would add the tags again.
     */
    private void showHeader(LiveEntity liveEntity) {

            microshcool_title.setText(liveEntity.title);
                microshcool_usericon.setImageUri(liveEntity.icon);
                microshcool_username.setText(liveEntity.nickname);
                microshcool_time.setText(liveEntity.time);
               microshcool_remark.setText(liveEntity.ispublic);
                microshcool_price.setText(liveEntity.price);
            for (int i = 0; i < category.length; i++) {
                TextView text = buildPopText(category[i], i);
                microshcool_searchview.addView(text);
            }

    }

    /**
     * Builds one colored tag: 8dp padding on every side, 5dp side margins and a 10dp top margin,
     * all converted to pixels with Utils.dp2px, with white centered text.
     */
    private TextView buildPopText(String src, int postion) {
        TextView text = new TextView(this);
        text.setPadding(Utils.dp2px(this, 8), Utils.dp2px(this, 8), Utils.dp2px(this, 8), Utils.dp2px(this, 8));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Utils.dp2px(this, 5);
        params.leftMargin = Utils.dp2px(this, 5);
        params.topMargin = Utils.dp2px(this, 10);
        text.setLayoutParams(params);
        text.setTextColor(Color.WHITE);
        // Fill and edge use the same color, color[postion % 7]; for example postion 9 would give
        // index 2, while the seven categories map one to one.
        ViewUtils.setEdgeWithView(this, text, (float) Utils.dp2px(this, 10), 0, color[postion % color.length], color[postion % color.length], true);

        text.setText(src);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    @Override
    public void onClick(View v) {
        /**
         * 返回
         */
        if(v.getId()==R.id.microshcool_back){
            finish();
            /**
             * 收藏
             */
        }else if(v.getId()==R.id.microshcool_shoucang){
            base.toast("收藏");
            /**
             * 分享
             */
        }else if(v.getId()==R.id.microshcool_share){
            showMorePopWindow();
        }

    }

    /**
     * Opens the share sheet through ViewUtils.showPopWindow at full width and content height with
     * the bottom animation style, while the callback decides where it appears and wires its
     * contents.
     */
    public void showMorePopWindow() {
        View v = View.inflate(this, R.layout.classroom_more_pop_layout, null);
        ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {
            @Override
            public void showPop(PopupWindow pop) {
                // Anchors to the window's content root so the pop-up sits at the screen bottom
                // with zero offsets.
                View v = getWindow().getDecorView().findViewById(android.R.id.content);
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }

            // The pop parameter is final so the anonymous listeners below can capture it; each
            // item acts first and then dismisses the pop-up.
            @Override
            public void handle(View inflaterView, final PopupWindow pop) {
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });

                TextView classroom_more_cancel = (TextView) inflaterView.findViewById(R.id.classroom_more_cancel);
                LinearLayout classroom_more_weixin = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_weixin);
                LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_pengyouquan);
                LinearLayout classroom_more_jubao = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_jubao);

                // Same edge helper as the tags, here with zero numeric arguments and separate gray
                // and white colors for the cancel button.
                ViewUtils.setEdgeWithView(MicroSchoolDetailsActivity.this, classroom_more_cancel, 0, 0, "#c4c4c4", "#ffffff", true);

                classroom_more_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                    }
                });
                classroom_more_weixin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        base.toast("分享到微信朋友");
                        pop.dismiss();
                    }
                });
                classroom_more_pengyouquan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        base.toast("分享到微信朋友圈");
                        pop.dismiss();
                    }
                });classroom_more_jubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        base.toast("举报");
                        pop.dismiss();
                    }
                });
            }
        });
    }

    // 请求获取详细信息
    public void loadData(final String messageid) {
        // TextUtils.isEmpty is true for both null and an empty id, so either aborts with a toast
        // before any request is built.
        if (TextUtils.isEmpty(messageid)) {
            base.toast("数据id不存在");
            return;
        }
        // Passes the action name, a listener that adds the request parameters, and a result
        // callback to loadDateFromNet.
        loadDateFromNet("foundVideoDetailApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // The only request parameter is the id this method was given, captured by the
                // listener because it is final.
                params.put("messageid", messageid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // Parses the whole reply JSON into a detail entity held in a local variable.
                MicroSchoolDetailsEntity entity = GUtils.fromJson(result.toString(), MicroSchoolDetailsEntity.class);

            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // On failure the message string from the service is shown as a toast.
                base.toast(result);
            }
        });
    }


}
