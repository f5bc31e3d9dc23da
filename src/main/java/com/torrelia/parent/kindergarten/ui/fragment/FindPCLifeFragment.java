/*
 * Shows a pull-to-refresh list of parenting posts, with an optional image carousel above it,
 * loaded from the "foundChildrenIndexApp.action" service. The view is inflated once and reused;
 * isPrepare marks that setup has finished. The first load is triggered from onResume while the
 * parent tab is visible and no reply has arrived yet. An EventBus message tagged "circle" also
 * forces a reload. onInit, onHeader, onFooter and onSilent all go through loadData, whose replies
 * reach doJson, which maintains the shared post list, its paging cursor and the carousel. Tapping
 * a post opens PCLifeDetailActivity, and the post button opens PostedActivity.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.torrelia.parent.kindergarten.model.entity.FindChildrenEntity;
import com.torrelia.parent.kindergarten.model.entity.FindRecommendEntity;
import com.torrelia.parent.kindergarten.model.entity.NewAdEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbRefreshUiMessage;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.core.PCLifeDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.PostedActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.FindRecommendListAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Describe:发现，推荐页面，育儿
 */
public class FindPCLifeFragment extends BaseFragment implements View.OnClickListener, IRefresh {

    //view fields
    PointIndicateView piv;
    ImagePagerView ipv;
    RelativeLayout rlMore;
    ImageView ivPost;
    NoScrollListView lvPosts;
    XBaseRefreshView refresh;
    //data fields
    FindRecommendListAdapter adapter;

    private int pointWidth;
    private int pointPadding;
    /**
     * Paging cursor: the messageid of the last post in list, set by doJson and sent by onFooter;
     * null before any items arrive.
     */
    String messageid;
    /**
     * True once onCreateView has built the views, so the event handler never triggers a load that
     * would touch views that do not exist yet.
     */
    private boolean isPrepare;

    /**
     * Set by every loadData callback, including failure, so onResume stops auto-loading after the
     * first reply of any kind.
     */
    public boolean mHasLoadedOnce;
    /**
     * Sent as the "type" request parameter; "0" unless set through the one-argument constructor.
     */
    String type="0";
    /**
     * The same list instance backs the adapter, and jumpToDetail indexes it directly by the tapped
     * row position.
     */
    ArrayList<FindRecommendEntity.FindChildrenInfoPost> list=new ArrayList<FindRecommendEntity.FindChildrenInfoPost>();
    ArrayList<NewAdEntity> topAdEntity=new ArrayList<NewAdEntity>();
    ArrayList<String> topAdurl = new ArrayList<>();
    private View mFragmentView;
    private RelativeLayout rlAd;

    public FindPCLifeFragment() {

    }

    /**
     * Android re-creates fragments with the no-argument constructor, so a re-created instance
     * sends type "0".
     */
    @SuppressLint("ValidFragment")
    public FindPCLifeFragment(String type) {
        this.type=type;
    }

    /**
     * Delivered on the main thread, so onInit and the view updates that follow run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    @Override
    public void doEvbRefreshUi(EvbRefreshUiMessage message) {
        // Reloads only for the "circle" tag and only after the views exist; other tags and null
        // messages are ignored.
        if (message!=null&& !TextUtils.isEmpty(message.tag)&&message.tag.equals("circle")&&isPrepare)
        {
            onInit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires the parent fragment to be a BaseRadioButtonFragment; running this on each
        // resume lets a tab that was hidden at creation load the first time it is shown.
        if(((BaseRadioButtonFragment)getParentFragment()).isVisible&&isVisible()&&!mHasLoadedOnce)
        {
            onInit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout, sets up the views and then sets isPrepare; later
        // calls reuse the same view and data.
        if (mFragmentView==null)
        {
            mFragmentView = View.inflate(getActivity(), R.layout.find_pclife_selected_fragment, null);
            initData();
            initView(mFragmentView);
            isPrepare=true;
        }
        // A View can have only one parent, so the cached view is removed from its previous
        // container before it is returned.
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

    private void initData() {
        // Dot size of 10dp and spacing of 5dp in pixels, used when doJson sizes the indicator.
        pointWidth = Utils.dp2px(getActivity(), 10);

        pointPadding = Utils.dp2px(getActivity(), 5);
    }

    /**
     * A messageid of "0" requests the first page; sizetype is sent as text, for example 1 becomes
     * "1".
     */
    private void loadData(final boolean isCache, final String messageid, int sizetype, final boolean isShowDialog, final boolean isRefresh) {
        loadDateFromNet("foundChildrenIndexApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type",type);
                params.put("speech","1");
                params.put("messageid",messageid);
                params.put("sizetype",""+sizetype);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // The flags and refresh view are handed to the web service;
                // refreshCompleteDelayTime is 2000 milliseconds.
                intercalate.isCache = isCache;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isShowDialog = isShowDialog;
                intercalate.pullToRefreshView = refresh;
                intercalate.refreshCompleteDelayTime = 2000l;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                mHasLoadedOnce=true;
                doJson(result,messageid);
            }

            // Cached replies follow the same path as network replies, so one request can run
            // doJson twice.
            @Override
            public void onDb(JsonObject result, WebService webService) {
                mHasLoadedOnce=true;
                doJson(result,messageid);
            }

            @Override
            public void failure(String result) {
                mHasLoadedOnce=true;
                base.toast(result);
            }
        });
    }
    private void doJson(JsonObject result, String messageid){
        // The list is cleared before parsing, so on a first-page request whose reply fails to
        // parse, the list is emptied but the adapter is not refreshed.
        if(!TextUtils.isEmpty(messageid)&&messageid.equals("0")){
            list.clear();
        }
        // result+"" turns the JsonObject into JSON text for GUtils.fromJson.
        FindChildrenEntity entity=GUtils.fromJson(result+"", FindChildrenEntity.class);
        if (entity==null)
            return;
        if(entity.info!=null) {
            list.addAll(entity.info);
        }
        // Example: the first page's last post becomes the cursor; onFooter sends it, and the next
        // page is appended after it. A reply with no posts keeps the old cursor.
        if(list!=null&&list.size()>0){
            this.messageid=list.get(list.size()-1).messageid;
        }
        // The carousel is filled only while the fragment is attached to an activity; otherwise, or
        // when newadimages is absent, the ad block is hidden.
        if(entity.newadimages!=null&&getActivity()!=null&&getActivity().getResources()!=null) {
            rlAd.setVisibility(View.VISIBLE);
            topAdEntity = entity.newadimages;
            topAdurl = entity.getTopAdList();
            // One indicator dot per image URL, so four URLs give four dots.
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
     * Views are found before listeners are registered on them, and the adapter is created on the
     * shared list.
     */
    private void initView(View v) {
        findViews(v);
        registerListener();

        adapter = new FindRecommendListAdapter(getActivity(), list, R.layout.find_recommend_list_item);
        lvPosts.setAdapter(adapter);
    }

    private void registerListener() {
        // Moves the indicator dot to match the carousel page.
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
        // Pulling down reloads the first page; pulling up fetches the page after the cursor.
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

                jumpToDetail(position);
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

    private void jumpToDetail(int position)
    {
        // Uses the row position as an index into list, which assumes the rows line up with list
        // entries one to one.
        FindRecommendEntity.FindChildrenInfoPost findChildrenInfoPost = list.get(position);
        if (findChildrenInfoPost!=null)
        {
            String circleid = findChildrenInfoPost.messageid;
            String iscollection = findChildrenInfoPost.iscollection;
            // The detail screen receives the post's messageid as "circleid" and its iscollection
            // value.
            Intent intent = new Intent(getActivity(), PCLifeDetailActivity.class);
            intent.putExtra("circleid",circleid);
            intent.putExtra("iscollection",iscollection);
            startActivity(intent);
        }
    }

    /**
     * All views come from the inflated layout, and the list is made non-focusable.
     */
    private void findViews(View v) {
        rlAd= (RelativeLayout) v.findViewById(R.id.rl_ad);
        piv= (PointIndicateView) v.findViewById(R.id.piv_basefind_pclife_selected);
        ipv= (ImagePagerView) v.findViewById(R.id.ipv_basefind_pclife_selected);
        rlMore= (RelativeLayout) v.findViewById(R.id.rl_find_pclife_more);
        lvPosts= (NoScrollListView) v.findViewById(R.id.norolllv_find_pclife_list);
        ivPost= (ImageView) v.findViewById(R.id.iv_find_pclife_post);
        refresh= (XBaseRefreshView) v.findViewById(R.id.refresh_find_pclife);
        lvPosts.setFocusable(false);

        setRefreshViewTime(refresh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_find_pclife_post:
                // Opens the screen for writing a new post.
                Intent intent = new Intent(getActivity(), PostedActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onInit() {
        // First load: cache allowed, first page, sizetype 1, dialog shown.
        loadData(true, "0", 1, true, false);
    }

    @Override
    public void onHeader() {
        // Pull-down reload: fresh data, first page, no dialog, pull refresh.
        loadData(false, "0", 1, false, true);
    }

    @Override
    public void onFooter() {
        // Next page after the stored cursor, with sizetype 0.
        loadData(false, messageid, 0, false, true);
    }

    @Override
    public void onSilent() {
        // Same request as onInit without the cache.
        loadData(false, "0", 1, true, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
