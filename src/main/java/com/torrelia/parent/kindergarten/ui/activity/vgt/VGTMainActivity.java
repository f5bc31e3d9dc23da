/*
 * Shows the fresh-food service home screen: a list whose header holds school and service info,
 * filled from the "indexApp.action" request. onCreate sets up data holders, then views, then
 * listeners, then starts the first load through onInit. Every load goes through loadData, and its
 * success handler hands the "info" object to doJson. doJson parses it into the inherited
 * vgtMainEntity, saves IDs and tips, builds a one-entry address list, switches the header between
 * service and non-service layouts, appends goods, and stores the last item's messageid as the next
 * page cursor. Header clicks and item purchase clicks open other screens and pass vgtMainEntity as
 * an extra.
 */
package com.torrelia.parent.kindergarten.ui.activity.vgt;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.Utils;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.entity.VGTMainEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseCaramActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.core.WebViewShowActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.VGTMainAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 幼鲜通的操作界面
 */
public class VGTMainActivity extends VGTBaseActivity implements IRefresh {

    /**
     * Pull-to-refresh wrapper. The header view and the adapter are attached to its inner ListView.
     */
    private RefreshListView refreshListView;
    private TextView tvNoData;
    private LinearLayout llService;

    private FrescoImageView topImage; //头部广告图片
    private ImagePagerView ipvTop; //头部广告页面
    private PointIndicateView pivTop; //头部广告点指示器

    private LinearLayout llAtServiceNum;
    private LinearLayout llServiceDays;

    private LinearLayout llNotService;
    private LinearLayout llAlreadySeviceNum;

    //头部的几个内容
    private TextView tvSchoolName; //学校名称
    private LinearLayout llEveryDispatch; //每日配送商品
    private TextView tvAlreadyServiceNum;
    private TextView tvAtServiceNum; //服务使用数量
    private TextView tvDipatchDays; //配送使用天数
    private TextView tvGotoOrder; //续订(订购)商品
    private TextView tvGotoServiceIntroduce; //跳转到介绍界面

    private RelativeLayout rlSafe;

    /**
     * Logged-in user, read once in initData. doJson uses its name and account when the server
     * leaves the receiver name or phone empty.
     */
    private ResultUser resultUser; //登录用户

    private View headerView;
    /**
     * Backing list shared with mainAdapter. It is cleared only when a load is made with messageid
     * "0" and is appended to on every load where isfresh is "1".
     */
    private ArrayList<VGTMainEntity.GoodsAndArrive> datas;
    private VGTMainAdapter mainAdapter;
    /**
     * Paging cursor for onFooter. doJson sets it to the messageid of the last item in datas after
     * each load, so the next footer request continues from there.
     */
    private String messageid = ""; // 加载更多标识
    /**
     * Set by goToDataChange. doJson sends the data-changed broadcast once after the next load and
     * then clears the flag.
     */
    private boolean isRefreshData = false;

    private ArrayList<String> topAdUrls; //头部界面的ImagePaperView数据

    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.vgt_main_layout);
        hideTitle(true);
        // Order matters here. initData must create datas before initView builds the adapter on it.
        // initView must look up the header views before initEvent attaches listeners to them.
        // onInit runs last so the first request has views to fill.
        initData();
        initView();
        initEvent();
        onInit();
    }

    private void initData() {
        datas = new ArrayList<>();
        topAdUrls = new ArrayList<>();
        resultUser = getMyInfo();
    }

    private void initView() {
        refreshListView = (RefreshListView) findViewById(R.id.vgt_refresh_view);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        // Inflated with no parent because the ListView adopts it as a header. That is why it is
        // not attached to a layout here.
        headerView = LayoutInflater.from(this).inflate(R.layout.vgt_main_header_layout,null);
        //初始化refreshListview的headerview的各个组件
        initHeaderView(headerView);
        // The header is added before setAdapter, which older ListView versions require.
        refreshListView.getListView().addHeaderView(headerView);
        refreshListView.getListView().setDivider(new ColorDrawable(0xeeeeee));
        // Divider height is given as 5 dp and converted to pixels for this screen's density.
        refreshListView.getListView().setDividerHeight(Utils.dp2px(this,5));
        //设置下拉刷新的时间
        setRefreshViewTime(refreshListView.getRefreshView());
        //1.获取到适配器
        mainAdapter = new VGTMainAdapter(this,datas, R.layout.vgt_main_item);
        //设置适配器
        refreshListView.getListView().setAdapter(mainAdapter);
        headerView.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        //头部控件跳转到介绍界面
        topImage.setOnClickListener(clickListener);
        llService.setOnClickListener(clickListener);
        tvGotoOrder.setOnClickListener(clickListener);
        rlSafe.setOnClickListener(clickListener);
        refreshListView.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // Pull-down reloads the first page without a blocking dialog. Pull-up asks for the
                // page after the stored messageid cursor.
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });
        //监听子Item的购买事件，跳转到详情界面
        mainAdapter.setOnMainPurchaseClickListener(new VGTMainAdapter.OnMainPurchaseClickListener() {
            @Override
            public void onMainPurchaseClick(View view, VGTMainEntity.Goods goods) {
                // Items without goods data are ignored, so jumpToDetail always receives an id.
                if(goods == null ){
                    return;
                }
                jumpToDetail(goods.id);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the intro page only when describeurl is non-empty, otherwise shows a toast. If no
        // data has loaded yet (vgtMainEntity is null), the tap does nothing. Unlike the
        // header-image path, it does not pass "deanisshowmore".
        tvGotoServiceIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vgtMainEntity != null) {
                    if (vgtMainEntity != null && !TextUtils.isEmpty(vgtMainEntity.describeurl)) {
                        Intent intent = new Intent(VGTMainActivity.this, WebViewShowActivity.class);
                        intent.putExtra("url", vgtMainEntity.describeurl);
                        intent.putExtra("isShowMore", true);
                        intent.putExtra("title", "幼鲜通介绍");
                        intent.putExtra("sharetitle", vgtMainEntity.sharetitle);
                        intent.putExtra("sharecontent", vgtMainEntity.sharecontent);
                        startActivity(intent);
                    } else {
                        base.toast("对不起,暂无相关介绍");
                    }
                }
            }
        });
    }

    /**
     * Opens the goods detail screen in "purchase" mode. The current vgtMainEntity goes along with
     * it, so the detail screen gets the school address list built in doJson.
     */
    private void jumpToDetail(String goodsid) {
        Intent intent = new Intent(VGTMainActivity.this,VGTFoodDetailsActivity.class);
        intent.putExtra("goodsid",goodsid);
        intent.putExtra("initParam","purchase");
        intent.putExtra("mainentity",vgtMainEntity);
        startActivity(intent);
    }


    /**
     * Shared handler for the header views, chosen by view id. The top image and the service row
     * open the intro page only when describeurl is non-empty, and do nothing otherwise. The order
     * button and the safety row start their screens even before any data has loaded.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_image :
                    if(vgtMainEntity != null) {
                        if (vgtMainEntity != null && !TextUtils.isEmpty(vgtMainEntity.describeurl)) {
                            Intent intent = new Intent(VGTMainActivity.this, WebViewShowActivity.class);
                            intent.putExtra("url", vgtMainEntity.describeurl);
                            intent.putExtra("isShowMore", true);
                            intent.putExtra("deanisshowmore", false);
                            intent.putExtra("sharetitle", vgtMainEntity.sharetitle);
                            intent.putExtra("sharecontent", vgtMainEntity.sharecontent);
                            intent.putExtra("title", "幼鲜通介绍");
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.ll_service :
                    if(vgtMainEntity != null) {
                        if (vgtMainEntity != null && !TextUtils.isEmpty(vgtMainEntity.describeurl)) {
                            Intent intent = new Intent(VGTMainActivity.this, WebViewShowActivity.class);
                            intent.putExtra("url", vgtMainEntity.describeurl);
                            intent.putExtra("isShowMore", true);
                            intent.putExtra("deanisshowmore", false);
                            intent.putExtra("sharetitle", vgtMainEntity.sharetitle);
                            intent.putExtra("sharecontent", vgtMainEntity.sharecontent);
                            intent.putExtra("title", "幼鲜通介绍");
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.tv_goto_order :
                    Intent intent = new Intent(VGTMainActivity.this,VGTSelectFoodActivity.class);
                    // vgtMainEntity may still be null here if no load has succeeded yet.
                    intent.putExtra("mainentity",vgtMainEntity);
                    startActivity(intent);
                    break;
                case R.id.rl_safe :
                    Intent intent1 = new Intent(VGTMainActivity.this, BaseCaramActivity.class);
                    intent1.putExtra("initParam", "youxiant");
                    startActivity(intent1);
                    break;
                default :
                    break;
            }
        }
    };


    /**
     * Looks up every header widget on the inflated header, not on the activity layout, since these
     * ids live in vgt_main_header_layout. The no-data label starts hidden, and the top image gets
     * a bundled drawable.
     */
    private void initHeaderView(View headerView) {
        llService = (LinearLayout) headerView.findViewById(R.id.ll_service);
        tvNoData = (TextView) headerView.findViewById(R.id.tv_no_data);
        tvNoData.setVisibility(View.GONE);

        llEveryDispatch = (LinearLayout) headerView.findViewById(R.id.ll_every_dispatch);
        llAtServiceNum = (LinearLayout) headerView.findViewById(R.id.ll_at_service_num);
        llServiceDays = (LinearLayout) headerView.findViewById(R.id.ll_service_days);

        llNotService = (LinearLayout) headerView.findViewById(R.id.ll_not_service);
        llAlreadySeviceNum = (LinearLayout) headerView.findViewById(R.id.ll_already_service_num);
        tvGotoServiceIntroduce = (TextView) headerView.findViewById(R.id.tv_goto_service_introduce);
        tvAlreadyServiceNum = (TextView) headerView.findViewById(R.id.tv_already_service_num);

        topImage = (FrescoImageView) headerView.findViewById(R.id.top_image);
        ipvTop = (ImagePagerView) headerView.findViewById(R.id.ipv_top);
        pivTop = (PointIndicateView) headerView.findViewById(R.id.piv_top);
        tvSchoolName = (TextView) headerView.findViewById(R.id.tv_school_name);
        tvAtServiceNum = (TextView) headerView.findViewById(R.id.tv_at_service_num);
        tvDipatchDays = (TextView) headerView.findViewById(R.id.tv_dispatch_days);
        tvGotoOrder = (TextView) headerView.findViewById(R.id.tv_goto_order);
        rlSafe = (RelativeLayout) headerView.findViewById(R.id.rl_safe);

        topImage.setImageUri(R.drawable.vgt_top_bg);

    }

    /**
     *
     * @param messageid    标识
     * @param sizetype     表示刷新数量
     * @param isShowDialog 是否显示加载框
     * @param isRefresh    是否为下拉刷新
     */
    private void loadData(final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh) {
        //更新主界面
        loadDateFromNet("indexApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", messageid);
                params.put("sizetype", "" + sizetype);
                params.put("userroleid", "" + pre.getUser().getUserroleid());
                params.put("userid", "" + pre.getUser().getUid());
                params.put("schoolid", "" + pre.getUser().getSchoolid());
                params.put("password", "" + pre.getUser().getUserPassword());
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isYXuanT = true;
                // Caching is turned off, so each call asks the server for current data.
                intercalate.isCache = false;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isShowDialog = isShowDialog;
                intercalate.pullToRefreshView = refreshListView.getRefreshView();
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                Log.d("TAG"," load data success");
                String status = GUtils.getString(result,"status");
                String describe = GUtils.getString(result,"describe");
                // Only status "1" is handled as success. Any other status shows the server's
                // describe text, and the list and header stay unchanged.
                if("1".equals(status)) {
                    headerView.setVisibility(View.VISIBLE);
                    JsonObject info = GUtils.getAsJsonObject(result, "info");
                    // The messageid passed in is the one this request was sent with, not the
                    // field. doJson uses it to decide whether to clear the list.
                    doJson(info, messageid);
                } else {
                    base.toast(describe);
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                Log.d("TAG","load data fail");
                base.toast(result);
            }
        });

    }

    /**
     * A null info object skips everything, including the pending broadcast. A request with
     * messageid "0" clears datas first, so a refresh replaces the list instead of adding to it.
     */
    private void doJson(JsonObject result,String messageid) {
        if (result != null) {
            if (!TextUtils.isEmpty(messageid)) {
                if (messageid.equals("0") && datas != null) {
                    datas.clear();
                    mainAdapter.initData(datas);
                }
            }
            vgtMainEntity = GUtils.fromJson(result.toString(), VGTMainEntity.class);
            //正式存到UserId中
            if(vgtMainEntity != null) {
                UserIdAndPasswordInfo user = pre.getUser();
                user.setYuserid(vgtMainEntity.yuserid);
                user.setYschoolid(vgtMainEntity.yschoolid);
                pre.setUserId(user);

                SharedPreferencesUtil.init(this,"vgt_entity");
                SharedPreferencesUtil.putString("key_tips",vgtMainEntity.tips);
                SharedPreferencesUtil.putString("key_posttime",vgtMainEntity.posttime);
                SharedPreferencesUtil.putString("key_post_tips",vgtMainEntity.posttips);
            }

            if(vgtMainEntity != null) {
                // The list is rebuilt on every load as one default address made from the school
                // fields. Any addresslist parsed from the response is replaced.
                vgtMainEntity.addresslist = new ArrayList<>();
                VGTMainEntity.SchoolAddress address = vgtMainEntity.new SchoolAddress();
                address.username = vgtMainEntity.schoolname;
                address.address = vgtMainEntity.address;
                address.reciver = vgtMainEntity.reciver;
                address.tel = vgtMainEntity.tel;
                address.isdefault = "1";
                address.messageid = vgtMainEntity.messageid;
                address.schooladress = vgtMainEntity.schooladress;
                //修改信息,如果没有接受人姓名和手机号,都跟报名的时候一样
                if(TextUtils.isEmpty(address.reciver) && resultUser != null) {
                    address.reciver = resultUser.getName();
                }
                if(TextUtils.isEmpty(address.tel) && resultUser != null) {
                    address.tel = resultUser.getAccount();
                }
                vgtMainEntity.addresslist.add(address);



                // An isfresh of "1" shows the active-service layout and appends the goods. Any
                // other value shows the not-in-service layout, leaves datas as it is, and hides
                // the order button. The order button is visible only when isbuy is also "1".
                if("1".equals(vgtMainEntity.isfresh)) {
                    llNotService.setVisibility(View.GONE);
                    llEveryDispatch.setVisibility(View.VISIBLE);
                    llAtServiceNum.setVisibility(View.VISIBLE);
                    llAlreadySeviceNum.setVisibility(View.GONE);
                    llServiceDays.setVisibility(View.VISIBLE);
                    if ("1".equals(vgtMainEntity.isbuy)) {
                        tvGotoOrder.setVisibility(View.VISIBLE);
                    } else {
                        tvGotoOrder.setVisibility(View.INVISIBLE);
                    }
                    if(vgtMainEntity.list != null && vgtMainEntity.list.size() > 0) {
                        datas.addAll(vgtMainEntity.list);
                        mainAdapter.initData(datas);
                    }
                    // The no-data label follows the adapter count after appending. A footer page
                    // that returns no goods keeps the earlier items and keeps the label hidden.
                    if (mainAdapter.getCount() > 0) {
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    updateHeaderView(true);
                } else {
                    llNotService.setVisibility(View.VISIBLE);
                    llEveryDispatch.setVisibility(View.GONE);
                    llAtServiceNum.setVisibility(View.GONE);
                    llAlreadySeviceNum.setVisibility(View.VISIBLE);
                    llServiceDays.setVisibility(View.INVISIBLE);
                    tvGotoOrder.setVisibility(View.INVISIBLE);
                    updateHeaderView(false);
                }
            }

            //处理头部广播advertise
            if(vgtMainEntity != null && vgtMainEntity.advertise != null) {
                // Collects the URL of each non-null advertise entry into topAdUrls.
                topAdUrls = getTopAdUrls();
            }

            // Example: a first load returns 10 goods, so the cursor becomes item 10's messageid.
            // onFooter then sends that value with sizetype 0, and 5 returned goods grow datas to
            // 15. If datas is empty, the previous cursor is kept.
            if(datas != null && datas.size() > 0) {
                VGTMainEntity.GoodsAndArrive goodsAndArrive = datas.get(datas.size() - 1);
                if(goodsAndArrive != null) {
                    this.messageid = goodsAndArrive.messageid;
                }
            }
            // The broadcast is sent only after a load that goToDataChange asked for, and only once
            // per request.
            if(isRefreshData) {
                isRefreshData = false;
                sendDataChangedBroadcast();
            }
        }
    }

    /**
     * Returns a new list each call with one URL per non-null advertise entry, in server order.
     * With no entity or no advertise list, it returns an empty list.
     */
    private ArrayList<String> getTopAdUrls() {
        ArrayList<String> result = new ArrayList<>();
        if(vgtMainEntity != null && vgtMainEntity.advertise != null) {
            for(int i  = 0; i < vgtMainEntity.advertise.size();i++) {
                VGTMainEntity.AdviseEntity entity = vgtMainEntity.advertise.get(i);
                if(entity != null) {
                    result.add(entity.url);
                }
            }
        }
        return result;
    }

    /**
     * The flag selects the layout filled. True (isfresh "1") writes index to the at-service count
     * and the real days. False writes index to the already-served count and days as "0".
     */
    private void updateHeaderView(boolean isbuy) {
        if(isbuy) {
            if(vgtMainEntity != null) {
                tvSchoolName.setText(vgtMainEntity.schoolname);
                tvAtServiceNum.setText(vgtMainEntity.index);
                tvDipatchDays.setText(vgtMainEntity.days);
            }
        } else {
            if(vgtMainEntity != null) {
                tvSchoolName.setText(vgtMainEntity.schoolname);
                tvAlreadyServiceNum.setText(vgtMainEntity.index);
                tvDipatchDays.setText("0");
            }
        }
    }

    @Override
    public void onInit() {
        loadData("0", 1, true,false);
    }

    @Override
    public void onHeader() {
        loadData("0", 1, false,true);
    }

    @Override
    public void onFooter() {
        loadData(messageid, 0, false, true);
    }

    @Override
    public void onSilent() {
        // Same request as onInit: first page, with dialog, not a pull refresh.
        loadData("0", 1, true,false);
    }

    @Override
    public void goToDataChange(String action) {
        // Only "action_vgt_get_info" is handled. It marks the reload so that doJson sends the
        // data-changed broadcast when the reload finishes.
        if("action_vgt_get_info".equals(action)) {
            isRefreshData = true;
            onInit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
