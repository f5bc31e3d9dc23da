/*
 * Shows a pull-to-refresh teaching page with a banner pager and dot indicator, live and video
 * lists, and a search box. onCreateView inflates the layout, wires the views in initView, then
 * calls onInit, which fetches the index data through loadDateFromNet. A header pull calls onHeader
 * to fetch it again. The success callback stores the parsed TeachData in datas and passes it to
 * showView. The banner click handler reads datas later to find the link for the tapped image.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.LiveEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.TeachData;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseWebActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.core.MicroSchoolDetailsActivity;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.Livelayout;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.LinkedHashMap;

/**
 * Of the IRefresh methods, onInit loads with a progress dialog and onHeader loads as a pull
 * refresh. onFooter and onSilent have empty bodies.
 */
public class BaseFindBabyTeachFragment extends BaseFragment implements View.OnClickListener, IRefresh {

    private ImagePagerView teachschool_viewpager;
    private PointIndicateView teachschool_indicator;
    private TextView live_all;
    private TextView video_all;
    private EditText search_edit;
    private RelativeLayout search_icon;
    private Livelayout live_data;
    private Livelayout video_data;
    private XBaseRefreshView refreshview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so it is not attached to container. Because
        // onInit runs before the view is returned, a load starts every time the view is created.
        View v = View.inflate(getActivity(), R.layout.find_baby_teach_fragment, null);
        initView(v);
        onInit();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initView(View v) {
        teachschool_viewpager = (ImagePagerView) v.findViewById(R.id.teachschool_viewpager);
        teachschool_indicator = (PointIndicateView) v.findViewById(R.id.teachschool_indicator);
        live_all = (TextView) v.findViewById(R.id.live_all);
        video_all = (TextView) v.findViewById(R.id.video_all);
        // The search box and its icon sit inside the teachschool_search layout, so they are looked
        // up within that view rather than from the root.
        search_edit = (EditText) v.findViewById(R.id.teachschool_search).findViewById(R.id.search_edit);
        search_icon = (RelativeLayout) v.findViewById(R.id.teachschool_search).findViewById(R.id.search_icon);
        live_data = (Livelayout) v.findViewById(R.id.live_data);
        video_data = (Livelayout) v.findViewById(R.id.video_data);
        refreshview = (XBaseRefreshView) v.findViewById(R.id.refreshview);
        // Only pull-down refresh is used, which is why the footer callback below is empty.
        refreshview.setFooterRefreshEnable(false);
        refreshview.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
            }
        });
        // Tapping a live or video item opens MicroSchoolDetailsActivity with the tapped LiveEntity
        // under the extra "data". Putting it in the Intent requires LiveEntity to be Serializable
        // or Parcelable.
        live_data.setOnItemClickListener(new Livelayout.OnItemClickListener() {
            @Override
            public void onItemClick(LiveEntity entity) {
                Intent intent = new Intent(getActivity(), MicroSchoolDetailsActivity.class);
                intent.putExtra("data", entity);
                startActivity(intent);
            }
        });
        video_data.setOnItemClickListener(new Livelayout.OnItemClickListener() {
            @Override
            public void onItemClick(LiveEntity entity) {
                Intent intent = new Intent(getActivity(), MicroSchoolDetailsActivity.class);
                intent.putExtra("data", entity);
                startActivity(intent);
            }
        });
        live_all.setOnClickListener(this);
        video_all.setOnClickListener(this);
        search_icon.setOnClickListener(this);
        teachschool_viewpager.setListener(new ImagePagerView.OnItemClickListener() {
            @Override
            public void onItemClick(FrescoImageView iamge, int position) {
                // The pager position is used as an index into topurl, so a link opens only when
                // datas has loaded and both lists exist with equal sizes. Before the first
                // successful load, or when the sizes differ, a tap does nothing. Example: with
                // three images and three URLs, tapping position 2 opens topurl.get(2) in
                // BaseWebActivity under a fixed title.
                if (datas != null && datas.adimages != null && datas.adimages.topurl != null
                        && datas.adimages.topimages != null
                        && datas.adimages.topurl.size() == datas.adimages.topimages.size()) {
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    intent.putExtra("url", datas.adimages.topurl.get(position));
                    intent.putExtra("title", "详情");
                    startActivity(intent);
                }
            }
        });
        teachschool_viewpager.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator on the same page as the banner.
                teachschool_indicator.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void showView(TeachData data) {
        if (data != null) {
            // A list longer than five is cut to its first four in place, because subList(4,
            // size).clear() removes index 4 onward from the list itself. A list of seven keeps
            // items 0 to 3, while a list of exactly five passes through unchanged. The cut also
            // stays in datas, since that is the same object.
            if (data.live != null && data.live.size() > 5) {
                data.live.subList(4, data.live.size()).clear();
            }
            if (data.video != null && data.video.size() > 5) {
                data.video.subList(4, data.video.size()).clear();
            }
            live_data.setData(data.live);
            video_data.setData(data.video);
            // The banner and indicator are reset only when image URLs came back. A response
            // without adimages leaves the previous banner showing, and the indicator gets one dot
            // per image.
            if (data.adimages != null && data.adimages.topimages != null) {
                teachschool_viewpager.setRes(data.adimages.topimages);
                teachschool_indicator.initView(data.adimages.topimages.size(), -1, -1, -1, -1, -1);
            }
        }
    }

    /**
     * Holds the last parsed response. The load callback writes it and the banner click handler
     * reads it; it is null until the first successful load.
     */
    private TeachData datas;

    /**
     * 首页
     * 教学数据
     */
    public void loadData(final boolean isShowDialog, final boolean isRefresh) {
        loadDateFromNet("foundMicroSchoolIndexApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // The two flags tell the request whether to show a progress dialog and whether it
                // is a pull refresh. refreshview is passed along with them.
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isRefresh;
                intercalate.pullToRefreshView = refreshview;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // Only the info member of the response is mapped to TeachData. It replaces datas
                // before the views are updated, so banner clicks use the new URLs.
                JsonObject info = GUtils.getAsJsonObject(result, "info");
                datas = GUtils.fromJson(info.toString(), TeachData.class);
                showView(datas);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Each of the three buttons shows only a toast that names the live list, the video list or
        // search.
        if (v.getId() == R.id.live_all) {
            base.toast("直播列表");
        } else if (v.getId() == R.id.video_all) {
            base.toast("视频列表");
        } else if (v.getId() == R.id.search_icon) {
            base.toast("搜索");
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onInit() {
        // The first load shows a progress dialog. A header pull goes through onHeader and loads
        // without the dialog, marked as a pull refresh.
        loadData(true, false);
    }

    @Override
    public void onHeader() {
        loadData(false, true);
    }

    @Override
    public void onFooter() {

    }

    @Override
    public void onSilent() {

    }

}
