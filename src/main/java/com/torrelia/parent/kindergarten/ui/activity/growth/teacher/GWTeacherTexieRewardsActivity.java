/*
 * Shows a teacher's reward totals and a paged list of reward records, and gates the withdrawal
 * button. onCreate builds the list and views, then onInit requests the first page; onHeader and
 * onFooter come from the pull view. Each reply goes through dojson, which fills both amount labels
 * and the list. It also stores the card info that the withdrawal screen reads back, and keeps the
 * last record's messageid as the cursor for the next page. isLoadComplete, hasapply, hasbank and
 * tixianamount are set from the reply and read when the right button is tapped.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.GWTeacherTexieRewardsEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.growth.GWTeacherTexieRewardsAdapter;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 我的奖励界面
 */
public class GWTeacherTexieRewardsActivity extends BaseTitleActivity implements IRefresh
{
    /**
     * Pull view whose header and footer gestures call onHeader and onFooter; it is also handed to
     * the request so the request can act on the pull state.
     */
    private XBaseRefreshView refreshView;
    private TextView         tv_effect_amount;
    private TextView         tv_not_effect_amount;
    private TextView         tv_rewards_rule;
    private NoScrollListView lv_rewards;

    private GWTeacherTexieRewardsAdapter rewardsAdapter;
    /**
     * Backing list shared with the adapter; dojson may swap the reference, so the adapter is reset
     * via setDatas whenever that happens.
     */
    private List<GWTeacherTexieRewardsEntity.RewardlistBean> rewardBeans;

    /**
     * Paging cursor: the messageid of the last record loaded, sent by onFooter; it stays "" until
     * a page with records arrives.
     */
    private String messageid = "";
    private String url       = "";
    private String hasbank   = "";
    private String hasapply  = "";
    /**
     * Raw "unreceive" string from the last reply, passed on unformatted to the withdrawal screen,
     * which parses it itself.
     */
    private String tixianamount = "";//提现金额
    /**
     * False while a request is in flight, true after success or failure; the right button checks
     * it so that hasapply is not read before a reply sets it.
     */
    private boolean isLoadComplete = false;//是否网络请求已经结束

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.gw_teacher_texie_rewards);
        setTitleShow(true, true);
        setTitleText("我的奖励");
        setRightText("提现");
        setRightBackgroundResource(R.drawable.selector_gw_teacher_rewards_text_bg);
        getRightButton().setTextColor(getResources().getColorStateList(R.color.gw_teacher_rewards_btn_color));

        // initData must run before initView, because the adapter is built around rewardBeans and
        // would otherwise get null.
        initData();
        initView();
        initEvent();
        onInit();
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton)
    {
        super.rightButtonOnClickListener(rightButton);
        // Tapping before any reply shows the loading toast, since hasapply is still "" then; only
        // hasapply "1" opens the withdrawal screen.
        if(isLoadComplete){
            if("1".equals(hasapply))
                jumpToApplyTixian();
            else
                base.toast("只有带班老师才能提现哦");
        }else{
            base.toast("正在加载数据中...");
        }
    }

    /**
     * 跳到申请提现界面
     */
    private void jumpToApplyTixian()
    {
        // Only hasbank and the raw amount go in the intent; the card details reach the next screen
        // through the preference saved in dojson.
        Intent intent = new Intent(this,GWTeacherTexieRewardsTixianActivity.class);
        intent.putExtra("hasbank",hasbank);
        intent.putExtra("tixianamount",tixianamount);
        startActivity(intent);
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
       if(rewardBeans==null){
           rewardBeans = new ArrayList<GWTeacherTexieRewardsEntity.RewardlistBean>();
       }
    }

    /**
     * 初始化view
     */
    private void initView()
    {
        refreshView = (XBaseRefreshView)findViewById(R.id.refresh_view);
        tv_effect_amount = (TextView)findViewById(R.id.tv_effect_amount);
        tv_not_effect_amount = (TextView)findViewById(R.id.tv_not_effect_amount);
        tv_rewards_rule = (TextView)findViewById(R.id.tv_rewards_rule);
        lv_rewards = (NoScrollListView)findViewById(R.id.lv_rewards);

        rewardsAdapter = new GWTeacherTexieRewardsAdapter(this,rewardBeans, R.layout.gw_teacher_texie_rewards_item);
        lv_rewards.setAdapter(rewardsAdapter);

        // Kept disabled until a reply with hasapply "1" turns it on in dojson.
        getRightButton().setEnabled(false);
    }

    /**
     * 初始化事件
     */
    private void initEvent()
    {
        tv_rewards_rule.setOnClickListener(clickListener);

        refreshView.setRefreshListener(new XRefreshListener()
        {
            @Override
            public void onHeaderRefresh()
            {
                onHeader();
            }

            @Override
            public void onFooterRefresh()
            {
                onFooter();
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if(id==R.id.tv_rewards_rule){
                 // url is "" until a reply sets it from info.url.
                 IntentUtils.startWebActivity(getLocalContext(), url);
            }
        }
    };

    /**
     * 加载数据
     * @param messageid 标识
     * @param sizetype 页面标识(0 分页加载 1 首次加载或下拉刷新)
     * @param isShowDialog
     */
    private void loadData(final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh){
        // Cleared on every call, so a second request started before the first returns keeps the
        // button in its loading state until one of them ends.
        isLoadComplete = false;
        loadDateFromNet("teacherRewardListApp.action", new ParamsListener()
        {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params)
            {
                // sizetype 1 means first load or pull-down, 0 means next page, as the loadData
                // docs say; messageid "0" pairs with 1 and the cursor pairs with 0.
                params.put("sizetype",""+sizetype);
                params.put("messageid",messageid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate)
            {
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isRefresh;
                intercalate.pullToRefreshView = refreshView;
            }
        }, new WebService.CallBack()
        {
            @Override
            public void success(JsonObject result)
            {
                // The flag is set only after dojson returns, so the right button sees the fresh
                // hasapply.
                dojson(result,messageid);
                isLoadComplete = true;
            }

            @Override
            public void onDb(JsonObject result, WebService webService)
            {

            }

            @Override
            public void failure(String result)
            {
                base.toast(result);
                isLoadComplete = true;
            }
        });
    }

    /**
     * 解析json
     * @param result
     */
    private void dojson(JsonObject result,String messageid)
    {
        // The messageid parameter hides the field; "0" marks a first-page reply, and the field is
        // reached through this.messageid below.
        if(result !=null && !TextUtils.isEmpty(result.toString())){
            if (!TextUtils.isEmpty(messageid) && messageid.equals("0"))
            {
                if (rewardBeans != null)
                {
                    // The list is cleared even before the reply is parsed, so a first-page reply
                    // with a bad status still leaves the list empty.
                    rewardBeans.clear();
                    rewardsAdapter.notifyDataSetChanged();
                } else
                {
                    rewardBeans = new ArrayList<>();
                }
            }

            GWTeacherTexieRewardsEntity rewardsEntity = GUtils.fromJson(result.toString(),GWTeacherTexieRewardsEntity.class);
            if(rewardsEntity != null){
                if("1".equals(rewardsEntity.status)){
                    if(rewardsEntity.info!=null){
                        //已生效金额
                        String effectAmount = "0";
                        // Missing or empty amounts show as a formatted "0" rather than blank.
                        if(!TextUtils.isEmpty(rewardsEntity.info.unreceive)){
                            effectAmount = rewardsEntity.info.unreceive;
                        }
                        tv_effect_amount.setText("￥" + CommonUtils.formate(effectAmount));

                        //待生效金额
                        String uneffectAmount = "0";
                        if(!TextUtils.isEmpty(rewardsEntity.info.uneffective)){
                            uneffectAmount = rewardsEntity.info.uneffective;
                        }
                        tv_not_effect_amount.setText("￥" + CommonUtils.formate(uneffectAmount));

                        //奖励规则链接
                        url = rewardsEntity.info.url;

                        hasbank = rewardsEntity.info.hasbank;
                        hasapply = rewardsEntity.info.hasapply;
                        // Unlike the label, this keeps the raw value, so an empty or null
                        // unreceive reaches the withdrawal screen as is and shows there as zero.
                        tixianamount = rewardsEntity.info.unreceive;

                        // The button state follows each reply, so a refresh can disable it again.
                        if("1".equals(hasapply)){
                            getRightButton().setEnabled(true);
                        }else{
                            getRightButton().setEnabled(false);
                        }

                        //保存cardinfo对象
                        SharedPreferencesUtils.saveObject(this,"cardinfo_pre","cardinfo",rewardsEntity.info.cardinfo);

                        if ("0".equals(messageid))
                        {
                            // A first page replaces the list reference with the server's list.
                            // When the server sends no list, rewardBeans becomes null and the
                            // adapter keeps the list cleared above. Later footer loads then append nothing until
                            // a first page brings a list.
                            rewardBeans = rewardsEntity.info.rewardlist;
                            if(rewardBeans != null){
                                rewardsAdapter.setDatas(rewardBeans);
                                rewardsAdapter.notifyDataSetChanged();
                            }
                        } else
                        {
                            // Footer pages append in order; a page is skipped when the server
                            // sends no list, or when an empty first page left rewardBeans null.
                            if(rewardBeans != null && rewardsEntity.info.rewardlist != null){
                                rewardBeans.addAll(rewardsEntity.info.rewardlist);
                                rewardsAdapter.setDatas(rewardBeans);
                                rewardsAdapter.notifyDataSetChanged();
                            }
                        }
                        //messageid传给服务器作为分页信息
                        if (rewardBeans != null && rewardBeans.size() > 0)
                        {
                            // Example: after a page whose last record has messageid "57", the next
                            // onFooter sends messageid "57" with sizetype 0.
                            GWTeacherTexieRewardsEntity.RewardlistBean rewardlistBean = rewardBeans.get(rewardBeans.size() - 1);
                            if (rewardlistBean != null)
                            {
                                this.messageid = rewardlistBean.messageid;
                            }
                        }
                    }
                }else{
                    base.toast(rewardsEntity.describe);
                }
            }else{
                base.toast("数据解析失败");
            }
        }
    }

    @Override
    public void onRefresh(String tag, Object object)
    {
        super.onRefresh(tag,object);
        // "refresh_tixian" is the tag the withdrawal screen passes to refresh after a successful
        // withdrawal; both tags reload from the first page without a dialog.
        if("refresh_tixian".equals(tag)){
             //刷新界面数据
             onHeader();
        }else if("edit_bank".equals(tag)){
            onHeader();
        }
    }

    @Override
    public void onInit()
    {
        // Same request as onSilent: first page with a progress dialog and no pull state.
        loadData("0",1,true,false);
    }

    @Override
    public void onHeader()
    {
        // First page driven by the pull view, without a dialog.
        loadData("0",1,false,true);
    }

    @Override
    public void onFooter()
    {
        // Uses the stored cursor; before any record has loaded this sends "" as messageid.
        loadData(messageid,0,false,true);
    }

    @Override
    public void onSilent()
    {
        loadData("0",1,true,false);
    }
}
