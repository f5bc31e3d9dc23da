/*
 * Shows a school's profile page: onCreate builds the views and click handlers, then requests
 * "surveyApp.action" with the user's id sent as the "mobile" parameter. On a reply with status
 * "1", doJson fills in the name, address, phone, details, cover, picture count, up to two team
 * icons and the news list. It also keeps the info object, which the picture, team and dean-edit
 * screens receive as the "info" extra. The right title button opens a bottom sharing popup with
 * two WeChat targets built from the stored shareurl. goToDataChange marks the next successful
 * reload so that it also calls sendDataChangedBroadcast.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity.SchoolSurveyEntityInfo;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoNews;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoPicture;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DeanEditSchoolSurvey;
import com.torrelia.parent.kindergarten.ui.adapter.impls.SchoolSurveyAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.ui.view.RoundImageView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SchoolSurveyMainActivity extends BaseSchoolSurveyMainActivity
        implements IRefresh {
    /**
     * Set by doJson from the reply. While it is null or empty, the share button stays hidden and a
     * tap on it only shows a toast.
     */
    String shareurl;
    /**
     * 视图
     */
    TextView tvName, tvTel, tvAddress, tvDetails, tvPictureNum;
    RoundImageView rivIcon1, rivIcon2;
    FrescoImageView ivPicture;
    NoScrollListView lv;
    RelativeLayout rlPicture, rlTeam, rlNewsMore;

	/**
     * 校讯适配器
     */
	SchoolSurveyAdapter adapter;
	/**
	 * Filled from the user id in initView, not from a phone number, and sent as the "mobile"
	 * request parameter in loadData.
	 */
	String mobile = "";
	/**
	 * 图片显示选项
	 */
	protected DisplayImageOptions fadeIn_options = null;

	private LinearLayout llAddress;
	private LinearLayout llTel;
    /**
     * The three lists start empty and are replaced by the reply's lists in doJson, so they are
     * only empty until the first successful load.
     */
    ArrayList<SchoolSurveyEntityInfoNews> newsList = new ArrayList<SchoolSurveyEntityInfoNews>();
    ArrayList<SchoolSurveyEntityInfoTeam> teamList = new ArrayList<SchoolSurveyEntityInfoTeam>();
    ArrayList<SchoolSurveyEntityInfoPicture> pictureList = new ArrayList<SchoolSurveyEntityInfoPicture>();
	/**
	 * Set by goToDataChange and cleared by doJson once the broadcast is sent.
	 */
	private boolean isUpdate;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.school_survey_main_layout);

		// The second flag starts false and is switched by doJson to true only when a non-empty
		// share URL arrives.
		setTitleShow(true, false);
		setTitleText(getString(R.string.schoolsurvey));
		setRightDrawable(R.drawable.picture_share_1);

		// initView must run before onInit, because the load callback writes to the views and the
		// adapter that initView creates.
		initView();
		onInit();
	}

	@Override
    protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		if (!TextUtils.isEmpty(shareurl)) {
			showMorePopWindow(shareurl, tvName.getText().toString(), tvDetails.getText().toString(),"");
		} else {
			base.toast("暂无学校分享地址");
		}
	}
	/**
	 * ViewUtils.showPopWindow calls showPop to place the popup and handle to wire its contents.
	 * Both share rows check url and then dismiss. The report row is hidden, and its click only
	 * dismisses.
	 */
	public void showMorePopWindow(final String url, final String title, final String content, final String type){
		View v = View.inflate(this, R.layout.classroom_more_pop_layout, null);
		ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {
			@Override
            public void showPop(PopupWindow pop) {
				// Anchors the popup to the content root so it sits at the screen bottom. The dim
				// added here is removed by the dismiss listener with the same 400 duration, so
				// every dismiss path clears it.
				View contentView = getWindow().getDecorView().findViewById(android.R.id.content); 
				pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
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
				TextView tvJubao = (TextView) inflaterView.findViewById(R.id.tv_jubao);
				classroom_more_jubao.setVisibility(View.GONE);
				tvJubao.setVisibility(View.GONE);
				ViewUtils.setEdgeWithView(SchoolSurveyMainActivity.this, classroom_more_cancel, 0f, 0f, "#c4c4c4", "#ffffff", true);
				classroom_more_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
                    public void onClick(View v) {
						pop.dismiss();
					};
				});
				classroom_more_weixin.setOnClickListener(new View.OnClickListener() {
					@Override
                    public void onClick(View v) {
						if (!TextUtils.isEmpty(url)) {
							 // 0: 微信好友
							 ShareUtils.shareToWeixin(getLocalContext(), title, ShareUtils.getContent(content), url, null, 0);
						}else {
							 base.toast("暂无分享地址");
						}
						// Dismisses whether or not a share was started.
						pop.dismiss();
					}
				});
				classroom_more_pengyouquan.setOnClickListener(new View.OnClickListener() {
					@Override
                    public void onClick(View v) {
						if (!TextUtils.isEmpty(url)) {
							 // 1: 朋友圈
							 ShareUtils.shareToWeixin(getLocalContext(), title, ShareUtils.getContent(content), url, null, 1);
						}else {
							 base.toast("暂无分享地址");	
						}
						pop.dismiss();
					}
				});
				classroom_more_jubao.setOnClickListener(new View.OnClickListener() {
					@Override
                    public void onClick(View v) {
						pop.dismiss();
					}
				});
			}
		});
	}
	

	private void initView() {
		findViews();		
		registerListener();
		// Assumes pre already holds a logged-in user.
		mobile = pre.getUser().getUserid();
		adapter = new SchoolSurveyAdapter(this, newsList,R.layout.school_survey_news_item);
		lv.setFocusable(false);
		lv.setAdapter(adapter);
		// ImageLoader的缓存配置
		fadeIn_options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

	}
	private void registerListener() {
		rlPicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View v) {
				Intent intent = new Intent(SchoolSurveyMainActivity.this,
						SchoolSurveyPictureActivity.class);
				// Before the first successful load, info is null, so the extra is left out and the
				// picture screen gets no "info".
				if (info!=null) {
					intent.putExtra("info", info);
				}
				startActivity(intent);
			}
		});
		// Only the dean branch attaches a click to the details text, opening DeanEditSchoolSurvey.
		// For teachers and parents the details stay plain text.
		switRoleType(new RoleTypeCallBack() {
			@Override
			public void onTeacher(RoleType role) {
			}
			
			@Override
			public void onPatriarch(RoleType role) {
			}

			@Override
			public void onDean(RoleType role) {
				tvDetails.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SchoolSurveyMainActivity.this,
								DeanEditSchoolSurvey.class);
						if (info!=null) {
							intent.putExtra("info", info);
						}
						startActivity(intent);
					}
				});
			}
		});
		rlTeam.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View v) {
				Intent intent = new Intent(SchoolSurveyMainActivity.this,
						SchoolSurveyTeachersActivity.class);
				if (info!=null) {
					intent.putExtra("info", info);
				}
				startActivity(intent);
			}
		});
		// Opens the full news list without any extra; that screen loads its own data.
		rlNewsMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View v) {
				Intent intent = new Intent(SchoolSurveyMainActivity.this,
						SchoolSurveyNewsActivity.class);
				startActivity(intent);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
				// The cast relies on the adapter holding SchoolSurveyEntityInfoNews items.
				SchoolSurveyEntityInfoNews s = (SchoolSurveyEntityInfoNews) parent.getItemAtPosition(position);
				jumpToNewsDetail(s);
			}

		});
	}

    /**
     * Does nothing for a null item. It passes url, title and messageid plus initParam
     * "school_home"; the news list screen's version leaves out initParam.
     */
    private void jumpToNewsDetail(SchoolSurveyEntityInfoNews news) {
        if (news != null) {
            Intent intent = new Intent(this, WebViewShowActivity.class);
            intent.putExtra("url", news.url);
            intent.putExtra("title", getString(R.string.school_news));
            intent.putExtra("messageid", news.mesageid);
            intent.putExtra("initParam", "school_home");
            startActivity(intent);
        }
    }

	private void findViews() {
		llAddress=(LinearLayout) findViewById(R.id.ll_address);
		llTel=(LinearLayout) findViewById(R.id.ll_tel);
		tvAddress = (TextView) findViewById(R.id.tv_schoolsurvey_address);
		tvDetails = (TextView) findViewById(R.id.tv_schoolsurvey_details);
		tvName = (TextView) findViewById(R.id.tv_schoolsurvey_name);
		tvTel = (TextView) findViewById(R.id.tv_schoolsurvey_tel);
		tvPictureNum=(TextView) findViewById(R.id.tv_schoolsurvey_picture);
		ivPicture = (FrescoImageView) findViewById(R.id.iv_schoolsurvey_picture);
		rivIcon1 = (RoundImageView) findViewById(R.id.iv_school_survey_icon1);
		rivIcon2 = (RoundImageView) findViewById(R.id.iv_school_survey_icon2);
		lv = (NoScrollListView) findViewById(R.id.lv_school_survey);
		rlPicture = (RelativeLayout) findViewById(R.id.rl_schoolsurvey_picture);
		rlTeam = (RelativeLayout) findViewById(R.id.rl_schoolsurvey_teachergroup);
		rlNewsMore=(RelativeLayout) findViewById(R.id.rl_schoolsurvey_news_more);
	}

	@Override
	public void onInit() {
		loadData();
	}

	@Override
	public void onHeader() {
		
	}

	@Override
	public void onFooter() {
		
	}

	@Override
	public void onSilent() {
		
	}
	private void loadData() {
		loadDateFromNet("surveyApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("mobile", mobile);
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.isShowDialog = true;
			}
		}, new WebService.CallBack() {
			@Override
			public void onDb(JsonObject result, WebService webService) {
			}

			@Override
			public void success(JsonObject result) {
				doJson(result);
			}

			@Override
			public void failure(String result) {
				// Skips the toast when base is null or the activity is finishing, so a late reply
				// does not touch a closing screen.
				if (base != null && !isFinishing()) {
					base.toast(result);
				}
			}
		});
	}

	/**
	 * Nothing changes unless status is "1" and info is non-null. Reading status assumes GUtils
	 * returned a non-null entity.
	 */
	protected void doJson(JsonObject result) {
		SchoolSurveyEntity entity = GUtils.fromJson(""+result, SchoolSurveyEntity.class);
		if (StringUtils.equals(entity.status, "1")) {
			SchoolSurveyEntityInfo info = entity.info;
			if (info != null) {
				shareurl = info.shareurl;
				if (!TextUtils.isEmpty(shareurl)) {
					setTitleShow(true, true);
				} else {
					setTitleShow(true, false);
				}
				/**
				 * 设置学校信息
				 */
				tvName.setText(info.name);
				tvAddress.setText(info.address);
				tvTel.setText(info.tel);

				/**
				 * 高度匹配地址布局
				 */
				ViewGroup.MarginLayoutParams addressLayoutParams=(ViewGroup.MarginLayoutParams) llAddress.getLayoutParams();
				ViewGroup.MarginLayoutParams telLayoutParams=(ViewGroup.MarginLayoutParams) llTel.getLayoutParams();
				telLayoutParams.height=addressLayoutParams.height;
				llTel.setLayoutParams(telLayoutParams);
				/**
				 * 学校详情
				 */
				tvDetails.setText(info.details);
				// With 5 pictures this shows "5" followed by the R.string.zhang text. It assumes
				// info.picture is non-null.
				tvPictureNum.setText(info.picture.size()+getString(R.string.zhang));
				ivPicture.setImageUri(info.cover);
				/**
				 * 教师团队
				 */
				teamList = info.team;
				// With two or more members, the first two icons fill both views. With exactly one,
				// it goes into rivIcon2 and rivIcon1 is left as it was. With none or null, both
				// keep their earlier images.
				if (teamList != null && teamList.size() >= 2) {
					imageLoader.displayImage(teamList.get(0).icon, rivIcon1);
					imageLoader.displayImage(teamList.get(1).icon, rivIcon2);
				} else if (teamList != null && teamList.size() == 1) {
					imageLoader.displayImage(teamList.get(0).icon, rivIcon2);
				}
				/**
				 * 校讯
				 * 获取新闻集合
				 */
				newsList		= info.news;
				// Hands the reply's list to the adapter; the adapter's original list reference is
				// not used again.
				adapter.initData(newsList);
				pictureList		= info.picture;
                // Stored after the views are filled, so later clicks pass the latest info to the
                // picture, team and edit screens.
                this.info = info;
				// Broadcasts only after a reload started by goToDataChange succeeds. A failed
				// reload leaves isUpdate true, so a later successful load broadcasts instead.
				if (isUpdate) {
					sendDataChangedBroadcast();
					isUpdate=false;
				}
			}

		}
	}

	@Override
	public void goToDataChange() {
		super.goToDataChange();
		// The flag is set before loadData so that the success callback sees it.
		this.isUpdate=true;
		loadData();
	}
	

    @Override
    public void dataChangeSuccess() {
        super.dataChangeSuccess();
    }
}
