/*
 * Shows one student's feature entries in a sticky-header grid, paged by month from the
 * babyFeatureDetailApp action. The student comes from the OpenStatusBean passed in the launching
 * intent, and onCreate builds the views and then calls onInit for the first load. Every load goes
 * through loadData, whose success path hands the JSON to dojson. dojson either replaces or extends
 * the list the adapter shows, and records the month of the last item in the messageid field, which
 * the next footer pull sends back as the date.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.StickyHeaderGrid.StickyGridHeadersGridView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.GWTeacherTexieDetailEntity;
import com.torrelia.parent.kindergarten.model.entity.GWTeacherTexieEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.growth.GWTeacherDetailAdapterOld;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GWTeacherTexieDetailActivityOld extends BaseTitleActivity implements IRefresh {

    private LinearLayout llPublishTexie;
    private StickyGridHeadersGridView headersGridView;
    private XBaseRefreshView refresh;
    /**
     * Read once in onCreate from the "openstatusbean" extra; when it is absent, studentid and
     * stundename keep their empty defaults, so the title is blank and requests carry an empty
     * studentid.
     */
    private GWTeacherTexieEntity.OpenStatusBean openBean;
    private GWTeacherDetailAdapterOld detailAdapter;
    private List<GWTeacherTexieDetailEntity.InfoBean> infoBeans;
    /**
     * Month of the last loaded item, written by dojson after each successful load and sent as the
     * date by onFooter; it starts empty, so a footer pull before any load succeeds sends an empty
     * date.
     */
    private String messageid = "";
    private String studentid = "";
    private String stundename = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            openBean = (GWTeacherTexieEntity.OpenStatusBean) i.getSerializableExtra("openstatusbean");
            if (openBean != null) {
                studentid = openBean.studentid;
                stundename = openBean.studentname;
            }
        }

        initConetntView(R.layout.gw_teacher_texie_detail_old);
        setTitleShow(true, false);
        setTitleText(stundename);
        // initData must run before initView because the adapter is built around the infoBeans list
        // it creates; onInit starts the first load only after the listeners are attached.
        initData();
        initView();
        initEvent();
        onInit();
    }

    private void initData() {
        infoBeans = new ArrayList<>();
    }

    private void initView() {
        llPublishTexie = (LinearLayout) findViewById(R.id.ll_publish_texie);
        refresh = (XBaseRefreshView) findViewById(R.id.refresh);
        headersGridView = (StickyGridHeadersGridView) findViewById(R.id.gv_texie_detail);
        detailAdapter = new GWTeacherDetailAdapterOld(this, infoBeans);
        headersGridView.setAdapter(detailAdapter);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initEvent() {
        llPublishTexie.setOnClickListener(clickListener);
        headersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the image viewer with no extras, so the clicked position is only logged.
                Log.d("TAG6", "onItemClick=" + position);
                Intent i = new Intent(GWTeacherTexieDetailActivityOld.this, GWBaseImageViewerActivity.class);
                startActivity(i);

            }
        });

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
        
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_publish_texie) {
                jumpToPublish();
            }
        }
    };

    private void jumpToPublish() {
        Intent i = new Intent(GWTeacherTexieDetailActivityOld.this, GWteacherPublishTexieAcitivity.class);
        i.putExtra("studentid", studentid);
        startActivity(i);
    }

    /**
     * @param messageid 0=全部数据，否则为已加载的最后一条数据的月份
     */
    private void loadData(final String messageid,final int sizetype, final boolean isShowDialog, final boolean isRefresh) {

        // sizetype is 1 for full reloads (init, header, silent) and 0 for footer appends; date
        // carries either "0" or the month saved in the messageid field.
        loadDateFromNet(" babyFeatureDetailApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("studentid", studentid);
                params.put("sizetype", sizetype + "");
                params.put("date", messageid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isRefresh;
                intercalate.pullToRefreshView = refresh;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // Passes the requested date rather than the field, so dojson can tell a full
                // reload from an append even though it overwrites the field at the end.
                dojson(result, messageid);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }


	private void dojson(JsonObject result, String messageid) {
		if (result == null || TextUtils.isEmpty(result.toString())) {
			return;
		}

		// A full reload empties the shown list before parsing, so if parsing fails or the status
		// is not "1" the grid stays empty instead of showing the old entries.
		if (!TextUtils.isEmpty(messageid)) {
			if (messageid.equals("0")) {
				if (infoBeans != null) {
					infoBeans.clear();
				}else {
					infoBeans = new ArrayList<GWTeacherTexieDetailEntity.InfoBean>();
				}
				detailAdapter.setList(infoBeans);
				detailAdapter.notifyDataSetChanged();
			}
		}

		GWTeacherTexieDetailEntity detailEntity = GUtils.fromJson(result.toString(), GWTeacherTexieDetailEntity.class);

		if (detailEntity == null) {
			base.toast("数据解析失败");
			return;
		}

		if ("1".equals(detailEntity.status)) {
			if ("0".equals(messageid)) {
				//如果传过来的是0，表示重新拉取全部数据
				infoBeans = detailEntity.info;
				if (infoBeans != null) {
					detailAdapter.setList(infoBeans);
					detailAdapter.notifyDataSetChanged();
				}
			} else {
				//在原来的数据上加
				if (infoBeans != null && detailEntity.info != null) {
					infoBeans.addAll(detailEntity.info);
					detailAdapter.setList(infoBeans);
					detailAdapter.notifyDataSetChanged();
				}
			}

			// For example, after a page whose last entry has month m, the next footer pull
			// requests date=m with sizetype 0; an empty list leaves the previous value in place.
			if (infoBeans != null && infoBeans.size() > 0) {
				GWTeacherTexieDetailEntity.InfoBean infoBean = infoBeans.get(infoBeans.size() - 1);
				if (infoBean != null) {
					this.messageid = infoBean.month;
				}
			}
		} else {
			base.toast(detailEntity.describe);
		}
	}

	@Override
    public void onInit() {
        // Initial and silent loads show a progress dialog and are not pull refreshes; the header
        // pull does the same full reload without a dialog, tied to the refresh view.
        loadData("0",1, true, false);
    }

    @Override
    public void onHeader() {
        loadData("0",1, false, true);

    }

    @Override
    public void onFooter() {
        loadData(messageid,0, false, true);
    }

    @Override
    public void onSilent() {
        loadData("0",1, true, false);
    }
}
