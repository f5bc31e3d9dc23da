/*
 * Shows one circle post with its author header, a web-rendered body, a row of like avatars and a
 * paged comment list, and lets the user like, collect, comment, reply, share, report or delete.
 * Every server call goes through loadDateFromNet with a ParamsListener that fills request
 * parameters and request settings, and a WebService.CallBack that updates the views. loadData
 * fetches the post info and one page of comments and passes them to doJson, which rebuilds the
 * header, stores info and keeps the last comment's messageid so onFooter can ask for the next
 * page. loadData and praise clear isLoadComplete when they start and set it again in their success
 * and failure callbacks, so like taps are refused while a request runs. isLoadedUrl and
 * isDestroyed let doJson, onStop, onResume and onDestroy load the body URL once and reload it only
 * after an interrupted load.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.CircleDetailCommentEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PostIntent;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BasePostCommentActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.CircleDetailCommentAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.CircleDetailZanAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.EmojiTextView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 圈子-正文
 */
public class CircleDetailActivity extends BaseTitleActivity implements IRefresh {
	private XBaseRefreshView refresh_view;
	private LinearLayout ll_left, ll_right;
	private ImageView iv_left, iv_right, iv_right_more;
	private TextView tv_left, tv_title,
			tv_special, tv_nick_name, tv_category, tv_read_count, tv_honor, tv_time, // 正文+赞+评论 相关布局
			tv_circle_detail_comment_number, tv_new_comment, tv_circle_detail_zan;
	private LinearLayout ll_read, ll_circle_detail_comment;
	private EmojiTextView tv_circle_detail_title;
	private ImageView iv_detail_zan_icon;
	private FrescoImageView iv_header_icon;
	private NoScrollListView lv_circle_detail;
	private WebView wv_content;
	private GridView gv_zan;
	private HorizontalScrollView hs_detail_zan;
	private CircleDetailCommentAdapter adapter;
	private CircleDetailZanAdapter zanAdapter;
	/**
	 * Comments shown by adapter. The same list object goes to the adapter in initView and to
	 * initData in doJson. Footer pages append to it, and a request made with messageid "0" clears
	 * it.
	 */
	private List<CircleDetailCommentEntity.CommentsBean> list;
	/**
	 * Like avatar strings for the grid. praise and doJson replace this reference with a new list
	 * and push it into zanAdapter through setDatas, because the adapter was built on the original
	 * empty list.
	 */
	private List<String> zanDatas;
	/**
	 * Post details from the last successful loadData. Until then it is null, so showMore does
	 * nothing and onResume never loads the body.
	 */
	private CircleDetailCommentEntity.InfoBean info;
	/**
	 * circleid identifies the post and comes from the Intent. messageid is the id of the last
	 * comment in list and is the paging cursor for onFooter. iscollection is "1" when the post is
	 * collected.
	 */
	private String circleid = "", iscollection = "", messageid = "";
	/**
	 * Set while loadData builds its parameters: "0" as the start id gives TYPE_HEADE, and any
	 * other id gives TYPE_FOOTER.
	 */
	private int refresh_type = TYPE_HEADE;// 刷新的类型，1：头部刷新、2：底部刷新
	/**
	 * Like state from the server. The like icon calls praise only when this is "0" or empty, and
	 * praise sets it to "1" once the server reports the post as liked.
	 */
	private String iszan = "";
	private static final int REQ_NEW_COMMENT = 1;// 新评论请求码
	private static final int REQ_REPLY_COMMENT = 2;//回复请求码
	public static final int TYPE_HEADE = 1;
	public static final int TYPE_FOOTER = 2;
	/**
	 * isRefreshBrowse makes doJson send the "refresh_browse" notification only on its first
	 * handled response for this activity instance.
	 */
	private boolean isDestroyed,// 页面是否已销毁
			isLoadedUrl,// 是否加过url
			isLoadComplete,// 是否加载完成了
			isRefreshBrowse;// 是否已通知刷新浏览数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Either extra may be missing and left null. showMore later replaces a null circleid
			// with an empty string, and changeCollecitonStatus treats a null iscollection as not
			// collected.
			circleid = intent.getStringExtra("circleid");
			iscollection = intent.getStringExtra("iscollection");
		}
		initConetntView(R.layout.circle_detail_layout);
		setTitleShow(true, true);
		setTitleText("正文");
		hideTitle(true);
		// initData must run before initView, because the adapters are built on list and zanDatas.
		// onInit then starts the first request, which shows a progress dialog.
		initData();
		initView();
		initEvent();
		onInit();
	}

	private void initData() {
		// Creates the lists only when they are absent, so the adapters built in initView always
		// get non-null lists.
		if (this.list == null)
			this.list = new ArrayList<CircleDetailCommentEntity.CommentsBean>();
		if (this.zanDatas == null)
			this.zanDatas = new ArrayList<>();
	}

	private void initView() {
		refresh_view = (XBaseRefreshView) findViewById(R.id.refresh_view);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right_more = (ImageView) findViewById(R.id.iv_right_more);

		// content视图
		tv_special = (TextView) findViewById(R.id.tv_special);// 特
		tv_circle_detail_title = (EmojiTextView) findViewById(R.id.tv_circle_detail_title);
		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_category = (TextView) findViewById(R.id.tv_category);
		ll_read = (LinearLayout) findViewById(R.id.ll_read);
		tv_read_count = (TextView) findViewById(R.id.tv_read_count);
		iv_header_icon = (FrescoImageView) findViewById(R.id.iv_header_icon);
		tv_honor = (TextView) findViewById(R.id.tv_honor);
		tv_time = (TextView) findViewById(R.id.tv_time);
		wv_content = (WebView) findViewById(R.id.wv_content);
		hs_detail_zan = (HorizontalScrollView) findViewById(R.id.hs_detail_zan);
		gv_zan = (GridView) findViewById(R.id.gv_zan);

		ll_circle_detail_comment = (LinearLayout) findViewById(R.id.ll_circle_detail_comment);
		tv_circle_detail_comment_number = (TextView) findViewById(R.id.tv_circle_detail_comment_number);
		lv_circle_detail = (NoScrollListView) findViewById(R.id.lv_circle_detail);

		tv_new_comment = (TextView) findViewById(R.id.tv_new_comment);
		tv_circle_detail_zan = (TextView) findViewById(R.id.tv_circle_detail_zan);
		iv_detail_zan_icon = (ImageView) findViewById(R.id.iv_detail_zan_icon);

		// The adapter holds the same list object that doJson fills. New comments appear after
		// doJson calls adapter.initData.
		this.adapter = new CircleDetailCommentAdapter(this, this.list, R.layout.circle_deail_comment_item_layout);
		this.lv_circle_detail.setAdapter(adapter);
		this.zanAdapter = new CircleDetailZanAdapter(this, zanDatas, R.layout.circle_detail_zan_item);
		this.gv_zan.setAdapter(zanAdapter);
		// initData has just created an empty list, so this takes the else branch. The comment
		// section stays hidden until doJson adds comments.
		if (list != null && list.size() > 0) {
			this.tv_circle_detail_comment_number.setText(list.size() + "");
			this.ll_circle_detail_comment.setVisibility(View.VISIBLE);
		} else {
			this.tv_circle_detail_comment_number.setText("0");
			this.ll_circle_detail_comment.setVisibility(View.GONE);
		}
	}

	private void initEvent() {
		ll_left.setOnClickListener(clickListener);
		iv_right.setOnClickListener(clickListener);
		iv_right_more.setOnClickListener(clickListener);
		this.iv_detail_zan_icon.setOnClickListener(clickListener);
		// Pull down reloads from the first comment page. Pull up asks for the page after the
		// stored messageid.
		this.refresh_view.setRefreshListener(new XRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				onHeader();
			}

			@Override
			public void onFooterRefresh() {
				onFooter();
			}
		});
		this.tv_new_comment.setOnClickListener(clickListener);

		adapter.setListener(new CircleDetailCommentAdapter.AdapterOnClickListener() {

			@Override
			public void onClick(View v, final CircleDetailCommentEntity.CommentsBean commentsBean) {
				// 1、如果点击的是自己的评论
				if (!TextUtils.isEmpty(pre.getUser().getUserroleid()) && pre.getUser().getUserroleid().equals(commentsBean.userroleid)) {
					final PromptDialog dialog = new PromptDialog(getLocalContext());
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
							// 删除评论
							deleteTask(commentsBean.messageid, "1", false);
							dialog.dismiss();
							return false;
						}
					});
				}
				// 2、点击的是别人的评论
				else {
					// 回复
					if (checkIsHaveNick()) {
						Intent intent = new Intent(CircleDetailActivity.this, BasePostCommentActivity.class);
						// The reply carries the post id plus the target comment's author and
						// messageid. The result returns under REQ_REPLY_COMMENT.
						PostIntent postIntent = PostIntent.getReplyIntent(circleid, commentsBean.userroleid, commentsBean.messageid, 1);
						intent.putExtra("POSTINTENT", postIntent);
						postIntent.isShowCamera = false;
						startActivityForResult(intent, REQ_REPLY_COMMENT);
					}
				}
			}

			@Override
			public void onClickImage(View v, ArrayList<String> images, int position) {
				// Opens the comment's image list at the tapped position.
				IntentUtils.startImageGridActivity(CircleDetailActivity.this, images, position, true);
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Handles taps on collect, more, back, write comment and like in one listener,
			// branching on the view id.
			if (id == R.id.iv_right) {
				// Collecting is optimistic: the flag and icon flip before the request is sent.
				// collection flips them back if the server reports a non-"1" status or the call
				// fails.
				if ("1".equals(iscollection)) {// 已收藏，需要取消收藏
					iscollection = "0";
				} else {
					iscollection = "1";
				}
				changeCollecitonStatus();
				collection("2", circleid);
			} else if (id == R.id.iv_right_more) {
				showMore();
			} else if (id == R.id.ll_left) {
				finish();
			} else if (id == R.id.tv_new_comment) {// 写评论
				if (checkIsHaveNick()) {
					jumpToComment();
				}
			} else if (id == R.id.iv_detail_zan_icon) {
				// A like is sent only when no loadData or praise request is pending and the user
				// has not liked yet. A tap after a successful like does nothing.
				if (isLoadComplete) {
					if ("0".equals(iszan) || TextUtils.isEmpty(iszan)) {
						praise();
					}
				} else {
					base.toast("正在加载数据中...");
				}
			}
		}
	};

	private void jumpToComment() {
		// The new comment's result returns under REQ_NEW_COMMENT. Unlike the reply path,
		// isShowCamera is left at its default.
		Intent intent = new Intent(this, BasePostCommentActivity.class);
		PostIntent postIntent = PostIntent.getCommentIntent(circleid, 1);
		intent.putExtra("POSTINTENT", postIntent);
		startActivityForResult(intent, REQ_NEW_COMMENT);
	}

	private void showMore() {
		// Builds the bottom menu from info. Delete is offered only when the post's userroleid
		// equals the current user's. Null title, messageid and circleid become empty strings
		// before they are passed on. sharedurl is passed unchanged, and the share entries check it
		// for emptiness.
		boolean isCanDelete = false;
		if (info != null) {// 是否能删除只有是自己的才能删除
			if (!TextUtils.isEmpty(this.info.userroleid) && this.info.userroleid.equals(pre.getUser().getUserroleid()))
				isCanDelete = true;
			if (info.urlcontent == null) {
				info.urlcontent = "";
			}
			if (this.circleid == null) {
				this.circleid = "";
			}
			if (info.title == null) {
				info.title = "";
			}
			if (info.messageid == null) {
				info.messageid = "";
			}
			// "4" is the report type that the report entry forwards to complaintApp.
			showMorePopWindow(
					info.sharedurl,
					this.circleid,// 圈子id
					info.title,// 内容
					"4", isCanDelete,
					info.messageid);
		}
	}

	/**
	 * 设置赞布局的宽高属性点赞图标
	 */
	private void setGridViewLayoutParams() {
		// Lays the grid out as a single row with one column per liker, so the surrounding
		// HorizontalScrollView can scroll it sideways. An empty or null zanDatas leaves the layout
		// untouched.
		if (this.zanDatas != null && zanDatas.size() > 0) {
			int size = zanDatas.size();
			// 获取屏幕的像素密度
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density;
			// Each liker gets 42 dp of row width and a 32 dp column. For 5 likers at density 2.0,
			// the grid is 42*5*2 = 420 px wide with 64 px columns. setHorizontalSpacing takes raw
			// pixels, so the 10 px gap is not scaled by density.
			int allWidth = (int) (42 * size * density);// 宽度
			int itemWidth = (int) (32 * density);// 每个item的宽度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			//设置居中
			params.gravity = Gravity.CENTER_HORIZONTAL;
			gv_zan.setLayoutParams(params);
			gv_zan.setColumnWidth(itemWidth);//设置每个图标的宽度
			gv_zan.setHorizontalSpacing(10);// 设置图标的间距
			gv_zan.setStretchMode(GridView.NO_STRETCH);
			gv_zan.setNumColumns(size);// 设置列数==data的大小
		}
	}

	private void changeCollecitonStatus() {
		// Only "1" counts as collected. Null or any other value shows the not-collected icon.
		if ("1".equals(iscollection)) {
			iv_right.setImageResource(R.drawable.circle_detail_collect_icon);
		} else {
			iv_right.setImageResource(R.drawable.circle_detail_not_collect_icon);
		}
	}

	private void praise() {
		// Sends a like for circleid and rebuilds the like count, icon and avatar row from the
		// response. isLoadComplete stays false until one of the callbacks runs.
		isLoadComplete = false;
		loadDateFromNet("praiseApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("type", "7");
				params.put("messageid", circleid);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				// A like is sent without any progress dialog.
				intercalate.isShowDialog = false;
				intercalate.isDialogType = false;
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				String status = GUtils.getString(result, "status");
				String describe = GUtils.getString(result, "describe");
				String zansum = GUtils.getString(result, "zansum");
				JsonArray array = GUtils.getAsJsonArray(result, "zanicons");
				// 是否已经赞过
				String info = GUtils.getString(result, "info");
				// zanicons is parsed into zanDatas before status is checked, so the field holds
				// the response's list whatever the status.
				zanDatas = (List<String>) GUtils.gson().fromJson(array, new TypeToken<List<String>>() {
				}.getType());
				if ("1".equals(status)) {
					// 已点赞
					if ("1".equals(info)) {
						iszan = "1";// 为了避免重复点赞
						iv_detail_zan_icon.setImageResource(R.drawable.circle_detail_zan_icon);
					} else {
						iv_detail_zan_icon.setImageResource(R.drawable.circle_detail_not_zan_icon);
					}
					// A negative zansum shows as 0, and an empty or unparsable value keeps "0".
					// For example, "-3" gives "0人赞过" and "12" gives "12人赞过".
					String detailZan = "0";
					if (!TextUtils.isEmpty(zansum)) {
						try {
							int count = Integer.parseInt(zansum);
							if (count < 0) {
								count = 0;
							}
							detailZan = count + "";
						} catch (Exception ex) {
						}
					}
					tv_circle_detail_zan.setText(detailZan + "人赞过");

					// The avatar row is hidden when the response has no icons, even if icons were
					// shown before.
					if (zanDatas != null && zanDatas.size() > 0) {
						setGridViewLayoutParams();
						zanAdapter.setDatas(zanDatas);
						zanAdapter.notifyDataSetChanged();
						hs_detail_zan.setVisibility(View.VISIBLE);
					} else {
						hs_detail_zan.setVisibility(View.GONE);
					}
					base.toast(describe);
				} else {
					base.toast(describe);
				}
				isLoadComplete = true;
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {
			}

			@Override
			public void failure(String result) {
				base.toast(result);
				isLoadComplete = true;
			}

		});
	}

	/**
	 * 获取评论列表
	 */
	private void loadData(final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh,
			final boolean dialogType) {
		// A messageid of "0" asks for the first page, and any other value asks for the page after
		// that comment. onInit and onHeader send sizetype 1, and onFooter sends 0. The same
		// messageid reaches doJson, which clears list only for "0".
		isLoadComplete = false;
		loadDateFromNet("foundDetailApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("messageid", messageid);
				params.put("sizetype", sizetype + "");
				params.put("type", "1");
				params.put("circleid", circleid);
				// refresh_type is recorded while the parameters are built, before any response
				// arrives.
				if ("0".equals(messageid)) {
					refresh_type = TYPE_HEADE;
				} else {
					refresh_type = TYPE_FOOTER;
				}
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				// The refresh view and the dialog and pull flags from the caller go into the
				// request settings. onInit and onSilent ask for a dialog, while onHeader and
				// onFooter pass pull-refresh true.
				intercalate.pullToRefreshView = refresh_view;
				intercalate.isShowDialog = isShowDialog;
				intercalate.isPullRefresh = isRefresh;
				intercalate.isDialogType = dialogType;
			}

		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				// isLoadComplete is set only after doJson returns, so it stays false while the
				// response is applied.
				doJson(result, messageid);
				isLoadComplete = true;
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {

			}

			@Override
			public void failure(String result) {
				base.toast(result);
				isLoadComplete = true;
			}
		});
	}

	private void doJson(JsonObject result, String messageid) {
		if (!StringUtils.isEmpty(result + "")) {
			// A first-page response replaces the comment list, and footer pages append to it.
			if ("0".equals(messageid)) {
				list.clear();
			}
			// The browse-refresh notification goes out once, on the first response that reaches
			// this point.
			if (!isRefreshBrowse) {
				isRefreshBrowse = true;
				refresh("refresh_browse");
			}

			// If parsing yields null, nothing below changes. For a first-page response, list has
			// already been cleared.
			CircleDetailCommentEntity entity = GUtils.fromJson(result.toString(), CircleDetailCommentEntity.class);
			if (entity != null) {
				info = entity.info;
				// 1、还是先设置infoBean
				if (info != null) {
					iszan = entity.info.iszan;
					// Server values overwrite the local like and collect state, including a
					// collect flip from the click handler whose request has not yet returned.
					iscollection = info.iscollection;
					changeCollecitonStatus();
					// A post with isgood "1" shows the badge, and its title gets two leading
					// full-width spaces. Otherwise the badge is hidden and the title is set
					// unchanged.
					if ("1".equals(info.isgood)) {// 特
						tv_special.setVisibility(View.VISIBLE);
						tv_circle_detail_title.setText("　　" + info.title, TextView.BufferType.NORMAL);
					} else {
						tv_special.setVisibility(View.GONE);
						tv_circle_detail_title.setText(info.title, TextView.BufferType.NORMAL);
					}
					iv_header_icon.setCircleImageUri(info.icon);
					tv_nick_name.setText(info.name);
					tv_honor.setText(info.identity);
					if (!TextUtils.isEmpty(info.identity)) {
						tv_honor.setVisibility(View.VISIBLE);
					} else {
						tv_honor.setVisibility(View.GONE);
					}
					tv_category.setText(info.label);
					if (!TextUtils.isEmpty(info.label)) {
						tv_category.setVisibility(View.VISIBLE);
					} else {
						tv_category.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(info.time)) {
						tv_time.setText(CalendarUtil.parseBlogTime(info.time));
					} else {
						tv_time.setText("");
					}
					// A negative read count shows as 0, and an empty or unparsable value keeps
					// "0". For example, "37" shows 37.
					String readCount = "0";
					if (!TextUtils.isEmpty(info.browsesum)) {
						try {
							int count = Integer.parseInt(info.browsesum);
							if (count < 0) {
								count = 0;
							}
							readCount = count + "";
						} catch (Exception ex) {
						}
					}
					tv_read_count.setText(readCount);
					String detailZan = "0";
					if (!TextUtils.isEmpty(info.zansum)) {
						try {
							int count = Integer.parseInt(info.zansum);
							if (count < 0) {
								count = 0;
							}
							detailZan = count + "";
						} catch (Exception ex) {
						}
					}
					tv_circle_detail_zan.setText(detailZan + "人赞过");
					if ("1".equals(info.iszan)) {
						iv_detail_zan_icon.setImageResource(R.drawable.circle_detail_zan_icon);
					} else {
						iv_detail_zan_icon.setImageResource(R.drawable.circle_detail_not_zan_icon);
					}
					// webview加载正文
					if (!TextUtils.isEmpty(info.urlcontent) && !isDestroyed && !isLoadedUrl) {
						isLoadedUrl = true;
						wv_content.loadUrl(info.urlcontent);
					}
					// Shows the server's sum text as sent rather than list.size(), so the number
					// can include comments not yet paged in.
					if (!TextUtils.isEmpty(info.sum)) {
						tv_circle_detail_comment_number.setText(info.sum);
					} else {
						tv_circle_detail_comment_number.setText("0");
					}

					// Non-empty icons replace zanDatas and are pushed into the adapter. An empty
					// or null list hides the row but leaves zanDatas as it was.
					if (info.zanicons != null && info.zanicons.size() > 0) {
						zanDatas = info.zanicons;
						setGridViewLayoutParams();
						zanAdapter.setDatas(zanDatas);
						zanAdapter.notifyDataSetChanged();
						hs_detail_zan.setVisibility(View.VISIBLE);
					} else {
						hs_detail_zan.setVisibility(View.GONE);
					}
				}
				// 2、加列表
				if (entity.comments != null) {
					list.addAll(entity.comments);

				}
				// The comment section is shown or hidden according to the accumulated list, not
				// the size of this page.
				if (list.size() == 0) {
					ll_circle_detail_comment.setVisibility(View.GONE);
				} else {
					ll_circle_detail_comment.setVisibility(View.VISIBLE);
				}
				adapter.initData(list);
				//获取最后一个评论id
				if (list != null && list.size() > 0) {
					// The last comment's messageid becomes the cursor for onFooter. An empty list
					// leaves the previous cursor unchanged.
					this.messageid = list.get(list.size() - 1).messageid;
				}
			}
		}
	}

	/**
	 * 显示底部的更多操作-分享、举报、删除等
	 */
	public void showMorePopWindow(final String url, final String id, final String content, final String type, final boolean isCanDelete,
	                              final String messageid) {
		// Inflates the bottom menu and hands it to ViewUtils.showPopWindow with two callbacks.
		// showPop anchors the window at the bottom of the content view and calls showDimBg(400).
		// handle wires the entries and calls dismissDimBg(400) when the window is dismissed.
		View v = View.inflate(getLocalContext(), R.layout.classroom_more_pop_layout, null);
		ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {

			@Override
			public void showPop(PopupWindow pop) {
				View v = getWindow().getDecorView().findViewById(android.R.id.content);
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				showDimBg(400);
			}

			@Override
			public void handle(View inflaterView, final PopupWindow pop) {
				pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						dismissDimBg(400);
					}
				});
				TextView classroom_more_cancel = (TextView) inflaterView.findViewById(R.id.classroom_more_cancel);
				LinearLayout classroom_more_weixin = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_weixin);
				LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_pengyouquan);
				LinearLayout classroom_more_jubao = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_jubao);
				LinearLayout classroom_more_delete = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_delete);
				LinearLayout lin_delete = (LinearLayout) inflaterView.findViewById(R.id.lin_delete);
				// 删除属性为是自己的可以删除
				if (isCanDelete) {
					lin_delete.setVisibility(View.VISIBLE);
				}
				ViewUtils.setEdgeWithView(getLocalContext(), classroom_more_cancel, 0, 0, "#c4c4c4", "#ffffff", true);
				classroom_more_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
				classroom_more_weixin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both share entries need a non-empty url. The two entries differ only in
						// the last argument, 0 or 1.
						if (!TextUtils.isEmpty(url)) {
							ShareUtils.shareToWeixin(getLocalContext(), content, "www.share-site.example", // 暂时写死
									url, null, 0);
						} else {
							base.toast("暂无分享地址");
						}
						pop.dismiss();
					}
				});
				classroom_more_pengyouquan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(url)) {
							ShareUtils.shareToWeixin(getLocalContext(), content, "www.share-site.example", url, null, 1);
						} else {
							base.toast("暂无分享地址");
						}
						pop.dismiss();
					}
				});
				classroom_more_jubao.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reports the given id with the current user's name, the type passed in,
						// and the post title as content.
						complaintApp(id, getMyInfo().getName(), type, content);
						pop.dismiss();
					}
				});
				classroom_more_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Deleting the post asks for a second confirmation. The menu closes at
						// once, while the dialog stays open.
						final MaterialDialog dialog = new MaterialDialog(getLocalContext());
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
								// 删除操作
								deleteTask(messageid, "0", true);
								dialog.dismiss();
							}
						});
						dialog.show();
						pop.dismiss();
					}
				});
			}
		});

	}

	/**
	 * 发起投诉
	 */
	private void complaintApp(final String messageid, final String poster, final String type, final String content) {
		// Submits a report while a progress dialog shows "正在提交...". Success only shows a toast,
		// and failure shows the server's message.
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

	private void deleteTask(final String messageid, final String console, final boolean isFinish) {
		// Deletes either the post or a comment by messageid, sending console through unchanged. On
		// success, isFinish chooses between sending "circle" and finishing, or reloading with
		// onInit. On failure only the message is shown.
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
					CircleDetailActivity.this.finish();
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
	 * 圈子收藏
	 */
	private void collection(final String type, final String messageid) {
		// The header button passes type "2" with the post id. On status "1" a "circle" refresh
		// notice goes out. Any other status or a failed call undoes the flip made by the click
		// handler; for example, a "0" that had become "1" returns to "0".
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
				if ("1".equals(status)) {// 成功
					base.toast(describe);
					CircleDetailActivity.this.refresh("circle");
				} else {// 失败，恢复收藏状态
					if ("1".equals(iscollection)) {
						iscollection = "0";
					} else {
						iscollection = "1";
					}
					changeCollecitonStatus();
					base.toast(describe);
				}
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {

			}

			@Override
			public void failure(String result) {
				if ("1".equals(iscollection)) {
					iscollection = "0";
				} else {
					iscollection = "1";
				}
				changeCollecitonStatus();
				base.toast(result);
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping a page whose progress is below 100 clears isLoadedUrl, so onResume loads the
		// body again. A fully loaded page is left alone.
		if (wv_content != null) {
			wv_content.stopLoading();// Stops the current load.
			if (wv_content.getProgress() < 100) {
				isLoadedUrl = false;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wv_content != null) {
			wv_content.onResume();
			// Reloads only when the body was interrupted or never loaded and info is present.
			// Before the first loadData success, info is null and doJson does the first load.
			if (!isLoadedUrl && !isDestroyed && info != null && !TextUtils.isEmpty(info.urlcontent)) {
				isLoadedUrl = true;
				wv_content.loadUrl(info.urlcontent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// isDestroyed is set first, so a loadData response that arrives later never calls loadUrl
		// on the destroyed WebView.
		isDestroyed = true;
		super.onDestroy();
		if (wv_content != null) {
			wv_content.destroy();// 释放资源
		}
	}

	// 新评论通知，发了新评论就要刷新
	@Override
	public void onRefresh(String tag, Object object) {
		super.onRefresh(tag, object);
		// After a comment is posted, the first page is reloaded whether the last request was a
		// header or a footer one, so list and the cursor start over.
		if ("comment_success".equals(tag)) {//评论成功的通知
			if (refresh_type == TYPE_HEADE) {
				onHeader();
			} else if (refresh_type == TYPE_FOOTER) {
				onHeader();
			}
		}
	}

	/************************ 刷新加载数据相关 **************************/
	@Override
	public void onInit() {
		// The first load asks for the first page with a progress dialog and no pull state.
		loadData("0", 1, true, false, false);
	}

	@Override
	public void onHeader() {
		loadData("0", 1, false, true, false);
	}

	@Override
	public void onFooter() {
		// Asks for comments after the last loaded one. Before any comment has loaded, messageid is
		// "" rather than "0", so the request counts as a footer request and does not clear list.
		loadData(messageid, 0, false, true, false);
	}

	@Override
	public void onSilent() {
		// Uses the same parameters as onInit, including the progress dialog.
		this.loadData("0", 1, true, false, false);
	}
}
