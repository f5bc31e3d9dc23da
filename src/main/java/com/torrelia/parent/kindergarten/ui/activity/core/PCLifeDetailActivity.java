/*
 * Shows one circle post with its comments: it fetches the post and pages of comments from the
 * server, fills the header views, loads the post's web page into a WebView and lists the comments
 * below it. Every load goes through loadData to foundDetailApp.action, and doJson handles the
 * reply. A request with cursor "0" clears the comment list, and each reply appends its comments
 * and stores the last comment's id as the cursor for the next footer load. The collect button
 * flips its state and icon at once, then sends the request, and the callback reverts the flip if
 * the request fails. From the more-popup the user can share, report or delete their own post, and
 * tapping their own comment deletes it.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ActivityDetailEntity;
import com.torrelia.parent.kindergarten.model.entity.PCLifeDetailEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PostIntent;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ActivityDetailCommentAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.ui.view.ObservableScrollView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The four IRefresh entry points (onInit, onHeader, onFooter and onSilent) differ only in the
 * cursor, page flag and dialog/pull flags they pass to loadData.
 */
public class PCLifeDetailActivity extends BaseTitleActivity implements
		IRefresh {

	WebView webview;
	XBaseRefreshView refresh;
	NoScrollListView nsvComment;
	ActivityDetailCommentAdapter adapter;
	/**
	 * The adapter is built with this same list instance, and each page is appended to it. It is
	 * cleared only when a load starts from cursor "0".
	 */
	ArrayList<ActivityDetailEntity.ActivityDetailComment> list = new ArrayList<ActivityDetailEntity.ActivityDetailComment>();
	/**
	 * A value of "1" means the post is collected. Any other value, including null, is treated as
	 * not collected by every check in this class.
	 */
	String iscollection;

	String circleid;
	/**
	 * The paging cursor is the messageid of the last comment currently in list. doJson sets it and
	 * onFooter sends it to fetch the next page.
	 */
	String messageid;

	/**
	 * Holds the post info from the latest successful parse and stays null until then.
	 * rightButtonOnClickListener and onResume do nothing with it while it is null.
	 */
	PCLifeDetailEntity.PCLifeDetailInfo info;

	TextView tvNum;
	TextView tvTitle;
	FrescoImageView mivHead;
	TextView tvName;
	TextView tvDate;
	LinearLayout llComment;
	private TextView tvNewComment;
	/**
	 * Both request codes get the same handling in onActivityResult. They are kept apart only to
	 * tell a new comment from a reply.
	 */
	private static final int REQ_NEW_COMMENT = 1;
	private static final int REQ_REPLY_COMMENT = 2;
	private ObservableScrollView scrollView;
	/** 网页地址是否已加载 */
	private boolean isLoadedUrl;
	/** 网页加载是否在 onStop 时被中断 */
	private boolean isLoadInterrupted;
	/**
	 * Network callbacks can arrive after the screen is gone, so doJson checks this flag before
	 * starting a WebView load.
	 */
	private boolean isDestroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before initView, because the adapter is built with circleid and
		// the collect icon is drawn from iscollection.
		Intent intent = getIntent();
		if (intent != null) {
			circleid = intent.getStringExtra("circleid");
			iscollection = intent.getStringExtra("iscollection");
		}
		// The layout has to be set first, or findViews would find no views.
		initConetntView(R.layout.find_pclife_detail_layout);

		initView();
		initEvent();
		// Sends the first request, with a progress dialog and without the pull-refresh state.
		onInit();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops any page load still running while the screen is not visible. An interrupted
		// load is started again in onResume.
		if (webview != null) {
			// A load counts as interrupted only when a URL was started and had not finished, for
			// example stopped at progress 60. A finished page is not reloaded on return.
			if (isLoadedUrl && webview.getProgress() < 100) {
				isLoadInterrupted = true;
			}
			webview.stopLoading();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The flag is set before the WebView is destroyed, so any later network reply skips
		// loadUrl.
		isDestroyed = true;
		super.onDestroy();
		if (webview != null) {
			webview.destroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webview != null)
			webview.onResume();
		// The interrupted page is loaded again from its URL. It does not resume where it stopped.
		if (webview != null && isLoadInterrupted && info != null
				&& !TextUtils.isEmpty(info.urlcontent)) {
			isLoadInterrupted = false;
			webview.loadUrl(info.urlcontent);
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_new_comment:
				jumpToComment();
				break;
			}
		}
	};

	private void initEvent() {
		tvNewComment.setOnClickListener(clickListener);
		adapter.setListener(new ActivityDetailCommentAdapter.AdapterOnClickListener() {
			@Override
			public void onClick(View v, final ActivityDetailEntity.ActivityDetailComment info,
					int type) {
				// The current user's role id is compared with the comment author's. On a match the
				// user is offered deletion of the comment; otherwise, or when the current id is
				// empty, the reply screen opens.
				if (!TextUtils.isEmpty(pre.getUser().getUserroleid())
						&& pre.getUser().getUserroleid()
								.equals(info.userroleid)) {
					final PromptDialog dialog = new PromptDialog(
							getLocalContext());
					dialog.show();
					dialog.setTitle("温馨提示");
					dialog.setMessageText("是否要删除该条评论？");
					dialog.setLeftButton("取消", new PromptDialog.LeftOnClickListener() {
						@Override
						public void leftClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setRightButton("确定", new PromptDialog.RightOnClickListener() {

						@Override
						public boolean rightClick(View v) {
							// Console "1" with isFinish false deletes a comment and then reloads
							// the whole screen from cursor "0" through onInit.
							deleteTask(info.messageid, "1", false);
							dialog.dismiss();
							return false;
						}
					});
				} else {
					Intent intent = new Intent(PCLifeDetailActivity.this,
							BasePostCommentActivity.class);
					PostIntent postIntent = PostIntent.getReplyIntent(
							circleid, info.userroleid, info.messageid, type);
					intent.putExtra("POSTINTENT", postIntent);
					postIntent.isShowCamera = false;
					startActivityForResult(intent, REQ_REPLY_COMMENT);
				}
			}

			@Override
			public void onClickImage(View v, ArrayList<String> images,
					int position) {
				IntentUtils.startImageGridActivity(PCLifeDetailActivity.this,
						images, position, true);
			}
		});
		// The state is flipped and redrawn before the request is sent. The button stays disabled
		// until one of the collection callbacks enables it again, so a second tap cannot start a
		// competing toggle.
		getRightButton_1().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(iscollection)) {
					iscollection = "0";
				} else {
					iscollection = "1";
				}
				changeCollecitonStatus();
				// The type is "2" and circleid is sent as the messageid parameter.
				collection("2", circleid);
				getRightButton_1().setEnabled(false);
			}
		});
		scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollStateChanged(ObservableScrollView scrollView,
					int scrollState) {
			}

			@Override
			public void onScrollChanged(ObservableScrollView scrollView,
					int x, int y, int oldx, int oldy) {
			}
		});
	}

	private void initView() {
		setTitleShow(true, true);
		setRightBackgroundResource(R.drawable.selector_classroom_right_more_);
		// At this point the icon reflects only the intent extra. doJson later overwrites it with
		// the server's value.
		changeCollecitonStatus();
		setTitleText("正文");
		findViews();
		registerListener();
		adapter = new ActivityDetailCommentAdapter(this, list,
				R.layout.activity_detail_comment_item,
				5, 1,
				circleid);
		nsvComment.setAdapter(adapter);
		// No data has been fetched yet, so the list is empty here: the count shows "0" and the
		// comment block is hidden until doJson fills it.
		if (list != null && list.size() > 0) {
			tvNum.setText("" + list.size());
			llComment.setVisibility(View.VISIBLE);
		} else {
			tvNum.setText("0");
			llComment.setVisibility(View.GONE);
		}
	}

	private void changeCollecitonStatus() {
		if ("1".equals(iscollection)) {
			setRightBackgroundResource_1(R.drawable.collection_yes_icon);
		} else {
			setRightBackgroundResource_1(R.drawable.collection_no_icon);
		}
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		boolean isCanDelete = false;
		// Nothing happens before the first successful load. The null fields are replaced by empty
		// strings, but sharedurl is passed unchanged, which is why the share handlers test it for
		// emptiness.
		if (info != null) {
			if (!TextUtils.isEmpty(info.userroleid)
					&& info.userroleid.equals(pre.getUser().getUserroleid())) {
				isCanDelete = true;
			}
			if (info.urlcontent == null) {
				info.urlcontent = "";
			}
			if (circleid == null) {
				circleid = "";
			}
			if (info.title == null) {
				info.title = "";
			}
			if (info.messageid == null) {
				info.messageid = "";
			}
			// Type "4" is forwarded unchanged as the report type in complaintApp.
			showMorePopWindow(info.sharedurl, circleid, info.title,
					"4", isCanDelete, info.messageid);
		}
	}

	// 更多：分享、举报、删除
	public void showMorePopWindow(final String url, final String id,
			final String content, final String type,
			final boolean isCanDelete, final String messageid) {
		View v = View.inflate(getLocalContext(),
				R.layout.classroom_more_pop_layout, null);
		// showPop anchors the popup to the bottom of the content view and fades in a dim
		// background over 400 ms. The dismiss listener fades it out over the same time, however
		// the popup is closed.
		ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom,
				new ViewUtils.PopWindowCallBack() {

					@Override
					public void showPop(final PopupWindow pop) {
						View v = PCLifeDetailActivity.this.getWindow()
								.getDecorView()
								.findViewById(android.R.id.content);
						pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
						showDimBg(400);
					}

					@Override
					public void handle(View inflaterView,
							final PopupWindow pop) {
						pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								dismissDimBg(400);
							}
						});
						TextView classroom_more_cancel = (TextView) inflaterView
								.findViewById(R.id.classroom_more_cancel);
						LinearLayout classroom_more_weixin = (LinearLayout) inflaterView
								.findViewById(R.id.classroom_more_weixin);
						LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView
								.findViewById(R.id.classroom_more_pengyouquan);
						LinearLayout classroom_more_jubao = (LinearLayout) inflaterView
								.findViewById(R.id.classroom_more_jubao);
						LinearLayout classroom_more_delete = (LinearLayout) inflaterView
								.findViewById(R.id.classroom_more_delete);
						LinearLayout lin_delete = (LinearLayout) inflaterView
								.findViewById(R.id.lin_delete);
						// The delete row is only ever made visible here and is never hidden in
						// code, so without isCanDelete it keeps the visibility set in the layout.
						if (isCanDelete) {
							lin_delete.setVisibility(View.VISIBLE);
						}
						ViewUtils.setEdgeWithView(getLocalContext(),
								classroom_more_cancel, 0f, 0f, "#c4c4c4",
								"#ffffff", true);
						classroom_more_cancel
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										pop.dismiss();
									}
								});
						// 微信
						classroom_more_weixin
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The chat and moments buttons call the same share method
										// and differ only in the last argument, 0 or 1. Without a
										// share URL they show a toast and share nothing.
										if (!TextUtils.isEmpty(url)) {
											ShareUtils
													.shareToWeixin(
															getLocalContext(),
															content,
															"www.share-host.example",
															url, null,
															0);
										} else {
											base.toast("暂无分享地址");
										}
										pop.dismiss();
									}
								});
						// 朋友圈
						classroom_more_pengyouquan
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (!TextUtils.isEmpty(url)) {
											ShareUtils
													.shareToWeixin(
															getLocalContext(),
															content,
															"www.share-host.example",
															url, null,
															1);
										} else {
											base.toast("暂无分享地址");
										}
										pop.dismiss();
									}
								});
						// 举报
						classroom_more_jubao
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The report is sent with the post's circleid as its id,
										// the current user's name as poster and the post title as
										// content.
										complaintApp(id, getMyInfo().getName(),
												type, content);
										pop.dismiss();
									}
								});
						classroom_more_delete
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										final MaterialDialog dialog = new MaterialDialog(
												getLocalContext());
										dialog.content("确定要删除?");
										dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
											@Override
											public void onBtnLeftClick() {
												dialog.dismiss();
											}
										});
										dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
											@Override
											public void onBtnRightClick() {
												// Console "0" with isFinish true deletes the whole
												// post. On success the circle list is told to
												// refresh and this screen closes.
												deleteTask(messageid,
														"0", true);
												dialog.dismiss();
											}
										});
										dialog.show();
										// The popup is dismissed right away, while the
										// confirmation dialog stays open on its own.
										pop.dismiss();
									}
								});
					}
				});
	}

	/**
	 * Submits a report with a blocking progress dialog. The outcome is only reported to the user
	 * as a toast.
	 */
	private void complaintApp(final String messageid, final String poster,
			final String type, final String content) {
		loadDateFromNet("complaintApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("messageid", messageid);
				params.put("poster", poster);
				params.put("type", type);
				params.put("content", content);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.isShowDialog = true;
				intercalate.DialogMessage = "正在提交...";
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				base.toast("举报成功");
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

	/**
	 * Calls the same endpoint for posts and comments, and the console value tells the server which
	 * one is meant. The isFinish flag chooses between closing the screen and reloading it.
	 */
	private void deleteTask(final String messageid, final String console,
			final boolean isFinish) {
		loadDateFromNet("deleteCircleApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("messageid", messageid);
				params.put("console", console);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.isDialogType = true;
				intercalate.isShowDialog = true;
				intercalate.DialogMessage = "正在删除该条记录";
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				base.toast("删除成功，正在刷新");
				if (isFinish) {
					refresh("circle");
					finish();
				} else {
					onInit();
				}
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

	/**
	 * Sends the toggle that was already shown to the user. Every callback enables the button
	 * again.
	 */
	private void collection(final String type, final String messageid) {
		loadDateFromNet("collectionApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("type", type);
				params.put("messageid", messageid);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				String status = GUtils.getString(result, "status");
				String describe = GUtils.getString(result, "describe");
				// Only status "1" keeps the optimistic flip. Any other status flips iscollection
				// back and redraws the icon, so the screen shows the state it had before the tap.
				if ("1".equals(status)) {
					base.toast(describe);
					refresh("circle");
				} else {
					// 收藏失败，恢复之前的状态
					if ("1".equals(iscollection)) {
						iscollection = "0";
					} else {
						iscollection = "1";
					}
					changeCollecitonStatus();
					base.toast("收藏失败");
				}
				getRightButton_1().setEnabled(true);
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {
				getRightButton_1().setEnabled(true);
			}

			@Override
			public void failure(String result) {
				// On a failed request the flip is reverted the same way as for a rejected status.
				if ("1".equals(iscollection)) {
					iscollection = "0";
				} else {
					iscollection = "1";
				}
				changeCollecitonStatus();
				base.toast(result);
				getRightButton_1().setEnabled(true);
			}
		});
	}

	private void registerListener() {
		// A pull from the top reloads from the start, and a pull from the bottom fetches the next
		// comment page.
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

	private void findViews() {
		scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
		webview = (WebView) findViewById(R.id.webview_pclife_detail);
		nsvComment = (NoScrollListView) findViewById(R.id.nsv_pclife_detail);
		tvNum = (TextView) findViewById(R.id.tv_pclife_detail_number);
		refresh = (XBaseRefreshView) findViewById(R.id.refresh_pclife_detail);
		tvDate = (TextView) findViewById(R.id.tv_pclife_detail_date);
		tvName = (TextView) findViewById(R.id.tv_pclife_detail_name);
		tvTitle = (TextView) findViewById(R.id.tv_pclife_detail_title);
		mivHead = (FrescoImageView) findViewById(R.id.miv_pclife_detail_head);
		llComment = (LinearLayout) findViewById(R.id.ll_pclife_detail_comment);
		tvNewComment = (TextView) findViewById(R.id.tv_new_comment);

		// 设置webview参数
		initWebViewSetting(webview);
	}

	private void initWebViewSetting(WebView webView) {
		if (webView != null) {
			// 设置webview参数
			webView.getSettings().setJavaScriptEnabled(true);
		}
	}

	/**
	 * The messageid parameter is the paging cursor. Callers pass "0" with sizetype 1 to start
	 * over, and the stored cursor with sizetype 0 to load more. The refresh view is handed to the
	 * request layer together with the flags.
	 */
	private void loadData(final String messageid, final int sizetype,
			final boolean isShowDialog, final boolean isRefresh,
			final boolean dialogType) {
		loadDateFromNet("foundDetailApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("messageid", messageid);
				params.put("sizetype", "" + sizetype);
				params.put("type", "1");
				params.put("circleid", circleid);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.pullToRefreshView = refresh;
				intercalate.isShowDialog = isShowDialog;
				intercalate.isPullRefresh = isRefresh;
				intercalate.isDialogType = dialogType;
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				doJson(result, messageid);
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

	// 进入评论
	private void jumpToComment() {
		Intent intent = new Intent(PCLifeDetailActivity.this,
				BasePostCommentActivity.class);
		PostIntent postIntent = PostIntent.getCommentIntent(circleid,
				1);
		intent.putExtra("POSTINTENT", postIntent);
		startActivityForResult(intent, REQ_NEW_COMMENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are handled the same way: a success broadcast is sent and the screen
		// reloads from the start. Cancelled results are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_NEW_COMMENT) {
				sendPostSuccessBroadcast();
				onHeader();
			} else if (requestCode == REQ_REPLY_COMMENT) {
				sendPostSuccessBroadcast();
				onHeader();
			}
		}
	}

	private void doJson(JsonObject result, String messageid) {
		if (!StringUtils.isEmpty(result + "")) {
			// messageid 为 "0" 表示从头加载，先清空旧评论
			if (!TextUtils.isEmpty(messageid)
					&& messageid.equals("0")) {
				list.clear();
			}
			PCLifeDetailEntity entity = GUtils.fromJson(result.toString(),
					PCLifeDetailEntity.class);
			if (entity != null) {
				// The server's iscollection replaces any local toggle state, and the icon is
				// redrawn to match it.
				info = entity.info;
				if (info != null) {
					iscollection = info.iscollection;
					changeCollecitonStatus();

					tvTitle.setText(info.title);
					tvName.setText(info.name);
					tvDate.setText(info.time);
					mivHead.setCircleImageUri(info.icon);
					// The web content is loaded at most once for the life of the activity.
					// Pull-to-refresh updates the text and comments but does not reload the page.
					if (!TextUtils.isEmpty(info.urlcontent) && !isDestroyed && !isLoadedUrl) {
						isLoadedUrl = true;
						webview.loadUrl(info.urlcontent);
					}
					// The count shows the server's sum, not the number of comments loaded so far.
					// For example, 30 total with 10 loaded shows 30.
					if (!TextUtils.isEmpty(info.sum)) {
						tvNum.setText(info.sum);
					} else {
						tvNum.setText("0");
					}
				}
				if (entity.comments != null) {
					list.addAll(entity.comments);
				}
				if (list.size() == 0) {
					llComment.setVisibility(View.GONE);
				} else {
					llComment.setVisibility(View.VISIBLE);
				}
				// The whole accumulated list is passed to the adapter, not only the new page.
				adapter.initData(list);
				if (list != null && list.size() > 0) {
					// For example, after a first page of 10 comments the cursor becomes the 10th
					// comment's id. onFooter then sends it, and the next page is appended after
					// those 10.
					this.messageid = list.get((list.size() - 1)).messageid;
				}
			}
		}
	}

	private void sendPostSuccessBroadcast() {
		// Other screens can listen for this action to learn that a comment or reply was posted
		// here.
		Intent intent = new Intent("action_parent_post_success");
		sendBroadcast(intent);
	}

	// 第一次加载
	@Override
	public void onInit() {
		// Same as onSilent: start from "0", show the dialog, no pull state.
		loadData("0", 1, true, false, false);
	}

	// 下拉刷新
	@Override
	public void onHeader() {
		// Same as onInit but without the dialog, and marked as a pull refresh.
		loadData("0", 1, false, true, false);
	}

	// 加载更多
	@Override
	public void onFooter() {
		// Sends the stored cursor with sizetype 0, and doJson appends the result without clearing
		// the list.
		loadData(messageid, 0, false, true, false);
	}

	@Override
	public void onSilent() {
		// Identical to onInit, starting again from cursor "0".
		loadData("0", 1, true, false, false);
	}
}
