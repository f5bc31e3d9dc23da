/*
 * Shows a pull-to-refresh list of activity posts, with an optional image carousel above it, loaded
 * from the "foundActivityIndexApp.action" service. The view is inflated once and reused on later
 * onCreateView calls. onInit, onHeader, onFooter and onSilent all call loadData with different
 * cache, cursor and dialog flags. Network and cached replies both go to doJson, which rebuilds or
 * extends the shared list, records the paging cursor and refreshes the carousel and adapter.
 * mHasLoadedOnce turns true after any reply, including a failure, so the first-load check in
 * onActivityCreated fires at most until then.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.FindActivityEntity;
import com.torrelia.parent.kindergarten.model.entity.NewAdEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.FindActivityListAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Describe:发现，推荐页面，活动
 */
public class FindActivityFragment extends BaseFragment implements View.OnClickListener, IRefresh {

    //view fields
    PointIndicateView piv;
    ImagePagerView ipv;
    RelativeLayout rlMore;
    ImageView ivPost;
    NoScrollListView lvPosts;
    XBaseRefreshView refresh;
    /**
     * Paging cursor: the messageid of the last item in list, written by doJson and sent by
     * onFooter; null until the first reply that has items.
     */
    String messageid;

    //data fields
    FindActivityListAdapter adapter;

    private int pointWidth;
    private int pointPadding;
    private View mFragmentView;

    /**
     * Set by all three loadData callbacks and read by onActivityCreated to skip the automatic
     * first load.
     */
    public boolean mHasLoadedOnce;
    /**
     * Sent as the "type" request parameter; stays "0" unless the one-argument constructor sets it.
     */
    String type="0";
    /**
     * Replaced as a whole by doJson whenever the reply carries newadimages; the carousel click
     * guard indexes it by page position.
     */
    ArrayList<NewAdEntity> topAdEntity=new ArrayList<NewAdEntity>();
    ArrayList<String> topAdurl = new ArrayList<>();
    /**
     * The same list object is given to the adapter, so doJson changes it in place and then calls
     * adapter.initData.
     */
    ArrayList<FindActivityEntity.FindActivityInfo> list=new ArrayList<FindActivityEntity.FindActivityInfo>();;

    private RelativeLayout rlAd;

    public FindActivityFragment() {

    }

    /**
     * Android re-creates fragments through the no-argument constructor, so after re-creation type
     * falls back to "0".
     */
    @SuppressLint("ValidFragment")
    public FindActivityFragment(String type) {
        this.type=type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup run only on the first call; later calls return the same view with
        // its list and carousel intact.
        if (mFragmentView==null)
        {
            mFragmentView = View.inflate(getActivity(), R.layout.find_activity, null);
            initData();
            initView(mFragmentView);
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned for reattachment.
        ViewGroup parent = (ViewGroup)mFragmentView.getParent();
        if (parent!=null)
        {
            parent.removeAllViews();
        }
        return mFragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the parent fragment to be a BaseRadioButtonFragment; the first load runs only
        // when that parent and this fragment are both visible and no reply has arrived yet.
        if (((BaseRadioButtonFragment)getParentFragment()).isVisible&&isVisible()&&!mHasLoadedOnce) {
            onInit();
        }
    }

    private void initData() {
        // 10dp dot size and 5dp dot spacing in pixels, passed to piv.initView in doJson.
        pointWidth = Utils.dp2px(getActivity(), 10);

        pointPadding = Utils.dp2px(getActivity(), 5);
    }

    /**
     * messageid "0" asks for the first page and makes doJson clear the list; sizetype is sent as
     * text, so 1 becomes "1".
     */
    private void loadData(final boolean isCache, final String messageid, int sizetype, final boolean isShowDialog, final boolean isRefresh) {
        loadDateFromNet("foundActivityIndexApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type",type);
                params.put("childtype","-1");
                params.put("messageid",messageid);
                params.put("sizetype",""+sizetype);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // These flags and the refresh view are passed to the web service with the request,
                // which uses them for caching, pull-refresh handling and the progress dialog.
                intercalate.isCache = isCache;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isShowDialog = isShowDialog;
                intercalate.pullToRefreshView = refresh;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                mHasLoadedOnce = true;
                doJson(result,messageid);
            }

            // A cached reply goes through the same path as a network reply, so with isCache true
            // doJson can run for cached data and again for fresh data.
            @Override
            public void onDb(JsonObject result, WebService webService) {
                mHasLoadedOnce = true;
                doJson(result,messageid);
            }

            @Override
            public void failure(String result) {
                mHasLoadedOnce = true;
                base.toast(result);
            }
        });
    }
    private void doJson(JsonObject result, String messageid){
        // result+"" turns the JsonObject into JSON text for parsing; if parsing gives null, the
        // list, cursor and views stay unchanged.
        FindActivityEntity entity=GUtils.fromJson(result+"", FindActivityEntity.class);
        if (entity==null)
            return;
        // Example: onInit sends "0", so the list is cleared and filled with the first page, and
        // the cursor becomes that page's last messageid; onFooter then sends that cursor, and the
        // next page is appended, not substituted.
        if(!TextUtils.isEmpty(messageid)&&messageid.equals("0")){
            list.clear();
        }
        if(entity.info!=null) {
            list.addAll(entity.info);
        }
        // If the reply adds no items, the cursor keeps the value from the previous page.
        if(list!=null&&list.size()>0){
            this.messageid=list.get(list.size()-1).messageid;
        }
        // The dot count follows the URL count, so three URLs give three dots; when newadimages is
        // absent, the whole ad block is hidden.
        if(entity.newadimages!=null) {
            topAdEntity=entity.newadimages;
            topAdurl = entity.getTopAdList();
            rlAd.setVisibility(View.VISIBLE);
            piv.initView(topAdurl.size(), -1, -1, pointPadding, pointWidth, pointWidth);
            ipv.setRes(topAdurl);
        }
        else
        {
            rlAd.setVisibility(View.GONE);
        }
        adapter.initData(list);
    }

    /**
     * Views must be found before listeners are attached to them; the adapter is created on the
     * shared list.
     */
    private void initView(View v) {
        findViews(v);

        registerListener();

        adapter = new FindActivityListAdapter(getActivity(), list, R.layout.find_recommend_activity_item);
        lvPosts.setAdapter(adapter);
    }

    private void registerListener() {
        // Keeps the indicator dot on the carousel page being shown.
        ipv.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                piv.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pulling down reloads the first page through onHeader; pulling up loads the next page
        // through onFooter.
        refresh.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });
        ivPost.setOnClickListener(this);
        rlMore.setOnClickListener(this);
        lvPosts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the details screen for the tapped item, using its messageid.
                FindActivityEntity.FindActivityInfo info= (FindActivityEntity.FindActivityInfo) parent.getItemAtPosition(position);
                IntentUtils.startActivityDetailsActivity(getActivity(),info.messageid,null);
            }
        });
        ipv.setListener(new ImagePagerView.OnItemClickListener() {
            @Override
            public void onItemClick(FrescoImageView iamge, int position) {
                if (getActivity()==null||topAdEntity==null||topAdEntity.size()<=position||topAdEntity.get(position)==null)
                    return;
            }
        });
    }

    private void findViews(View v) {
        rlAd= (RelativeLayout) v.findViewById(R.id.rl_ad);
        piv= (PointIndicateView) v.findViewById(R.id.piv_basefind_activity);
        ipv= (ImagePagerView) v.findViewById(R.id.ipv_basefind_activity);
        rlMore= (RelativeLayout) v.findViewById(R.id.rl_find_activity_more);
        lvPosts= (NoScrollListView) v.findViewById(R.id.norolllv_find_activity_list);
        ivPost= (ImageView) v.findViewById(R.id.iv_find_activity_provide);
        refresh= (XBaseRefreshView) v.findViewById(R.id.refresh_find_activity);
        lvPosts.setFocusable(false);

        setRefreshViewTime(refresh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_find_activity_provide:

                break;
        }
    }

    @Override
    public void onInit() {
        // First load: cache allowed, first page, sizetype 1, progress dialog shown, not a pull
        // refresh.
        loadData(true, "0", 1, true, false);
    }

    @Override
    public void onHeader() {
        // Pull-down reload: no cache, first page, no dialog, marked as a pull refresh.
        loadData(false, "0", 1, false, true);
    }

    @Override
    public void onFooter() {
        // Next page: sends the stored cursor with sizetype 0.
        loadData(false, messageid, 0, false, true);
    }

    @Override
    public void onSilent() {
        // Like onInit, but skips the cache.
        loadData(false, "0", 1, true, false);
    }
}
