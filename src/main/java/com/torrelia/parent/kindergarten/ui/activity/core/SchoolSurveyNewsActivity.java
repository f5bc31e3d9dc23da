/*
 * Shows a paged list of school news from "newsApp.action". The first page is requested with cursor
 * "0" and sizetype 1; the next page passes the last item's mesageid with sizetype 0. doJson clears
 * the list for a "0" request, appends the results and records the new last id as the cursor. For
 * the dean role, the right title button reads "发布" and opens PostedActivity. goToDataChange
 * reloads the first page through onHeader.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.SchoolNewsEntity;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoNews;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.SchoolSurveyAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SchoolSurveyNewsActivity extends BaseSchoolSurveyMainActivity
        implements IRefresh {
    RefreshListView lvNews;
	SchoolSurveyAdapter adapter;
	ArrayList<SchoolSurveyEntityInfoNews>newsList=new ArrayList<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoNews>();
	/**
	 * Paging cursor holding the mesageid of the last loaded item. It starts empty, so a footer
	 * pull before any load sends only sizetype.
	 */
	String messageid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.schoolsurvey_news_activity);

		initView();
		onInit();
	}

	/**
	 * The handler itself does not check role; only the dean branch in initView makes the button
	 * visible.
	 */
	@Override
    protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		jumpToPost();
	}

	private void jumpToPost() {
		Intent intent = new Intent(SchoolSurveyNewsActivity.this, PostedActivity.class);
		intent.putExtra("initParam", "school_survey");
		startActivity(intent);
	}

	private void initView() {
		// 设置标题
		setTitleText(getString(R.string.schoolnews));

		// Patriarch and teacher hide the right button, while dean shows it with the label "发布".
		switRoleType(new RoleTypeCallBack() {
			@Override
			public void onPatriarch(RoleType role) {
				setTitleShow(true, false);
			}
			@Override
			public void onTeacher(RoleType role) {
				setTitleShow(true, false);
			}
			
			@Override
			public void onDean(RoleType role) {
				setTitleShow(true, true);
				setRightText("发布");
			}
		});
		lvNews = (RefreshListView) findViewById(R.id.refreshlistview_schoolsurvey_news);
		adapter = new SchoolSurveyAdapter(this, newsList, R.layout.school_survey_news_item);
		lvNews.getListView().setAdapter(adapter);
		registerListener();
	}

	private void registerListener() {
		// Pull-down and pull-up both route through onHeader and onFooter, so refresh and paging
		// share loadData.
		lvNews.setRefreshListener(new XRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				onHeader();
			}

			@Override
			public void onFooterRefresh() {
				onFooter();
			}
		});
		lvNews.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SchoolSurveyEntityInfoNews s = (SchoolSurveyEntityInfoNews) parent.getItemAtPosition(position);
                jumpToDetails(s);
            }
        });
    }

    private void jumpToDetails(SchoolSurveyEntityInfoNews news) {
        if (news != null) {
            Intent intent = new Intent(this, WebViewShowActivity.class);
            intent.putExtra("url", news.url);
            intent.putExtra("title", getString(R.string.school_news));
            intent.putExtra("messageid", news.mesageid);
            startActivity(intent);
        }
	}

	@Override
	public void onInit() {
		// onInit and onSilent make the same request: first page, with the dialog shown and no pull
		// state. onHeader differs only by pull state and no dialog.
		loadData("0",1, true,false);
	}

	@Override
	public void onHeader() {
		loadData("0",1, false,true);
	}

	@Override
	public void onFooter() {
		// The only request that passes the stored cursor, and the only one with sizetype 0.
		loadData(messageid,0, false,true);
	}

	@Override
	public void onSilent() {
		loadData("0",1, true,false);
	}
	
    private void loadData(final String messageid,final int sizetype,final boolean isShowDialog,final boolean isRefresh) {
		loadDateFromNet("newsApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				// An empty cursor leaves the "messageid" parameter out entirely.
				if (!TextUtils.isEmpty(messageid)) {
					params.put("messageid", ""+messageid);
				}
				params.put("sizetype", ""+sizetype);
			}
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.isCache=false;
				intercalate.isPullRefresh=isRefresh;
				intercalate.isShowDialog=isShowDialog;
				intercalate.pullToRefreshView=lvNews.getRefreshView();
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				doJson(result,messageid);
			}

			@Override
            public void onDb(JsonObject result, WebService webService) {
			}

			@Override
			public void failure(String result) {
				// Unlike the main screen, this callback does not check base or isFinishing before
				// showing the toast.
				base.toast(result);
			}
		});
	}

	protected void doJson(JsonObject result,String messageid) {
		// Only a "0" request clears the list. For example, with 10 items shown, a header refresh
		// returning 10 leaves 10, while a footer request with cursor "42" appends to reach 20.
		if (!TextUtils.isEmpty(messageid)&&messageid.equals("0")) {
			newsList.clear();
		}
		if (result!=null) {
			SchoolNewsEntity newsEntity=GUtils.fromJson(""+result, SchoolNewsEntity.class);
			// Assumes the parsed entity and its info list are non-null.
			newsList.addAll(newsEntity.info);
			if (newsList != null && newsList.size() > 0) {
				// When the list is empty, the cursor keeps its earlier value.
				this.messageid = newsList.get(newsList.size() - 1).mesageid;
			}
			adapter.initData(newsList);
		}		
	}

	@Override
	public void goToDataChange() {
		super.goToDataChange();
		onHeader();
	}
}
