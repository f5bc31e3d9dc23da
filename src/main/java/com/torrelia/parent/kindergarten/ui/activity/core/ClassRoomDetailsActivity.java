/*
 * Shows the detail page for one item chosen by the TYPE extra: a class-circle post (1), a daily
 * diet (2) or a week plan (3). The item arrives either as a serialized entity under DATA or as a
 * "messageid" extra that triggers a fetch; both paths copy its fields into the share, report and
 * delete state and then call init(). init() binds the bottom action bar and the list header,
 * installs the adapter and calls onInit(), which loads the comment and like lists. Those lists
 * accumulate in commentResult, and switchAdapter() pushes whichever tab currentDataType selects
 * into the adapter. Like, collect, comment, report and delete calls go through loadDateFromNet and
 * finish by reloading lists or issuing refresh tags.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.graphics.Color;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.DBEntity.Timetables;
import com.torrelia.parent.kindergarten.model.entity.ClassrommDetailsEntity;
import com.torrelia.parent.kindergarten.model.entity.Comments;
import com.torrelia.parent.kindergarten.model.entity.DailyDietEntity;
import com.torrelia.parent.kindergarten.model.entity.HappyTimeEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PostIntent;
import com.torrelia.parent.kindergarten.model.entity.RewordGoodsEntity;
import com.torrelia.parent.kindergarten.model.entity.SaveGrowthEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.entity.WeekPlanEntity;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.cake.CakeHomeActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ClassroomDetailsAdapter;
import com.torrelia.parent.kindergarten.ui.emoji.InputEmojiWindow;
import com.torrelia.parent.kindergarten.ui.view.DailyDietView;
import com.torrelia.parent.kindergarten.ui.view.EmojiTextView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.GridImageView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/**
 * 班级圈详情
 */
public class ClassRoomDetailsActivity extends BaseTitleActivity implements IRefresh
{
	
	/**
	 * 评论类型
	 */
	public static final int COMMENT_TYPE = 1;
	/**
	 * 赞类型
	 */
	public static final int ZAN_TYPE = 2;
	
	/**
	 * Intent extra key for the content kind; its value is stored in dataType, and when it is
	 * absent onCreate and onNewIntent fall back to COMMENT_TYPE, the class-circle post.
	 */
	public static final String TYPE = "type";
	
	/**
	 * Intent extra key for the serialized entity; the cast applied to it depends on TYPE:
	 * HappyTimeEntity, DailyDietEntity or WeekPlanEntity.
	 */
	public static final String DATA = "data";

	/** 头部相关 */
	private View headerview;
	private FrescoImageView happy_time_usericon;
	private TextView happy_time_username, happy_time_time;
	private EmojiTextView happy_time_content;
	private ImageView happy_time_more;
	private GridImageView happy_time_grid_img;
	private RelativeLayout classroom_comments_rela, classroom_zan_rela;
	private View classroom_comments_line, classroom_zan_line;

	private FrescoImageView classroom_details_picture;
	private FrescoImageView classroom_details_dashang_img;
	private TextView reward_num;
	private TextView reward_reward_list;

	/**
	 * Tab that the list currently shows: COMMENT_TYPE for comments, ZAN_TYPE for likes. Diet and
	 * week-plan pages set it to ZAN_TYPE because they have only a like list. switchAdapter reads
	 * it to choose the data source.
	 */
	int currentDataType = COMMENT_TYPE;

	private TextView classroom_comments_title, classroom_zan_title;

	private RefreshListView listview;

	private ClassroomDetailsAdapter adapter;

	/**
	 * Content kind taken from the intent (1, 2 or 3). It picks the branch in every loader, is sent
	 * as "type" to the like and collect calls, and startZanTask compares the returned type against
	 * it to tell a like on the item from a like on a comment.
	 */
	private int dataType = COMMENT_TYPE;

	private LinearLayout happy_time_shoucang_lin, happy_time_comments_lin, happy_time_zan_lin;

	private ImageView happy_time_shoucang_img, happy_time_zan_img;

	private TextView happy_time_comments_num, happy_time_zan_num;

	/**
	 * Type sent for likes on individual comments. Because it differs from each dataType value,
	 * startZanTask takes its comment-like branch for these requests.
	 */
	private int blogCommentType = 4;

	/**
	 * Message id of the item on display; it is the target of new comments and replies and goes
	 * into the reward intent.
	 */
	private String blogid;
	private String userroleid;
	private String shareurl;
	private String content;
	String shareimage = "";
	String sharetitle = "";
	String sharecontent = "";

	/**
	 * Shared accumulator for server data. ParseJson fills the comment list, reward fields and
	 * header fields; praiseDetailApp fills data_zans. The adapter is fed these lists directly, so
	 * clearing or appending here changes what the list shows after switchAdapter.
	 */
	private com.torrelia.parent.kindergarten.model.entity.Comments commentResult = new com.torrelia.parent.kindergarten.model.entity.Comments();

	/**
	 * Paging cursor for comments: the messageid of the last comment in the most recent page, which
	 * onFooter sends to load the page after it.
	 */
	private int commentid;

	/**
	 * Paging cursor for likes: the id of the last like entry in the most recent page, which
	 * onFooter sends when the like tab is showing.
	 */
	private int zanid;

	private DisplayImageOptions classroom_options;

	/**
	 * Content kind as the report and share calls expect it: "0" post, "1" diet, "2" week plan.
	 * shareWithType also accepts "3", which is not set anywhere in this class.
	 */
	private String jubaoType = "";

	private HappyTimeEntity mHappyTimeEntity;

	private DailyDietEntity mDailyDietEntity;

	private WeekPlanEntity mWeekPlanEntity;

	/**
	 * True when the item's isdelete is "1"; showMorePopWindow uses it to reveal the delete row.
	 */
	private boolean isCanDelete = false;

	/**
	 * Running like total shown in the like-tab title. It starts from the entity's zan string and
	 * startZanTask moves it up or down by one on each toggle of the item's own like.
	 */
	private int allZan = 0;

	private LinearLayout class_room_comment_lin;

	Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The content layout has to be in place before init() looks up its views, and the list
		// header is inflated once here so that every later call to init() reuses the same header
		// instance.
		initConetntView(R.layout.classroom_details_layout);
		// Image options for the activity-topic background loaded in initHeaderView; empty, failed
		// and pending loads all fall back to the same placeholder drawable, and results are cached
		// in memory and on disk.
		classroom_options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.classroom_item_bg)
						.showImageOnFail(R.drawable.classroom_item_bg)
						.showImageOnLoading(R.drawable.classroom_item_bg)
						.resetViewBeforeLoading(false)
						.cacheOnDisk(true)
						.cacheInMemory(true)
						.imageScaleType(
										ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.ARGB_8888)
						.considerExifParams(true)
						.build();
		// Inflated with a null parent so it can be attached later with addHeaderView; init() adds
		// it only if the list has no header yet.
		headerview = View.inflate(this, R.layout.classroom_details_listview_header, null);
		setTitleText("正文");
		setTitleShow(true, true);
		// The right title button opens the "more" popup through rightButtonOnClickListener.
		setRightBackgroundResource(R.drawable.selector_classroom_right_more_);

		Intent intent = getIntent();
		if (intent != null)
		{
			// The post, diet and week-plan branches below all follow one pattern: use the passed
			// entity at once, or fetch it by the "messageid" extra and let the fetch callback call
			// init(). If neither is present, no view setup runs.
			dataType = intent.getIntExtra(TYPE, COMMENT_TYPE);
			if (dataType == COMMENT_TYPE)
			{// 快乐圈
				currentDataType = COMMENT_TYPE;
				mHappyTimeEntity = (HappyTimeEntity) intent.getSerializableExtra(DATA);
				if (mHappyTimeEntity != null)
				{
					// Share fields are copied here because shareWithType reads these activity
					// fields, not the entity.
					sharetitle = mHappyTimeEntity.sharetitle;
					sharecontent = mHappyTimeEntity.sharecontent;
					shareimage = mHappyTimeEntity.shareimage;
					blogid = mHappyTimeEntity.messageid;
					userroleid = mHappyTimeEntity.userroleid;
					shareurl = mHappyTimeEntity.shareurl;
					content = mHappyTimeEntity.text;
					jubaoType = "0";
					// isdelete must be non-null here; "1" means the current user may delete the
					// post, which shows the delete entry in the more popup.
					isCanDelete = mHappyTimeEntity.isdelete.equals("1") ? true : false;
					init();
				}else {
					String messageid = intent.getStringExtra("messageid");
					if (!TextUtils.isEmpty(messageid)) {
						loadBlogDetails(messageid);
					}
				}

			} else if (dataType == ZAN_TYPE)
			{// 饮食食谱
				currentDataType = ZAN_TYPE;
				mDailyDietEntity = (DailyDietEntity) intent.getSerializableExtra(DATA);
				if (mDailyDietEntity != null)
				{
					blogid = mDailyDietEntity.messageid;
					shareurl = mDailyDietEntity.shareurl;
					content = mDailyDietEntity.content;
					jubaoType = "1";
					isCanDelete = mDailyDietEntity.isdelete.equals("1") ? true : false;
					init();
					// These calls must follow init(), because listview is first assigned inside
					// init().
					listview.setHeaderRefreshEnable(false);
					listview.setFooterRefreshEnable(false);
				}else {
					String messageid = intent.getStringExtra("messageid");
					if (!TextUtils.isEmpty(messageid)) {
						loadDietDetails(messageid);
					}
				}

			} else if (dataType == 3)
			{// 周计划
				// Week plans reuse the like-only list, so currentDataType is ZAN_TYPE even though
				// dataType is 3.
				currentDataType = ZAN_TYPE;
				mWeekPlanEntity = (WeekPlanEntity) intent.getSerializableExtra(DATA);
				if (mWeekPlanEntity != null)
				{
					blogid = mWeekPlanEntity.messageid;
					shareurl = mWeekPlanEntity.shareurl;
					content = mWeekPlanEntity.content;
					jubaoType = "2";
					isCanDelete = mWeekPlanEntity.isdelete.equals("1") ? true : false;
					init();
					listview.setHeaderRefreshEnable(false);
					listview.setFooterRefreshEnable(false);
				}else {
					String messageid = intent.getStringExtra("messageid");
					if (!TextUtils.isEmpty(messageid)) {
						loadWeekPlanDetails(messageid);
					}
				}

			}
		}
	}

	@Override
	public boolean onBack()
	{
		// Issues the "blog" refresh tag before the base back handling, so that like, collect and
		// comment changes made on this page are passed on under that tag.
		refresh("blog");
		return super.onBack();
	}


	@Override
	protected void rightButtonOnClickListener(TextView rightButton)
	{
		// Diet pages share the text built by getShareDailyText rather than the raw content; every
		// other kind shares content unchanged.
		String shareContent = content;
		if ("1".equals(jubaoType) && mDailyDietEntity != null)
		{
			shareContent = mDailyDietEntity.getShareDailyText();
		}
		showMorePopWindow(shareurl, blogid, shareContent, jubaoType, isCanDelete);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Re-runs the same extraction as onCreate for an intent delivered to the existing
		// instance. init() then reuses the already inflated header, and the header-count check
		// inside it keeps the header from being added twice.
		super.onNewIntent(intent);
		if (intent != null)
		{
			dataType = intent.getIntExtra(TYPE, COMMENT_TYPE);
			if (dataType == COMMENT_TYPE)
			{// 快乐圈
				currentDataType = COMMENT_TYPE;
				mHappyTimeEntity = (HappyTimeEntity) intent.getSerializableExtra(DATA);
				if (mHappyTimeEntity != null)
				{
					sharetitle = mHappyTimeEntity.sharetitle;
					sharecontent = mHappyTimeEntity.sharecontent;
					shareimage = mHappyTimeEntity.shareimage;
					blogid = mHappyTimeEntity.messageid;
					userroleid = mHappyTimeEntity.userroleid;
					shareurl = mHappyTimeEntity.shareurl;
					content = mHappyTimeEntity.text;
					jubaoType = "0";
					isCanDelete = mHappyTimeEntity.isdelete.equals("1") ? true : false;
					init();
				}else {
					String messageid = intent.getStringExtra("messageid");
					if (!TextUtils.isEmpty(messageid)) {
						loadBlogDetails(messageid);
					}
				}


			} else if (dataType == ZAN_TYPE)
			{// 饮食食谱
				currentDataType = ZAN_TYPE;
				mDailyDietEntity = (DailyDietEntity) intent.getSerializableExtra(DATA);
				if (mDailyDietEntity != null)
				{
					blogid = mDailyDietEntity.messageid;
					shareurl = mDailyDietEntity.shareurl;
					content = mDailyDietEntity.content;
					jubaoType = "1";
					init();
				}else {
					String messageid = intent.getStringExtra("messageid");
					if (!TextUtils.isEmpty(messageid)) {
						loadDietDetails(messageid);
					}
				}

			} else if (dataType == 3)
			{// 周计划
				currentDataType = ZAN_TYPE;
				mWeekPlanEntity = (WeekPlanEntity) intent.getSerializableExtra(DATA);
				if (mWeekPlanEntity != null)
				{
					blogid = mWeekPlanEntity.messageid;
					shareurl = mWeekPlanEntity.shareurl;
					content = mWeekPlanEntity.content;
					jubaoType = "2";
					init();
				}else {
					String messageid = intent.getStringExtra("messageid");
					if (!TextUtils.isEmpty(messageid)) {
						loadWeekPlanDetails(messageid);
					}
				}

			}
		}
	}

	/**
	 * 更新底部
	 */
	private void refreshBottom(String zan, String iscollection)
	{
		// Binds the bottom action bar for the current kind. zan is shown as given unless it is
		// empty or "0", and both cases show "0"; for example "12" shows "12" and "" shows "0".
		// Click listeners are set again on every call and replace earlier ones. For diet and week
		// plan the collect and comment buttons are hidden, leaving only the like button.
		if (commentResult != null)
		{
			if (dataType == COMMENT_TYPE)
			{
				if (mHappyTimeEntity != null)
				{
					// 赞
					if (!TextUtils.isEmpty(zan) && !zan.equals("0"))
					{
						happy_time_zan_num.setText("" + zan);
					} else
					{
						happy_time_zan_num.setText("0");
					}

					// The like icon changes only when iszan is non-empty: "1" selects the liked
					// drawable and any other value the unliked one. An empty value leaves whatever
					// icon is already there.
					if (!TextUtils.isEmpty(mHappyTimeEntity.iszan))
					{
						if (mHappyTimeEntity.iszan.equals("1"))
						{
							happy_time_zan_img.setImageResource(R.drawable.classroom_zan_icon_2);
						} else
						{
							happy_time_zan_img.setImageResource(R.drawable.classroom_zan_icon_1);

						}
					}
					// iscollection follows the same rule for the collect icon; the diet and
					// week-plan calls pass null, which leaves the icon alone.
					if (!TextUtils.isEmpty(iscollection))
					{
						if (iscollection.equals("1"))
						{
							happy_time_shoucang_img.setImageResource(R.drawable.classroom_shoucang_icon_2);
						} else
						{
							happy_time_shoucang_img.setImageResource(R.drawable.classroom_shoucang_icon_1);
						}
					}

					happy_time_shoucang_lin.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{

							// Collecting uses dataType as the type; the ImageView is passed so the
							// success callback can swap its icon.
							startShouCangTask(dataType, mHappyTimeEntity.messageid, happy_time_shoucang_img);
						}
					});

					happy_time_comments_lin.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							// Opens the comment editor for the post; the result comes back through
							// onActivityResult with request code 100.
							startWriteComment(mHappyTimeEntity);

						}
					});

					happy_time_zan_lin.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							// Passing dataType makes startZanTask treat this as a like on the item
							// itself and update this icon, this counter and the like-tab title.
							startZanTask(dataType, mHappyTimeEntity.messageid, happy_time_zan_img, happy_time_zan_num);
						}
					});
				}
			} else if (dataType == ZAN_TYPE)
			{
				// Diet and week-plan pages offer only liking from the bottom bar.
				happy_time_shoucang_lin.setVisibility(View.GONE);
				happy_time_comments_lin.setVisibility(View.GONE);

				if (mDailyDietEntity != null)
				{
					// 赞
					if (!TextUtils.isEmpty(zan) && !zan.equals("0"))
					{
						happy_time_zan_num.setText("" + zan);
					} else
					{
						happy_time_zan_num.setText("0");
					}

					if (!TextUtils.isEmpty(mDailyDietEntity.iszan))
					{
						if (mDailyDietEntity.iszan.equals("1"))
						{
							happy_time_zan_img.setImageResource(R.drawable.classroom_zan_icon_2);
						} else
						{
							happy_time_zan_img.setImageResource(R.drawable.classroom_zan_icon_1);

						}
					}
					happy_time_zan_lin.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							startZanTask(dataType, mDailyDietEntity.messageid, happy_time_zan_img, happy_time_zan_num);
						}
					});
				}

			} else if (dataType == 3)
			{
				happy_time_shoucang_lin.setVisibility(View.GONE);
				happy_time_comments_lin.setVisibility(View.GONE);

				if (mWeekPlanEntity != null)
				{
					// 赞
					if (!TextUtils.isEmpty(zan) && !zan.equals("0"))
					{
						happy_time_zan_num.setText("" + zan);
					} else
					{
						happy_time_zan_num.setText("0");
					}

					if (!TextUtils.isEmpty(mWeekPlanEntity.iszan))
					{
						if (mWeekPlanEntity.iszan.equals("1"))
						{
							happy_time_zan_img.setImageResource(R.drawable.classroom_zan_icon_2);
						} else
						{
							happy_time_zan_img.setImageResource(R.drawable.classroom_zan_icon_1);

						}
					}

					happy_time_zan_lin.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							startZanTask(dataType, mWeekPlanEntity.messageid, happy_time_zan_img, happy_time_zan_num);
						}
					});
				}

			}
		}

	}

	/**
	 * Binds every view and starts loading. It expects dataType and the matching entity to be set
	 * already. The bottom-bar views are looked up before refreshBottom uses them, and listview is
	 * assigned before initHeaderView, which disables pull refresh on it for diet and week plan.
	 */
	private void init()
	{

		happy_time_shoucang_lin = (LinearLayout) findViewById(R.id.happy_time_shoucang_lin);
		happy_time_comments_lin = (LinearLayout) findViewById(R.id.happy_time_comments_lin);
		happy_time_zan_lin = (LinearLayout) findViewById(R.id.happy_time_zan_lin);

		happy_time_shoucang_img = (ImageView) findViewById(R.id.happy_time_shoucang_img);
		happy_time_comments_num = (TextView) findViewById(R.id.happy_time_comments_num);
		happy_time_zan_img = (ImageView) findViewById(R.id.happy_time_zan_img);
		happy_time_zan_num = (TextView) findViewById(R.id.happy_time_zan_num);

		if (dataType == COMMENT_TYPE && mHappyTimeEntity != null)
		{
			refreshBottom(mHappyTimeEntity.zan, mHappyTimeEntity.iscollection);
		} else if (dataType == ZAN_TYPE && mDailyDietEntity != null)
		{
			refreshBottom(mDailyDietEntity.zan, null);
		} else if (dataType == 3 && mWeekPlanEntity != null)
		{
			refreshBottom(mWeekPlanEntity.zan, null);
		}
		// Bottom bar container; the field itself is declared just after this method.
		classroom_details_buttom_lin = (LinearLayout) findViewById(R.id.classroom_details_buttom_lin);
		listview = (RefreshListView) findViewById(R.id.classroom_details_listview);
		initHeaderView(headerview);
		// init() can run more than once (onNewIntent, fetched details), so the header is added
		// only while the list has none.
		if (listview.getListView().getHeaderViewsCount() == 0)
		{
			listview.getListView().addHeaderView(headerview);
		}
		// Pull-down and pull-up gestures route to onHeader and onFooter, which reload the first
		// page or fetch the next one.
		listview.setRefreshListener(new XRefreshListener()
		{

			@Override
			public void onHeaderRefresh()
			{

				ClassRoomDetailsActivity.this.onHeader();
			}

			@Override
			public void onFooterRefresh()
			{
				ClassRoomDetailsActivity.this.onFooter();

			}
		});
		// switchAdapter must run before setAdapter because it creates the adapter lazily on its
		// first call.
		switchAdapter();
		listview.getListView().setAdapter(adapter);

		// Starts the network loads for comments and likes, whose callbacks fill commentResult and
		// call switchAdapter again.
		onInit();

		if (mHappyTimeEntity != null)
		{
			// Cake-topic posts hide the bottom action bar; other posts show it.
			if ("1".equals(mHappyTimeEntity.iscaketopic))
			{
				classroom_details_buttom_lin.setVisibility(View.GONE);
			} else
			{
				classroom_details_buttom_lin.setVisibility(View.VISIBLE);
			}
		}

	}

	private LinearLayout classroom_details_buttom_lin;

	/**
	 * 切换Adapter
	 */
	final void switchAdapter()
	{
		List<ClassrommDetailsEntity> queue = null;
		switch (currentDataType)
		{
			case COMMENT_TYPE:

				if (adapter == null)
				{
					adapter = new ClassroomDetailsAdapter(this, commentResult.data_comments);
					adapter.setCallBack(new ClassroomDetailsAdapter.CallBack()
					{

						@Override
						public void onReplay(View v, final ClassrommDetailsEntity t)
						{

							// A comment marked isdelete "1" can be removed by the current user, so
							// tapping it asks to delete; tapping any other comment opens a reply
							// box.
							if (t.isdelete.equals("1"))
							{// 如果是自已的评论，执行删除操作
								final MaterialDialog dialog = new MaterialDialog(getLocalContext());
								dialog.title("是否删除该评论？").setOnBtnLeftClickL(new OnBtnLeftClickL()
								{
									@Override
									public void onBtnLeftClick()
									{
										dialog.dismiss();
									}
								});
								dialog.setOnBtnRightClickL(new OnBtnRightClickL()
								{
									@Override
									public void onBtnRightClick()
									{
										// Type "2" deletes a single comment; deleteTask's success
										// handler then reloads the lists with onInit instead of
										// closing the page.
										deleteTask(t.messageid, "2");
										dialog.dismiss();
									}
								});
								dialog.show();

							} else
							{// 否则表示回复

								// Keeps the reply prompt from showing the text "null" when the
								// sender name is missing.
								if (t.sendname == null)
								{
									t.sendname = "";
								}
								emoji_input.show("回复 " + t.sendname + ":");
								emoji_input.setCallBack(new InputEmojiWindow.CallBack()
								{

									@Override
									public void onEditResult(EditText edit, String src)
									{
										if (!TextUtils.isEmpty(blogid))
										{
											// Speech "2" marks a reply; the replied comment's id
											// and its author's role id go to the server. The input
											// stays open while blogid is empty.
											addCommentClassBlogApp("2", blogid, t.id, src, t.userroleid);
											emoji_input.dismiss();
										}

									}
								});
							}

						}
					});
					adapter.setListener(new ClassroomDetailsAdapter.AdapterOnClickListener()
					{

						@Override
						public void onClick(View v, ClassrommDetailsEntity t)
						{
							// Only taps on a TextView (the like counter) count as comment likes.
							// With blogCommentType as the type, startZanTask updates that
							// TextView's drawable and number and then calls onHeader.
							if (v instanceof TextView)
							{
								// 评论点赞
								startZanTask(blogCommentType, t.messageid, null, (TextView) v);
							}
						}
					});

				} else
				{
					queue = commentResult.data_comments;
					adapter.initData(queue);
				}
				// The selected tab's underline gets an opaque highlight color and the other tab's
				// underline is cleared.
				classroom_comments_line.setBackgroundColor(0xFFFFC30E);
				classroom_zan_line.setBackgroundColor(Color.TRANSPARENT);

				break;

			case ZAN_TYPE:

				if (adapter == null)
				{
					// The like list has no reply or like callbacks, so if the adapter is first
					// built here, comment taps do nothing later.
					adapter = new ClassroomDetailsAdapter(this, commentResult.data_zans);
				} else
				{
					queue = commentResult.data_zans;
					adapter.initData(queue);
				}
				classroom_comments_line.setBackgroundColor(Color.TRANSPARENT);
				classroom_zan_line.setBackgroundColor(0xFFFFC30E);

				break;
			default:
				break;
		}

		// Re-binds the bottom bar so the zan and iscollection values changed by startZanTask and
		// startShouCangTask appear after each list refresh.
		if (mHappyTimeEntity != null)
		{
			refreshBottom(mHappyTimeEntity.zan, mHappyTimeEntity.iscollection);
		}

	}

	/**
	 * 初始化头部信息
	 */
	private void refreshHeaderView()
	{
		// 打赏初始化
		if (dataType == COMMENT_TYPE)
		{
			// Reward text is set only for posts whose reward summary is non-empty. For example,
			// with three reward entries reward is 3 and the count line states that three people
			// have rewarded.
			if (!TextUtils.isEmpty(commentResult.rewardList))
			{
				if (commentResult.reward == 0)
				{
					reward_num.setText("暂无人打赏");

				} else
				{
					reward_num.setText("已经有" + commentResult.reward + "个人进行了打赏");
				}
				if (!TextUtils.isEmpty(commentResult.rewardList))
				{
					reward_reward_list.setText(commentResult.rewardList);
				}
			}

			// The comment-tab title is replaced by the server's commenttotal whenever one was
			// returned; until then it keeps the count from the entity.
			if (!TextUtils.isEmpty(commentResult.commenttotal) && classroom_comments_title != null)
			{
				classroom_comments_title.setText("评论" + commentResult.commenttotal);
			}

			// The reward image appears only on post pages; initHeaderView hides it first, so for
			// diet and week plan it stays gone.
			classroom_details_dashang_img.setVisibility(View.VISIBLE);
			classroom_details_dashang_img.setAspectRatio(0.22f);			
			classroom_details_dashang_img.setFailureImage(R.drawable.classroom_details_dashang_icon_1);
			classroom_details_dashang_img.setImageUri(commentResult.image);
			// 打赏
			classroom_details_dashang_img.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					// ParseJson defaults type to "4", so the reward screen opens for type "4" or a
					// missing type. Any other non-empty type makes the tap do nothing.
					if (!TextUtils.isEmpty(commentResult.type))
					{
						if (commentResult.type.equals("4"))
						{// 打赏
							Intent intent = new Intent(getLocalContext(), ExceptionalActivity.class);
							intent.putExtra("messageid", blogid);
							intent.putExtra("userroleid", userroleid);
							intent.putExtra("exceptionbg", commentResult.rewardbackgroundimage);
							if (commentResult.rewordGoodsList != null && commentResult.rewordGoodsList.size() > 0)
							{
								// The goods list is attached only when it has entries; the reward
								// screen also receives the post id, the author's role id and the
								// background image.
								intent.putExtra("data", (ArrayList<RewordGoodsEntity>) commentResult.rewordGoodsList);
							}

							startActivity(intent);
						}
					} else
					{
						Intent intent = new Intent(getLocalContext(), ExceptionalActivity.class);
						intent.putExtra("messageid", blogid);
						intent.putExtra("userroleid", userroleid);
						intent.putExtra("exceptionbg", commentResult.rewardbackgroundimage);
						if (commentResult.rewordGoodsList != null && commentResult.rewordGoodsList.size() > 0)
						{
							intent.putExtra("data", (ArrayList<RewordGoodsEntity>) commentResult.rewordGoodsList);
						}

						startActivity(intent);
					}

				}
			});
		}

	}

	/**
	 * Builds the list header for the current kind. It first hides the cake and activity panels and
	 * shows the reward row, then picks one layout: cake topic, activity topic (categories 5, 6, 7)
	 * or a plain post. After that it binds author, time, text and media, and wires the tab
	 * switches.
	 */
	private void initHeaderView(View headerview)
	{

		RelativeLayout rl_reward = (RelativeLayout) headerview.findViewById(R.id.rl_reward);
		FrameLayout fl_cake_gather = (FrameLayout) headerview.findViewById(R.id.fl_cake_gather);
		TextView tv_cake_gather_tips = (TextView) headerview.findViewById(R.id.tv_gather_tips);
		FrameLayout fl_common_gather = (FrameLayout) headerview.findViewById(R.id.fl_common_gather);
		TextView tv_common_gather_tips = (TextView) headerview.findViewById(R.id.tv_common_tips);
		ImageView iv_bg = (ImageView) headerview.findViewById(R.id.iv_bg);
		iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
		fl_cake_gather.setVisibility(View.GONE);
		fl_common_gather.setVisibility(View.GONE);
		rl_reward.setVisibility(View.VISIBLE);

		if (mHappyTimeEntity != null)
		{
			// Cake topics show the cake panel, which opens the cake home screen for the post's
			// student, and they hide the reward row.
			if ("1".equals(mHappyTimeEntity.iscaketopic))
			{//普通蛋糕话题
				fl_cake_gather.setVisibility(View.VISIBLE);
				fl_common_gather.setVisibility(View.GONE);
				rl_reward.setVisibility(View.GONE);
				fl_cake_gather.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent(ClassRoomDetailsActivity.this, CakeHomeActivity.class);
						intent.putExtra("studentid", mHappyTimeEntity.studentid);
						startActivity(intent);
					}
				});

				tv_cake_gather_tips.setText(mHappyTimeEntity.caketips);
				String caketotal = "0";
				if (!TextUtils.isEmpty(mHappyTimeEntity.caketotal))
				{
					caketotal = mHappyTimeEntity.caketotal;
				}
				String cakenum = "0";
				if (!TextUtils.isEmpty(mHappyTimeEntity.cakenum))
				{
					cakenum = mHappyTimeEntity.cakenum;
				}
				float result = 0f;
				if (!"0".equals(caketotal))
				{
					BigDecimal totalDecimal = new BigDecimal(caketotal);
					result = new BigDecimal(cakenum).divide(totalDecimal, 4, RoundingMode.HALF_UP).floatValue();
				}
				int progress = (int) (100 * result);

			} else if ("5".equals(mHappyTimeEntity.category) || "6".equals(mHappyTimeEntity.category) || "7".equals(mHappyTimeEntity.category))
			{
				//活动话题
				fl_cake_gather.setVisibility(View.GONE);
				fl_common_gather.setVisibility(View.VISIBLE);
				rl_reward.setVisibility(View.GONE);
				fl_common_gather.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if ("4".equals(mHappyTimeEntity.category))
						{//普通蛋糕模板
							Intent intent = new Intent(ClassRoomDetailsActivity.this, CakeHomeActivity.class);
							intent.putExtra("studentid", mHappyTimeEntity.studentid);
							startActivity(intent);
						} else if ("5".equals(mHappyTimeEntity.category))
						{
							//商品详情
							IntentUtils.startGoodsDetailsActivity(ClassRoomDetailsActivity.this, mHappyTimeEntity.goodsid, mHappyTimeEntity.goodstype);
						} else if ("6".equals(mHappyTimeEntity.category) || "7".equals(mHappyTimeEntity.category))
						{
							IntentUtils.startWebShareAndPayActivity(ClassRoomDetailsActivity.this, mHappyTimeEntity.jumpurl, mHappyTimeEntity.adtitle,
											mHappyTimeEntity.shareurl, mHappyTimeEntity.sharetitle, mHappyTimeEntity.sharecontent, mHappyTimeEntity.shareimage, mHappyTimeEntity.paysuccessurl, mHappyTimeEntity.payerrorurl);
						}
					}
				});

				tv_common_gather_tips.setText(mHappyTimeEntity.caketips);
				imageLoader.displayImage(mHappyTimeEntity.backgroundimage, iv_bg, classroom_options);
			} else
			{
				//其他
				fl_cake_gather.setVisibility(View.GONE);
				fl_common_gather.setVisibility(View.GONE);
				rl_reward.setVisibility(View.VISIBLE);
			}
		}

		class_room_comment_lin = (LinearLayout) headerview.findViewById(R.id.class_room_comment_lin);

		happy_time_usericon = (FrescoImageView) headerview.findViewById(R.id.happy_time_usericon);
		happy_time_username = (TextView) headerview.findViewById(R.id.happy_time_username);
		happy_time_time = (TextView) headerview.findViewById(R.id.happy_time_time);
		happy_time_content = (EmojiTextView) headerview.findViewById(R.id.happy_time_content);

		happy_time_more = (ImageView) headerview.findViewById(R.id.happy_time_more);

		happy_time_grid_img = (GridImageView) headerview.findViewById(R.id.happy_time_grid_img);

		classroom_comments_rela = (RelativeLayout) headerview.findViewById(R.id.classroom_comments_rela);
		classroom_zan_rela = (RelativeLayout) headerview.findViewById(R.id.classroom_zan_rela);
		classroom_comments_line = headerview.findViewById(R.id.classroom_comments_line);
		classroom_zan_line = headerview.findViewById(R.id.classroom_zan_line);

		classroom_details_dashang_img = (FrescoImageView) headerview.findViewById(R.id.classroom_details_dashang_img);
		// Kept hidden until refreshHeaderView shows it for posts after the comment data arrives.
		classroom_details_dashang_img.setVisibility(View.GONE);
		reward_num = (TextView) headerview.findViewById(R.id.reward_num);
		reward_reward_list = (TextView) headerview.findViewById(R.id.reward_reward_list);
		DailyDietView diaily_diet_dailyview = (DailyDietView) headerview.findViewById(R.id.diaily_diet_dailyview);
		// Taps on a meal image inside the daily diet view open it in the image viewer.
		diaily_diet_dailyview.setCallback(new com.torrelia.parent.kindergarten.ui.view.DailyDietView.CallBack()
		{

			@Override
			public void openImage(String imageurl)
			{
				IntentUtils.startImageGridActivity(getLocalContext(), imageurl);
			}
		});

		classroom_comments_title = (TextView) headerview.findViewById(R.id.classroom_comments_title);
		classroom_zan_title = (TextView) headerview.findViewById(R.id.classroom_zan_title);

		classroom_details_picture = (FrescoImageView) headerview.findViewById(R.id.classroom_details_picture);

		// Diet and week plan have no paging and no comment tab; listview is already assigned
		// because init() looks it up before calling this method.
		if (dataType != COMMENT_TYPE)
		{
			listview.setFooterRefreshEnable(false);
			listview.setHeaderRefreshEnable(false);
			classroom_comments_rela.setVisibility(View.GONE);
		}

		// Toggles the reward list between 2 lines and 100 lines, keeping the current limit in the
		// view's tag. With no tag or tag 2 it expands to 100; with any other tag it collapses to
		// 2. Taps therefore go expand, collapse, expand, and so on.
		reward_reward_list.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (!TextUtils.isEmpty(reward_reward_list.getText().toString()))
				{
					Object obj = reward_reward_list.getTag();
					if (obj != null)
					{
						int linenum = (Integer) obj;
						if (linenum != 2)// 收缩
						{
							reward_reward_list.setMaxLines(2);
							reward_reward_list.setTag(2);
							reward_reward_list.invalidate();
						} else if (linenum == 2)// 展开
						{
							reward_reward_list.setMaxLines(100);
							reward_reward_list.setTag(100);
							reward_reward_list.invalidate();
						}
					} else
					{// 展开
						reward_reward_list.setMaxLines(100);
						reward_reward_list.setTag(100);
						reward_reward_list.invalidate();
					}

				}
			}
		});

		happy_time_more.setVisibility(View.INVISIBLE);

		// Post header: counts first, then author, time, rich text and media.
		if (dataType == COMMENT_TYPE && mHappyTimeEntity != null)
		{
			if (!TextUtils.isEmpty(mHappyTimeEntity.comment))
			{
				classroom_comments_title.setText("评论" + mHappyTimeEntity.comment);
			}

			if (!TextUtils.isEmpty(mHappyTimeEntity.zan))
			{
				classroom_zan_title.setText(mHappyTimeEntity.zan + "点赞");
				// zan must be a plain integer string here; parseInt throws on anything else. The
				// value seeds allZan for later like toggles.
				allZan = Integer.parseInt(mHappyTimeEntity.zan);
			}

			happy_time_content.setVisibility(View.VISIBLE);
			happy_time_usericon.setCircleImageUri(mHappyTimeEntity.icon);

			happy_time_username.setText(mHappyTimeEntity.name);
			happy_time_time.setText(CalendarUtil.parseBlogTime(mHappyTimeEntity.date));
			// The text is rendered with the entity's link list, so linked spans inside the post
			// are shown in place.
			happy_time_content.setText(mHappyTimeEntity.text, TextView.BufferType.NORMAL, mHappyTimeEntity.joupEntityList, true);

			// Media is shown only when both the image list and the thumbnail list are non-empty.
			// One item uses the large single picture; two or more use the grid.
			if (mHappyTimeEntity != null && mHappyTimeEntity.images != null && mHappyTimeEntity.miniature != null && mHappyTimeEntity.miniature.size() > 0
							&& mHappyTimeEntity.images.size() > 0)
			{
				if (mHappyTimeEntity.images.size() == 1)
				{
					happy_time_grid_img.setVisibility(View.GONE);
					classroom_details_picture.setVisibility(View.VISIBLE);
					classroom_details_picture.setWidthscale(0.6f);
					classroom_details_picture.setAspectRatio(0.6f);
					// imagestype "3" is a video: its thumbnail is shown with a play icon and a tap
					// opens the video. "1" is a picture: the full image is shown and a tap opens
					// the viewer. For other values the picture view is shown with no image set.
					if (mHappyTimeEntity.imagestype.equals("3"))
					{// 视频
						classroom_details_picture.showVideoIcon();
						classroom_details_picture.setImageUri(mHappyTimeEntity.miniature.get(0));
					} else if (mHappyTimeEntity.imagestype.equals("1"))
					{
						classroom_details_picture.setImageUri(mHappyTimeEntity.images.get(0));
					}
					classroom_details_picture.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							if (mHappyTimeEntity.imagestype.equals("1"))
							{// 图片
								// Parent accounts get a SaveGrowthEntity carrying the capture
								// dates and MD5 list, so the viewer can offer saving. The casts
								// require both lists to be ArrayList instances.
								if(pre.getRoleType().equals(RoleType.PATRIARCH.ecode)){
									SaveGrowthEntity entity = new SaveGrowthEntity();
									entity.isSaveGrowth = true;
									entity.isSaveNatice = true;
                                    entity.dates = (ArrayList<String>) mHappyTimeEntity.dates;
                                    entity.md5List = (ArrayList<String>) mHappyTimeEntity.md5;
									IntentUtils.startImageGridActivity(getLocalContext(), mHappyTimeEntity.images.get(0),entity);
								}else{
									IntentUtils.startImageGridActivity(getLocalContext(), mHappyTimeEntity.images.get(0));
								}
							} else if (mHappyTimeEntity.imagestype.equals("3"))
							{// 视频
								IntentUtils.startVideoActivity(getLocalContext(), mHappyTimeEntity.images.get(0));
							}

						}
					});
				} else
				{

					// The grid gets the same save options for parent accounts before it receives
					// the thumbnail and full-size lists.
					if(pre.getRoleType().equals(RoleType.PATRIARCH.ecode)){
						SaveGrowthEntity entity = new SaveGrowthEntity();
						entity.isSaveGrowth = true;
						entity.isSaveNatice = true;
                        entity.dates = (ArrayList<String>) mHappyTimeEntity.dates;
                        entity.md5List = (ArrayList<String>) mHappyTimeEntity.md5;
						happy_time_grid_img.setSaveGrowthEntity(entity);
					}
					classroom_details_picture.setVisibility(View.GONE);
					happy_time_grid_img.setNoScroll();
					happy_time_grid_img.setVisibility(View.VISIBLE);
					// 设置点击事件处理
					happy_time_grid_img.setImageType(mHappyTimeEntity.imagestype);
					happy_time_grid_img.setDate(mHappyTimeEntity.miniature);
					happy_time_grid_img.setBigPicture(mHappyTimeEntity.images);
				}
			}

			// 评论
			classroom_comments_rela.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					// Switches to the comment tab only if the like tab is showing; tapping the
					// active tab does nothing.
					if (currentDataType == ZAN_TYPE)
					{
						currentDataType = COMMENT_TYPE;
						switchAdapter();
					}
				}
			});

			classroom_zan_rela.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (currentDataType == COMMENT_TYPE)
					{
						currentDataType = ZAN_TYPE;
						switchAdapter();
					}
				}
			});

			if (mHappyTimeEntity != null)
			{
				if ("1".equals(mHappyTimeEntity.iscaketopic))
				{//普通蛋糕话题
					// Cake topics force the like tab and make the comment tab invisible while
					// keeping its space, matching the hidden bottom bar.
					if (currentDataType == COMMENT_TYPE)
					{
						currentDataType = ZAN_TYPE;
						switchAdapter();
					}

					classroom_comments_rela.setVisibility(View.INVISIBLE);
				} else
				{
					classroom_comments_rela.setVisibility(View.VISIBLE);
				}
			}

		} else if (dataType == ZAN_TYPE && mDailyDietEntity != null)
		{

			// An empty zan shows "0" in the title and leaves allZan at its previous value.
			if (!TextUtils.isEmpty(mDailyDietEntity.zan))
			{
				classroom_zan_title.setText(mDailyDietEntity.zan + "点赞");
				allZan = Integer.parseInt(mDailyDietEntity.zan);
			} else
			{
				classroom_zan_title.setText("0点赞");
			}
			// 日常饮食
			if (mDailyDietEntity != null && mDailyDietEntity.timetables != null && mDailyDietEntity.timetables.size() > 0)
			{
				diaily_diet_dailyview.setData(mDailyDietEntity.timetables);
				diaily_diet_dailyview.setVisibility(View.VISIBLE);
			}
			happy_time_usericon.setCircleImageUri(mDailyDietEntity.icon);

			happy_time_username.setText(mDailyDietEntity.name);
			happy_time_time.setText(CalendarUtil.parseBlogTime(mDailyDietEntity.date));

		} else if (dataType == 3 && mWeekPlanEntity != null)
		{

			if (!TextUtils.isEmpty(mWeekPlanEntity.zan))
			{
				classroom_zan_title.setText(mWeekPlanEntity.zan + "点赞");
				allZan = Integer.parseInt(mWeekPlanEntity.zan);
			} else
			{
				classroom_zan_title.setText("0点赞");
			}

			happy_time_usericon.setCircleImageUri(mWeekPlanEntity.icon);
			happy_time_username.setText(mWeekPlanEntity.name);
			happy_time_time.setText(CalendarUtil.parseBlogTime(mWeekPlanEntity.date));

			// Week plans always show the single picture frame with a wider scale than posts; the
			// image URI and text are set only when present.
			classroom_details_picture.setVisibility(View.VISIBLE);
			classroom_details_picture.setWidthscale(0.7f);
			classroom_details_picture.setAspectRatio(0.75f);

			happy_time_content.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mWeekPlanEntity.image))
			{
				classroom_details_picture.setImageUri(mWeekPlanEntity.image);
			}

			if (!TextUtils.isEmpty(mWeekPlanEntity.content))
			{
				happy_time_content.setText(mWeekPlanEntity.content, TextView.BufferType.NORMAL);
			}

		}

	}

	/**
	 * Loads the first page of every list this kind has: sizetype "1" with cursor "0" means a fresh
	 * load. Posts fetch comments with a progress dialog and likes with praise type "1". Diet sends
	 * praise type "3" and week plan "4". When no entity is loaded the id stays empty and the
	 * loaders return without a request.
	 */
	@Override
	public void onInit()
	{
		String messageid = "";
		if (mHappyTimeEntity != null)
		{
			messageid = mHappyTimeEntity.messageid;
		}
		if (dataType == COMMENT_TYPE)
		{
			loadClassBlogCommentDetail(messageid, "1", "0", true, false);
			praiseDetailApp("" + dataType, "0", "1", messageid, false, false);

		} else if (dataType == ZAN_TYPE)
		{
			classroom_comments_rela.setVisibility(View.INVISIBLE);
			if (mDailyDietEntity != null)
			{
				messageid = mDailyDietEntity.messageid;
			}
			praiseDetailApp("3", "0", "1", messageid, false, false);

		} else if (dataType == 3)
		{
			classroom_comments_rela.setVisibility(View.INVISIBLE);
			if (mWeekPlanEntity != null)
			{
				messageid = mWeekPlanEntity.messageid;
			}
			praiseDetailApp("4", "0", "1", messageid, false, false);

		}

	}

	/**
	 * Pull-down reload of the first page. isRefresh is true, so the loaders hand the pull view to
	 * the request layer to end the refresh. On the comment tab both lists reload, so the comment
	 * and like counts stay current.
	 */
	@Override
	public void onHeader()
	{
		String messagid = "";
		if (mHappyTimeEntity != null)
		{
			messagid = mHappyTimeEntity.messageid;
		}
		if (dataType == COMMENT_TYPE)
		{
			if (currentDataType == COMMENT_TYPE)
			{
				// 加载评论
				loadClassBlogCommentDetail(messagid, "1", "0", false, true);
				praiseDetailApp("" + dataType, "0", "1", messagid, false, true);
			} else if (currentDataType == ZAN_TYPE)
			{
				praiseDetailApp("" + dataType, "0", "1", messagid, false, true);
			}

		} else if (dataType == ZAN_TYPE)
		{
			if (mDailyDietEntity != null)
			{
				messagid = mDailyDietEntity.messageid;
			}
			praiseDetailApp("" + dataType, "0", "1", messagid, false, true);
		} else if (dataType == 3)
		{
			if (mWeekPlanEntity != null)
			{
				messagid = mWeekPlanEntity.messageid;
			}
			praiseDetailApp("" + dataType, "0", "1", messagid, false, true);
		}

	}

	/**
	 * Pull-up paging: sizetype "0" with the last id seen (commentid or zanid) asks for the entries
	 * after it. For example, if the last comment in the page had messageid 57, the request sends
	 * "57". Diet and week plan have pull refresh turned off, so their branches do nothing.
	 */
	@Override
	public void onFooter()
	{
		String messageid = "";
		if (mHappyTimeEntity != null)
		{
			messageid = mHappyTimeEntity.messageid;
		}
		if (dataType == COMMENT_TYPE)
		{

			if (currentDataType == COMMENT_TYPE)
			{
				loadClassBlogCommentDetail(messageid, "0", "" + commentid, false, true);
			} else if (currentDataType == ZAN_TYPE)
			{
				praiseDetailApp("" + dataType, "" + zanid, "0", messageid, false, true);
			}
		} else if (dataType == ZAN_TYPE)
		{
		} else if (dataType == 3)
		{
		}

	}

	@Override
	public void onSilent()
	{

	}

	/**
	 * 分享
	 * 
	 * @param url
	 *            分享url
	 * @param content
	 *            分享内容
	 * @param flag
	 */
	public void shareWithType(String url, String content, String type, int flag)
	{
		// Chooses the share title and text by kind: "0" uses the post's server-provided share
		// fields, while "1", "2" and "3" use fixed titles with the given content. flag is 0 from
		// one share button and 1 from the other.
		if (!TextUtils.isEmpty(type))
		{

			if (type.equals("0"))
			{// 快乐圈
				if (!TextUtils.isEmpty(shareimage))
				{
					// loadImageSync blocks until the image is loaded, so it runs on a new thread,
					// and the share call also runs on that thread once the bitmap is ready.
					new Thread()
					{

						@Override
						public void run()
						{
							super.run();
							Bitmap bm = imageLoader.loadImageSync(shareimage);
							ShareUtils.shareToWeixin(getLocalContext(), sharetitle, sharecontent, url, bm, flag);
						}

					}.start();
				} else
				{
					ShareUtils.shareToWeixin(getLocalContext(), sharetitle, sharecontent, url, null, flag);
				}

			} else if (type.equals("1"))
			{// 推荐菜谱

				ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getRecipeTitle(getLocalContext()),
								ShareUtils.getContent(content), url, null, flag);

			} else if (type.equals("2"))
			{// 周计划

				ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getWeekTitle(getLocalContext()),
								ShareUtils.getContent(content), url, null, flag);

			} else if (type.equals("3"))
			{// 学校 公共空间

				ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getSchoolNotificationTitle(getLocalContext()),
								ShareUtils.getContent(content), url, null, flag);
			}

		}

	}

	/**
	 * 显示“更多”操作选项
	 * 
	 * @param id
	 */
	public void showMorePopWindow(final String url, final String id, final String content, final String type,
					final boolean isCanDelete)
	{
		// Builds the bottom popup with share, report, cancel and delete actions. Every action
		// dismisses the popup, and its dismiss listener removes the dim background that showPop
		// added.
		View v = View.inflate(getLocalContext(), R.layout.classroom_more_pop_layout, null);
		ViewUtils.showPopWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack()
		{

			@Override
			public void showPop(PopupWindow pop)
			{
				View v = getWindow().getDecorView().findViewById(android.R.id.content);
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				// Dims the screen behind the popup; the same 400 value is passed when the dim is
				// removed on dismiss.
				showDimBg(400);

			}

			@Override
			public void handle(View inflaterView, final PopupWindow pop)
			{
				pop.setOnDismissListener(new PopupWindow.OnDismissListener()
				{

					@Override
					public void onDismiss()
					{
						dismissDimBg(400);

					}
				});
				TextView classroom_more_cancel = (TextView) inflaterView.findViewById(R.id.classroom_more_cancel);
				LinearLayout classroom_more_weixin = (LinearLayout) inflaterView
								.findViewById(R.id.classroom_more_weixin);
				LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView
								.findViewById(R.id.classroom_more_pengyouquan);
				LinearLayout classroom_more_jubao = (LinearLayout) inflaterView
								.findViewById(R.id.classroom_more_jubao);
				LinearLayout classroom_more_delete = (LinearLayout) inflaterView
								.findViewById(R.id.classroom_more_delete);

				LinearLayout lin_delete = (LinearLayout) inflaterView.findViewById(R.id.lin_delete);

				// The delete row is made visible only when isCanDelete is true; otherwise it keeps
				// the visibility from the layout.
				if (isCanDelete)
				{
					lin_delete.setVisibility(View.VISIBLE);
				}

				ViewUtils.setEdgeWithView(getLocalContext(), classroom_more_cancel, 0, 0, "#c4c4c4", "#ffffff", true);
				classroom_more_cancel.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						pop.dismiss();
					}
				});
				classroom_more_weixin.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// An empty share URL gives a toast instead of sharing; the popup closes in
						// both cases.
						if (!TextUtils.isEmpty(url))
						{
							shareWithType(url, content, type, 0);

						} else
						{
							base.toast("暂无分享地址");
						}

						pop.dismiss();

					}
				});
				classroom_more_pengyouquan.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						if (!TextUtils.isEmpty(url))
						{

							shareWithType(url, content, type, 1);
						} else
						{
							base.toast("暂无分享地址");
						}
						pop.dismiss();
					}
				});

				classroom_more_jubao.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Reports the item with the current user's name as poster and jubaoType as
						// the kind.
						complaintApp(id, getMyInfo().getName(), type, content);
						pop.dismiss();
					}
				});

				classroom_more_delete.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						// 请求任务
						final MaterialDialog dialog = new MaterialDialog(getLocalContext());
						dialog.content("确定要删除?");
						dialog.setOnBtnLeftClickL(new OnBtnLeftClickL()
						{
							@Override
							public void onBtnLeftClick()
							{
								dialog.dismiss();
							}
						});
						dialog.setOnBtnRightClickL(new OnBtnRightClickL()
						{
							@Override
							public void onBtnRightClick()
							{
								// Type "1" deletes the whole item; deleteTask picks the endpoint
								// from dataType.
								deleteTask(id, "1");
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
	 * 加载班级圈详情评论
	 * 
	 * @param blogid
	 *            班级圈ID
	 * @param sizetype
	 *            加载方式
	 * @param messageid
	 *            从该ID之后继续加载，"0"表示重新加载
	 * @param isShowdialog
	 */
	private void loadClassBlogCommentDetail(final String blogid, final String sizetype, final String messageid,
					final boolean isShowdialog, final boolean isRefresh)
	{
		// Sends no request unless both ids are non-empty. A messageid of "0" is a fresh load that
		// ParseJson clears the comment list for; any other value appends the page after that
		// comment.
		if (!TextUtils.isEmpty(blogid) && !TextUtils.isEmpty(messageid))
		{
			loadDateFromNet("classBlogDetailApp.action", new ParamsListener()
			{

				@Override
				public void onAddParamsListener(LinkedHashMap<String, String> params)
				{
					params.put("blogid", blogid);
					params.put("sizetype", sizetype);
					params.put("messageid", messageid);
				}

				@Override
				public void onAddIntercalateListener(WebServiceParams intercalate)
				{
					intercalate.DialogMessage = "正在加载评论...";
					intercalate.isShowDialog = isShowdialog;
					intercalate.isPullRefresh = isRefresh;
					// Giving the request the pull view lets it end the refresh animation when the
					// call finishes.
					intercalate.pullToRefreshView = listview.getRefreshView();
				}
			}, new WebService.CallBack()
			{

				@Override
				public void success(JsonObject result)
				{
					doClassBlogDetail(result, messageid);
				}

				@Override
				public void onDb(JsonObject result, WebService webService)
				{
				}

				@Override
				public void failure(String result)
				{
					base.toast(result);
				}
			});
		}
	}

	/**
	 * Parses the page into commentResult and then re-feeds the adapter, so new comments and header
	 * fields appear together.
	 */
	private void doClassBlogDetail(final JsonObject result, final String messageid)
	{
		JsonObject info = GUtils.getAsJsonObject(result, "info");
		ParseJson(info, messageid);
		switchAdapter();
	}

	/**
	 * Merges one page of comment detail into commentResult. The comment list is cleared first only
	 * when messageid is "0"; otherwise the page is appended. Reward goods and the reward summary
	 * are rebuilt whenever the response contains them, and the header is refreshed at the end. A
	 * null object changes nothing.
	 */
	public void ParseJson(JsonObject jsonObject, String messageid)
	{
		if (jsonObject != null)
		{
			if (!TextUtils.isEmpty(messageid) && messageid.equals("0"))
			{
				if (commentResult.data_comments != null)
				{
					commentResult.data_comments.clear();
				}
			}
			// Missing type defaults to "4", which the reward image treats as opening the reward
			// screen.
			String type = GUtils.getString(jsonObject, "type", "4");
			String messageids = GUtils.getString(jsonObject, "messageid", "");
			String image = GUtils.getString(jsonObject, "image", "");
			String rewardbackgroundimage = GUtils.getString(jsonObject, "rewardbackgroundimage", "");
			String commenttotal = GUtils.getString(jsonObject, "commenttotal", "");

			commentResult.type = type;
			commentResult.image = image;
			commentResult.messageid = messageids;
			commentResult.commenttotal = commenttotal;
			commentResult.rewardbackgroundimage = rewardbackgroundimage;
			if (jsonObject.has("rewardgoodslist"))
			{
				JsonArray rewardGoodslist = jsonObject.getAsJsonArray("rewardgoodslist");
				if (rewardGoodslist != null)
				{
					// The goods list is replaced, not appended, so paging does not duplicate
					// goods.
					commentResult.rewordGoodsList.clear();
					for (int i = 0; i < rewardGoodslist.size(); i++)
					{
						JsonObject rewardgoodsjson = rewardGoodslist.get(i).getAsJsonObject();
						RewordGoodsEntity entity = new RewordGoodsEntity();

						entity.id = GUtils.getString(rewardgoodsjson, "id", "");
						entity.timestamp = GUtils.getString(rewardgoodsjson, "timestamp", "");
						entity.miniature = GUtils.getString(rewardgoodsjson, "miniature", "");
						entity.image = GUtils.getString(rewardgoodsjson, "image", "");
						entity.name = GUtils.getString(rewardgoodsjson, "name", "");
						entity.originalprice = GUtils.getString(rewardgoodsjson, "originalprice", "");
						entity.price = GUtils.getString(rewardgoodsjson, "price", "");
						entity.type = GUtils.getString(rewardgoodsjson, "type", "");
						entity.messageid = GUtils.getString(rewardgoodsjson, "messageid", "");

						commentResult.rewordGoodsList.add(entity);
					}

				}
			}

			if (jsonObject.has("rewardentitylist"))
			{
				JsonArray rewardlist = jsonObject.getAsJsonArray("rewardentitylist");
				if (rewardlist != null)
				{
					StringBuffer buf = new StringBuffer();
					for (int i = 0; i < rewardlist.size(); i++)
					{
						JsonObject rewardjson = rewardlist.get(i).getAsJsonObject();
						String username = GUtils.getString(rewardjson, "username", "");
						String userintegral = GUtils.getString(rewardjson, "rewardentity", "");
						// Entries are joined two per line: after entry i, except the last, a
						// newline follows when i is odd and a comma when i is even. Four entries
						// A, B, C, D give "A，B", a newline, then "C，D". reward is the entry count.
						buf.append(username + userintegral);
						if (i < rewardlist.size() - 1)
						{
							if (i % 2 == 1)
							{
								buf.append("\n");
							} else
							{
								buf.append("，");
							}
						}
					}
					commentResult.rewardList = buf.toString();
					commentResult.reward = rewardlist.size();
				}
			}

			if (jsonObject.has("comments"))
			{
				JsonArray jsonArray = jsonObject.getAsJsonArray("comments");

				Vector<ClassrommDetailsEntity> comments = new Vector<ClassrommDetailsEntity>();
				for (int i = 0; i < jsonArray.size(); i++)
				{
					ClassrommDetailsEntity comment = new ClassrommDetailsEntity(0);
					JsonObject obj = jsonArray.get(i).getAsJsonObject();
					final String messageidss = GUtils.getString(obj, "messageid", "0");

					comment.date = GUtils.getString(obj, "date", "");
					comment.id = messageidss;
					comment.icon = GUtils.getString(obj, "icon", "");

					comment.commentid = GUtils.getString(obj, "commentid", "0");
					comment.userroleid = GUtils.getString(obj, "userroleid", "");
					comment.sendname = GUtils.getString(obj, "sendname", "");
					comment.receivename = GUtils.getString(obj, "receivename", "");
					comment.orctext = GUtils.getString(obj, "orctext", "");
					comment.text = GUtils.getString(obj, "text", "");
					comment.isdelete = GUtils.getString(obj, "isdelete", "");
					// The comment type must be an integer string; a non-numeric value throws
					// NumberFormatException and ends the parse.
					comment.type = Integer.parseInt(GUtils.getString(obj, "type", "0"));
					comment.praisenumber = GUtils.getString(obj, "praisenumber", "");
					comment.messageid = messageidss;
					comment.iszan = GUtils.getString(obj, "iszan", "0");

					comments.add(comment);

					// The last comment's messageid becomes the paging cursor for onFooter; a page
					// with no comments leaves commentid unchanged.
					if (i == (jsonArray.size() - 1) && !TextUtils.isEmpty(messageidss))
					{
						commentid = Integer.parseInt(messageidss);
					}

				}

				if (commentResult.data_comments == null)
				{
					commentResult.data_comments = new Vector<ClassrommDetailsEntity>();
				}
				// The list is created if missing and then appended to, so the adapter's reference
				// stays valid when it already points at it.
				commentResult.data_comments.addAll(comments);

			}

			/** 刷新 */
			refreshHeaderView();
		}
	}

	/**
	 * 加载点赞列表
	 * 
	 * @param type
	 *            内容类型
	 * @param messageid
	 *            从该ID之后继续加载，"0"表示重新加载
	 * @param sizetype
	 *            加载方式
	 * @param praiseid
	 *            被点赞内容的ID
	 * @param isShowdialog
	 */
	private void praiseDetailApp(final String type, final String messageid, final String sizetype,
					final String praiseid, final boolean isShowdialog, final boolean isRefresh)
	{
		// Sends no request for an empty praiseid, and only non-empty values become parameters. On
		// success a cursor of "0" clears data_zans before the page is added, and the last entry's
		// id becomes zanid for paging.
		if (!TextUtils.isEmpty(praiseid))
		{
			loadDateFromNet("praiseDetailApp.action", new ParamsListener()
			{

				@Override
				public void onAddParamsListener(LinkedHashMap<String, String> params)
				{
					if (!TextUtils.isEmpty(type))
					{
						params.put("type", type);
					}
					if (!TextUtils.isEmpty(messageid))
					{
						params.put("messageid", messageid);
					}
					if (!TextUtils.isEmpty(sizetype))
					{
						params.put("sizetype", sizetype);
					}
					if (!TextUtils.isEmpty(praiseid))
					{
						params.put("praiseid", praiseid);
					}
				}

				@Override
				public void onAddIntercalateListener(WebServiceParams intercalate)
				{
					intercalate.isShowDialog = isShowdialog;
					intercalate.isPullRefresh = isRefresh;
					intercalate.pullToRefreshView = listview.getRefreshView();
				}
			}, new WebService.CallBack()
			{

				@Override
				public void success(JsonObject result)
				{
					if (result != null)
					{
						if ("0".equals(messageid))
						{
							commentResult.data_zans.clear();
						}

						JsonArray info = GUtils.getAsJsonArray(result, "info");
						if (info != null)
						{
							if (info != null && info.size() > 0)
							{
								for (int i = 0; i < info.size(); i++)
								{
									ClassrommDetailsEntity entity = new ClassrommDetailsEntity(1);
									JsonObject json = info.get(i).getAsJsonObject();
									String id = GUtils.getString(json, "id", "");
									String date = GUtils.getString(json, "date", "");
									String icon = GUtils.getString(json, "icon", "");
									String username = GUtils.getString(json, "username", "");

									entity.id = id;
									entity.date = date;
									entity.icon = icon;
									entity.username = username;

									commentResult.data_zans.add(entity);
									if (i == (info.size() - 1) && !TextUtils.isEmpty(id))
									{
										zanid = Integer.parseInt(id);
									}
								}
							}
						}
						// Runs even for an empty page, so a cleared like list is also shown.
						switchAdapter();
					}
				}

				@Override
				public void onDb(JsonObject result, WebService webService)
				{
				}

				@Override
				public void failure(String result)
				{
					// Skips the toast once the activity is finishing.
					if(base!=null&&!isFinishing()){
						base.toast(result);

					}
					
				}
			});
		}
	}


	/**
	 * 开始编辑评论
	 */
	private void startWriteComment(HappyTimeEntity entity)
	{

		// Opens the comment editor only if the user has a nickname. The editor gets the post id,
		// its author's role id and console "1", with the camera turned off. The result returns to
		// onActivityResult with request code 100.
		if (checkIsHaveNick())
		{
			Intent intent = new Intent();
			intent.setClass(this, BasePostCommentActivity.class);

			PostIntent postIntent = new PostIntent();
			postIntent.sendType = PostIntent.BLOG;
			postIntent.isShowCamera = false;

			if (mHappyTimeEntity != null)
			{

				postIntent.messageid = entity.messageid;
				postIntent.recipientid = entity.userroleid;
				postIntent.console = "1";

			}

			intent.putExtra("POSTINTENT", postIntent);
			startActivityForResult(intent, 100);

		}
	}

	/**
	 * 点赞
	 * 
	 * @param type
	 *            内容类型
	 * @param messageid
	 *            被点赞内容的ID
	 */
	private void startZanTask(final int type, final String messageid, final ImageView image, final TextView num)
	{
		// Toggles a like on the server; info "1" means the target is now liked, and any other
		// value means unliked. When type equals dataType, the target is the item itself and the
		// given icon and counter are updated. Any other type is a comment like, where only the
		// counter TextView and its left drawable change and onHeader reloads the lists.
		loadDateFromNet("praiseApp.action", new ParamsListener()
		{

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params)
			{
				params.put("type", "" + type);
				params.put("messageid", messageid);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate)
			{
				intercalate.isShowDialog = false;
			}
		}, new WebService.CallBack()
		{

			@Override
			public void success(JsonObject result)
			{
				String info = GUtils.getString(result, "info", "0");
				if (!TextUtils.isEmpty(info))
				{
					if (type == dataType)
					{
						if (image != null && num != null)
						{
							if ("1".equals(info))
							{
								// 设置点赞成功样式，增加点赞数量
								image.setImageResource(R.drawable.classroom_zan_icon_2);
								if (num != null && !TextUtils.isEmpty(num.getText().toString()))
								{
									try
									{
										// Example: counter "5" becomes "6", allZan goes from 5 to
										// 6, the like-tab title shows 6, and the post entity
										// records zan "6" and iszan "1" so later calls to
										// refreshBottom keep them. A non-numeric counter skips all
										// of this silently.
										num.setText("" + (Integer.parseInt(num.getText().toString()) + 1));
										allZan++;
										if (allZan >= 0)
										{
											classroom_zan_title.setText(allZan + "点赞");
											if (mHappyTimeEntity != null)
											{
												mHappyTimeEntity.zan = allZan + "";
												mHappyTimeEntity.iszan = "1";
											}
										}
									} catch (Exception e)
									{
									}
								}
								if (base != null)
								{
									base.toast("点赞成功");
								}
								// Issues refresh tags for the list screens and reloads this page's
								// lists, which brings in the server's own counts.
								refresh("blog");
								refresh("weekplan");
								refresh("recipe");
								onInit();
							} else
							{
								// 设置点赞未成功样式
								image.setImageResource(R.drawable.classroom_zan_icon_1);
								if (num != null && !TextUtils.isEmpty(num.getText().toString()))
								{
									try
									{
										int zanNum = Integer.parseInt(num.getText().toString().trim());
										// The counter is floored at 0, but allZan is decremented
										// on its own and the title and entity are updated only
										// while it stays at 0 or above.
										if (zanNum > 0)
										{
											zanNum--;
										}
										num.setText("" + zanNum);
										allZan--;
										if (allZan >= 0)
										{
											classroom_zan_title.setText(allZan + "点赞");
											if (mHappyTimeEntity != null)
											{
												mHappyTimeEntity.zan = allZan + "";
												mHappyTimeEntity.iszan = "0";
											}
										}
									} catch (Exception e)
									{
									}
								}
								if (base != null)
								{
									base.toast("已经取消点赞");
								}
								refresh("blog");
								refresh("weekplan");
								refresh("recipe");
								onInit();
							}

						}

					} else
					{
						if (num != null)
						{
							if ("1".equals(info))
							{
								// 设置点赞成功样式，增加点赞数量
								Drawable drawableZan = getResources().getDrawable(R.drawable.classroom_zan_icon_2);
								// Drawables passed to setCompoundDrawables must have bounds set,
								// otherwise they are not drawn.
								drawableZan.setBounds(0, 0, drawableZan.getIntrinsicWidth(),
												drawableZan.getMinimumHeight());
								num.setCompoundDrawables(drawableZan, null, null, null);
								if (num != null && !TextUtils.isEmpty(num.getText().toString()))
								{
									try
									{
										num.setText("" + (Integer.parseInt(num.getText().toString()) + 1));

									} catch (Exception e)
									{
									}
								}
								if (base != null)
								{
									base.toast("点赞成功");
								}
								// Reloads the first page so the comment list shows the server's
								// state after the change.
								onHeader();
							} else
							{
								// 设置点赞未成功样式
								Drawable drawableNotZan = getResources().getDrawable(R.drawable.classroom_zan_icon_1);
								drawableNotZan.setBounds(0, 0, drawableNotZan.getIntrinsicWidth(),
												drawableNotZan.getMinimumHeight());
								num.setCompoundDrawables(drawableNotZan, null, null, null);
								if (num != null && !TextUtils.isEmpty(num.getText().toString()))
								{
									try
									{
										int zanNum = Integer.parseInt(num.getText().toString().trim());
										if (zanNum > 0)
										{
											zanNum--;
										}
										num.setText("" + zanNum);
									} catch (Exception e)
									{
									}
								}
								if (base != null)
								{
									base.toast("已经取消点赞");
								}
								onHeader();
							}

						}
					}

				}

			}

			@Override
			public void onDb(JsonObject result, WebService webService)
			{
			}

			@Override
			public void failure(String result)
			{
				base.toast(result);
			}
		});

	}

	/**
	 * 收藏
	 * 
	 * @param type
	 *            内容类型
	 * @param messageid
	 *            收藏id
	 */
	private void startShouCangTask(final int type, final String messageid, final View v)
	{
		// Toggles collection on the server; info "1" means collected and any other non-empty value
		// means removed. The icon and the entity's iscollection change only when the target is an
		// ImageView, and refresh tags are then issued for the list screens.
		loadDateFromNet("collectionApp.action", new ParamsListener()
		{

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params)
			{
				params.put("type", "" + type);
				params.put("messageid", messageid);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate)
			{
				intercalate.isShowDialog = false;
			}
		}, new WebService.CallBack()
		{

			@Override
			public void success(JsonObject result)
			{
				String info = GUtils.getString(result, "info", "0");
				if (v instanceof ImageView)
				{
					if (!TextUtils.isEmpty(info))
					{
						if (info.equals("1"))
						{
							base.toast("收藏成功");
							if (mHappyTimeEntity != null)
							{
								mHappyTimeEntity.iscollection = "1";
							}

							((ImageView) v).setImageResource(R.drawable.classroom_shoucang_icon_2);
							refresh("blog");
							refresh("weekplan");
							refresh("recipe");
						} else
						{
							base.toast("已经取消收藏");
							if (mHappyTimeEntity != null)
							{
								mHappyTimeEntity.iscollection = "0";
							}

							((ImageView) v).setImageResource(R.drawable.classroom_shoucang_icon_1);
							refresh("blog");
							refresh("weekplan");
							refresh("recipe");
						}
					}

				}

			}

			@Override
			public void onDb(JsonObject result, WebService webService)
			{
			}

			@Override
			public void failure(String result)
			{
				if(base!=null&&!isFinishing()){
					base.toast(result);
				}
				
			}
		});

	}

	/**
	 * 添加评论
	 * 
	 * @param speech
	 *            评论级别
	 * @param messageid
	 *            班级圈ID
	 * @param commentid
	 *            被回复的评论ID
	 * @param content
	 *            评论内容
	 * @param receiveid
	 *            接收人的用户角色ID
	 */
	public void addCommentClassBlogApp(final String speech, final String messageid, final String commentid,
					final String content, final String receiveid)
	{
		// Posts a comment or reply with the given speech level and receiver; on success the lists
		// reload through onInit.
		loadDateFromNet("addCommentClassBlogApp.action", new ParamsListener()
		{

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params)
			{
				params.put("speech", speech);
				params.put("messageid", messageid);
				params.put("commentid", commentid);
				params.put("content", content);
				params.put("receiveid", receiveid);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate)
			{
				intercalate.isShowDialog = true;
				intercalate.DialogMessage = "正在提交...";

			}
		}, new WebService.CallBack()
		{

			@Override
			public void success(JsonObject result)
			{
				base.toast("发布成功");
				onInit();

			}

			@Override
			public void onDb(JsonObject result, WebService webService)
			{
			}

			@Override
			public void failure(String result)
			{
				base.toast(result);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the comment editor from startWriteComment. The lists reload and
		// RESULT_OK is passed to whoever opened this page, whatever result the editor returned.
		if (requestCode == 100)
		{
			onInit();
			setResult(RESULT_OK);
		}
	}

	/**
	 * 举报
	 * 
	 * @param messageid
	 *            被举报内容的ID
	 * @param poster
	 *            举报人
	 * @param type
	 *            内容类型
	 * @param content
	 *            举报内容
	 */
	final void complaintApp(final String messageid, final String poster, final String type, final String content)
	{
		// Submits a report with a progress dialog; success only shows a toast, and the page stays
		// as it is.
		loadDateFromNet("complaintApp.action", new ParamsListener()
		{

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params)
			{
				params.put("messageid", messageid);
				params.put("poster", poster);
				params.put("type", type);
				params.put("content", content);

			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate)
			{
				intercalate.isShowDialog = true;
				intercalate.DialogMessage = "正在提交...";
			}
		}, new WebService.CallBack()
		{

			@Override
			public void success(JsonObject result)
			{
				base.toast("举报成功");

			}

			@Override
			public void onDb(JsonObject result, WebService webService)
			{
			}

			@Override
			public void failure(String result)
			{
				base.toast(result);
			}
		});

	}

	/**
	 * 删除
	 * 
	 * @param messageid
	 *            ID 可以是班级圈的ID 或者是评论ID
	 * @param type
	 *            1表示删除本条内容 2表示删除评论
	 */
	final void deleteTask(final String messageid, final String type)
	{
		// Chooses the delete endpoint from dataType. On success, a deleted post (type "1") issues
		// "blog" and closes the page, a deleted comment reloads the lists, and diet or week plan
		// issue their own refresh tag and close the page.
		String url = "delClassBlogApp.action";
		if (dataType == COMMENT_TYPE)
		{
			url = "delClassBlogApp.action";
		} else if (dataType == ZAN_TYPE)
		{
			url = "deleteRecipeApp.action";
		} else if (dataType == 3)
		{
			url = "deleteWeekPlanApp.action";
		}
		loadDateFromNet(url, new ParamsListener()
		{

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params)
			{
				params.put("messageid", messageid);
				params.put("type", type);

			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate)
			{
				intercalate.isDialogType = true;
				intercalate.isShowDialog = true;
				intercalate.DialogMessage = "正在删除该条记录";
			}
		}, new WebService.CallBack()
		{

			@Override
			public void success(JsonObject result)
			{
				base.toast("删除成功，正在刷新");
				if (dataType == COMMENT_TYPE)
				{
					if (type.equals("1"))
					{
						refresh("blog");
						finish();
					} else
					{
						onInit();
					}
				} else if (dataType == ZAN_TYPE)
				{
					refresh("recipe");
					finish();
				} else if (dataType == 3)
				{
					refresh("weekplan");
					finish();
				}

			}

			@Override
			public void onDb(JsonObject result, WebService webService)
			{
			}

			@Override
			public void failure(String result)
			{
				base.toast(result);

			}
		});

	}

	/**
	 * 快乐圈的详情
	 * 
	 * @param messageid
	 */
	public void loadBlogDetails(final String messageid)
	{
		// Fetches a post by id when no entity came with the intent, then sets the same fields as
		// the intent path and calls init(). isdelete must be present in the parsed entity, which
		// analysisHappyTimeEntity ensures by defaulting it to "0".
		loadDateFromNet("blogDetailByIdApp.action", new ParamsListener()
		{

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params)
			{
				params.put("messageid", messageid);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate)
			{
				intercalate.isShowDialog = false;
			}
		}, new WebService.CallBack()
		{

			@Override
			public void success(JsonObject result)
			{
				JsonObject info = GUtils.getAsJsonObject(result, "info");
				if(info!=null){
					HappyTimeEntity entity = analysisHappyTimeEntity(info);
					if (entity != null)
					{
						mHappyTimeEntity = entity;
						blogid = mHappyTimeEntity.messageid;
						userroleid = mHappyTimeEntity.userroleid;
						shareurl = mHappyTimeEntity.shareurl;
						content = mHappyTimeEntity.text;
						jubaoType = "0";
						isCanDelete = mHappyTimeEntity.isdelete.equals("1") ? true : false;
						if (mHappyTimeEntity != null)
						{
							sharetitle = mHappyTimeEntity.sharetitle;
							sharecontent = mHappyTimeEntity.sharecontent;
							shareimage = mHappyTimeEntity.shareimage;
						}
						init();
					}
				
				}

			}

			@Override
			public void onDb(JsonObject result, WebService webService)
			{
			}

			@Override
			public void failure(String result)
			{
				base.toast(result);
			}
		});
	}

	/**
	 * 周计划详情
	 */
	private void loadWeekPlanDetails(String messageid)
	{
		// Fetches a week plan by id; pages opened this way set isCanDelete to false whatever the
		// server returns.
		loadDateFromNet("weekPlanDetailByIdApp.action", new ParamsListener()
		{

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params)
			{
				params.put("messageid", messageid);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate)
			{
				intercalate.isShowDialog = false;
			}
		}, new WebService.CallBack()
		{

			@Override
			public void success(JsonObject result)
			{
				JsonObject info = GUtils.getAsJsonObject(result, "info");
				if(info!=null){
					WeekPlanEntity entity = analysisWeekPlanEntity(info);
					if (entity != null)
					{
						mWeekPlanEntity = entity;
						blogid = mWeekPlanEntity.messageid;
						userroleid = mWeekPlanEntity.userroleid;
						shareurl = mWeekPlanEntity.shareurl;
						content = mWeekPlanEntity.content;
						jubaoType = "2";
						isCanDelete = false;
						init();
					}
				}
				

			}

			@Override
			public void onDb(JsonObject result, WebService webService)
			{
			}

			@Override
			public void failure(String result)
			{
				base.toast(result);
			}
		});
	}

	/**
	 * 饮食食谱详情
	 * 
	 * @param messageid
	 */
	public void loadDietDetails(final String messageid)
	{
		// Fetches a diet by id; as with week plans, isCanDelete is set to false on this path.
		loadDateFromNet("recipeDetailByIdApp.action", new ParamsListener()
		{

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params)
			{
				params.put("messageid", messageid);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate)
			{
				intercalate.isShowDialog = false;
			}
		}, new WebService.CallBack()
		{

			@Override
			public void success(JsonObject result)
			{
				JsonObject info = GUtils.getAsJsonObject(result, "info");
				if(info!=null){
					DailyDietEntity entity = analysisPopFindDailyDietEntity(info);
					if (entity != null)
					{
						mDailyDietEntity = entity;
						blogid = mDailyDietEntity.messageid;
						userroleid = mDailyDietEntity.userroleid;
						shareurl = mDailyDietEntity.shareurl;
						content = mDailyDietEntity.content;
						jubaoType = "1";
						isCanDelete = false;
						init();
					}
				}
				

			}

			@Override
			public void onDb(JsonObject result, WebService webService)
			{
			}

			@Override
			public void failure(String result)
			{
				base.toast(result);
			}
		});
	}

	/**
	 * 根据JSON对象生成快乐帖子对象
	 * 
	 * @param result
	 * @return
	 */
	private HappyTimeEntity analysisHappyTimeEntity(JsonObject result)
	{
		// Builds a HappyTimeEntity from a detail response. text and iszan are read without
		// trimming, and missing counters default to "0". The taketimes list becomes dates, which
		// the image viewer receives when saving.
		HappyTimeEntity entity = new HappyTimeEntity();
		String category = GUtils.getString(result, "category", "");
		String messageid = GUtils.getString(result, "messageid", "");
		String name = GUtils.getString(result, "name", "");
		String date = GUtils.getString(result, "date", "");
		String icon = GUtils.getString(result, "icon", "");
		String text = GUtils.getStringNoTrim(result, "text", "");
		String imagestype = GUtils.getString(result, "imagestype", "");
		String iscollection = GUtils.getString(result, "iscollection", "0");
		String comment = GUtils.getString(result, "comment", "");
		String zan = GUtils.getString(result, "zan", "0");
		String isprivateletter = GUtils.getString(result, "isprivateletter", "0");
		String isdelete = GUtils.getString(result, "isdelete", "0");
		String rewardnum = GUtils.getString(result, "rewardnum", "0");
		String imagesum = GUtils.getString(result, "imagesum", "0");
		String shareurl = GUtils.getString(result, "shareurl", "");
		String sharetitle = GUtils.getString(result, "sharetitle", "");
		String sharecontent = GUtils.getString(result, "sharecontent", "");
		String shareimage = GUtils.getString(result, "shareimage", "");
		String userroleid = GUtils.getString(result, "userroleid", "");
		String iszan = GUtils.getStringNoTrim(result, "iszan", "0");
		List<String> miniature = GUtils.getStringList(result, "miniature");
		List<String> images = GUtils.getStringList(result, "images");
		List<String> taketimes = GUtils.getStringList(result, "taketimes");
        List<String> ss = new ArrayList<>();
        ss.addAll(images);
		entity.category = category;
		entity.userroleid = userroleid;
		entity.messageid = messageid;
		entity.name = name;
		entity.date = date;
		entity.icon = icon;
		entity.text = text;
		entity.imagestype = imagestype;
		entity.iscollection = iscollection;
		entity.comment = comment;
		entity.zan = zan;
		entity.isprivateletter = isprivateletter;
		entity.isdelete = isdelete;
		entity.rewardnum = rewardnum;
		entity.imagesum = imagesum;
		entity.shareurl = shareurl;
		entity.sharetitle = sharetitle;
		entity.sharecontent = sharecontent;
		entity.shareimage = shareimage;
		entity.iszan = iszan;
		entity.images = images;
		entity.miniature = miniature;
        entity.dates = taketimes;
		return entity;
	}

	/**
	 * 根据JSON生成周计划对象
	 * 
	 * @param result
	 * @return
	 */
	private WeekPlanEntity analysisWeekPlanEntity(JsonObject result)
	{
		WeekPlanEntity entity = new WeekPlanEntity();
		// A missing category defaults to "3", and every other missing field becomes an empty
		// string, including zan and iszan.
		String category = GUtils.getString(result, "category", "3");
		String messageid = GUtils.getString(result, "messageid", "");
		String cyde = GUtils.getString(result, "cyde", "");
		String begin = GUtils.getString(result, "begin", "");
		String end = GUtils.getString(result, "end", "");
		String icon = GUtils.getString(result, "icon", "");
		String name = GUtils.getString(result, "name", "");
		String date = GUtils.getString(result, "date", "");
		String title = GUtils.getString(result, "title", "");
		String type = GUtils.getString(result, "type", "");
		String content = GUtils.getString(result, "content", "");
		String image = GUtils.getString(result, "image", "");
		String zan = GUtils.getString(result, "zan", "");
		String iszan = GUtils.getString(result, "iszan", "");
		String userroleid = GUtils.getString(result, "userroleid", "");
		String shareurl = GUtils.getString(result, "shareurl", "");

		entity.category = category;
		entity.messageid = messageid;
		entity.cyde = cyde;
		entity.begin = begin;
		entity.end = end;
		entity.icon = icon;
		entity.name = name;
		entity.date = date;
		entity.title = title;
		entity.type = type;
		entity.content = content;
		entity.image = image;
		entity.zan = zan;
		entity.iszan = iszan;
		entity.userroleid = userroleid;
		entity.shareurl = shareurl;
		return entity;
	}

	/**
	 * 根据JSON对象生成饮食对象
	 * 
	 * @return
	 */
	private DailyDietEntity analysisPopFindDailyDietEntity(JsonObject result)
	{
		DailyDietEntity entity = new DailyDietEntity();

		// A missing category defaults to "2". The timetable list is cleared and refilled only when
		// the response has at least one entry, each kept as content, type, image and thumbnail.
		String category = GUtils.getString(result, "category", "2");
		String messageid = GUtils.getString(result, "messageid", "");
		String icon = GUtils.getString(result, "icon", "");
		String content = GUtils.getString(result, "content", "");
		String name = GUtils.getString(result, "name", "");
		String date = GUtils.getString(result, "date", "");
		String type = GUtils.getString(result, "type", "");
		String title = GUtils.getString(result, "title", "");

		String iszan = GUtils.getString(result, "iszan", "");
		String zan = GUtils.getString(result, "zan", "");
		JsonArray timetables = GUtils.getAsJsonArray(result, "timetables");
		String userroleid = GUtils.getString(result, "userroleid", "");

		String shareurl = GUtils.getString(result, "shareurl", "");

		entity.category = category;
		entity.messageid = messageid;
		entity.icon = icon;
		entity.content = content;
		entity.name = name;
		entity.date = date;
		entity.type = type;
		entity.title = title;

		entity.iszan = iszan;
		entity.zan = zan;
		entity.userroleid = userroleid;
		entity.shareurl = shareurl;

		if (timetables != null && timetables.size() > 0)
		{
			entity.timetables.clear();
			for (int i = 0; i < timetables.size(); i++)
			{
				JsonObject timetablesjson = timetables.get(i).getAsJsonObject();
				String timetables_content = GUtils.getString(timetablesjson, "content", "");
				String timetables_type = GUtils.getString(timetablesjson, "type", "");
				String timetables_image = GUtils.getString(timetablesjson, "image", "");
				String timetables_miniature = GUtils.getString(timetablesjson, "miniature", "");
				entity.timetables.add(new Timetables(timetables_content, timetables_type, timetables_image,
								timetables_miniature));
			}
		}

		return entity;
	}

	/**
	 * Handles refresh tags sent to this screen: "blogdetails" reloads the first page through
	 * onHeader, and "rewardBsApp" or "pay" rerun onInit so the reward summary and lists are
	 * fetched again.
	 */
	@Override
	public void onRefresh(String tag, Object object)
	{
		if (!TextUtils.isEmpty(tag))
		{
			if (tag.equals("blogdetails"))
			{
				onHeader();
			} else if (!TextUtils.isEmpty(tag) && (tag.equals("rewardBsApp") || tag.equals("pay")))
			{
				onInit();
			}
		}
	}
}
