/*
 * Builds a recommendation page shown inside a pager. It requests one JSON document from
 * "foundIndexApp.action", parses it into FindRecommendEntity in doJson, and fills a top banner, a
 * header block, up to three frame slots and two non-scrolling lists. The root view is inflated
 * once and reused. onActivityCreated or setUserVisibleHint starts the first load, gated by
 * mHasLoadedOnce, and after that only pull-down refresh loads again. Taps on frames or list rows
 * open MallGoodsDetailsActivity or PCLifeDetailActivity with the item's messageid. The two "more"
 * rows pass an index to the host's CheckCallBack. frameList is shared between doJson and onClick,
 * so taps act on whatever frames the last parsed response delivered.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.FindRecommendEntity;
import com.torrelia.parent.kindergarten.model.entity.NewAdEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseFindActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.PCLifeDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodsDetailsActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.FindRecommendActivityAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.FindRecommendListAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * 宜宝贝推荐的Fragment
 * */
public class BaseFindRecommendFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Starts false and is only ever set to true, by any of the three request callbacks, so it
	 * separates "never answered" from "answered at least once".
	 */
	private boolean mHasLoadedOnce;
	/**
	 * Root view kept across onCreateView calls, so a recreated page view returns the already
	 * filled widgets instead of inflating and loading again.
	 */
	private View mFragmentView;

	/**
	 * No-argument constructor the framework uses when it recreates the fragment; checkCallBack is
	 * left null on this path.
	 */
	public BaseFindRecommendFragment() {
	}

	/**
	 * Stores the host's callback, which onClick later calls with index 1 or 2 for the two "more"
	 * rows.
	 */
	@SuppressLint("ValidFragment")
	public BaseFindRecommendFragment(
			BaseFindActivity.CheckCallBack checkCallBack) {
		this.checkCallBack = checkCallBack;

	}

	ScrollView scrollview;

	/**
	 * Inflates, sizes and wires the layout only when mFragmentView is still null; later calls
	 * return the same view. Detaching it from a previous parent is needed because a view can have
	 * only one parent, and the framework would throw when adding a still-attached view again.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mFragmentView == null) {
			mFragmentView = View.inflate(getActivity(),
					R.layout.base_find_recommend_fragment, null);
			initData();
			initView(mFragmentView);
		}
		ViewGroup parent = (ViewGroup) mFragmentView.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		return mFragmentView;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads only when the page is the one shown and nothing has loaded yet. A hidden page
		// waits for setUserVisibleHint, and a reused view does not request again. This load reads
		// the cache and shows a dialog.
		if (getUserVisibleHint() && isVisible() && !mHasLoadedOnce) {
			loaddata(true, true, false, false);
			// The dialog is hidden at the end of doJson, or earlier when parsing yields no entity.
			base.showLoadingDialog();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A page built offscreen by the pager loads when it is shown.
		if (isVisibleToUser && mFragmentView != null && !mHasLoadedOnce) {
			loaddata(true, true, false, false);
			base.showLoadingDialog();
		}
	}

	/**
	 * Top banner pager; its page changes move piv, and doJson feeds it the URLs from getTopAdList.
	 */
	ImagePagerView ipv;
	/**
	 * Middle banner; findViews hides it together with piv_middle, while doJson still hands both
	 * the middle image list.
	 */
	ImagePagerView ipv_middle;



	BaseFindActivity.CheckCallBack checkCallBack;

	/**
	 * Pull-down container, passed into every request through WebServiceParams.pullToRefreshView;
	 * its footer is disabled in initView.
	 */
	XBaseRefreshView refreshView;

	/**
	 * Converts the indicator dot width (10dp) and spacing (5dp) to pixels once. onCreateView runs
	 * this before initView and before any load, so the values are ready when doJson calls
	 * piv.initView.
	 */
	private void initData() {
		pointWidth = Utils.dp2px(getActivity(), 10);
		pointPadding = Utils.dp2px(getActivity(), 5);
	}

	private RelativeLayout rlAd;
	PointIndicateView piv;
	PointIndicateView piv_middle;
	private int pointPadding;
	private int pointWidth;

	/**
	 * Sends one request to foundIndexApp.action with no extra parameters; the flags only go into
	 * WebServiceParams. Both cached data (onDb) and network data (success) are routed to doJson.
	 */
	private void loaddata(final boolean isCache, final boolean isShowDialog, final boolean dialogType, final boolean isRefresh) {
		loadDateFromNet("foundIndexApp.action", 
						new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
			}
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.pullToRefreshView = refreshView;
				intercalate.isPullRefresh = isRefresh;
				intercalate.isShowDialog = isShowDialog;
				intercalate.isCache = isCache;
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				// The flag is set on every outcome, including failure. After the first answer,
				// onActivityCreated and setUserVisibleHint no longer load, and only a pull-down
				// refresh requests again.
				mHasLoadedOnce = true;
				doJson(result);
			}

			@Override
			public void onDb(JsonObject result, WebService net) {
				mHasLoadedOnce = true;
				doJson(result);
			}

			@Override
			public void failure(String result) {
				mHasLoadedOnce = true;
				// Failure only shows the message; whatever an earlier load drew stays on screen.
				base.toast(result);
			}
		});
	}

	/**
	 * These lists hold the last parsed response; doJson replaces them by reference with the
	 * entity's own lists rather than copying into them.
	 */
	ArrayList<FindRecommendEntity.FindChildrenInfoPost> pcLifeList = new ArrayList<FindRecommendEntity.FindChildrenInfoPost>();
	ArrayList<FindRecommendEntity.FindChildrenInfoPost> babyTeachList = new ArrayList<FindRecommendEntity.FindChildrenInfoPost>();
	ArrayList<FindRecommendEntity.FindRecommendInfoFoundlistActivitys> activityList = new ArrayList<FindRecommendEntity.FindRecommendInfoFoundlistActivitys>();
	/**
	 * Sorted frames from the last response; onClick reads index 0, 1 or 2 from here to open the
	 * item behind a tapped slot.
	 */
	ArrayList<FindRecommendEntity.FindRecommendInfoFoundframe> frameList = new ArrayList<FindRecommendEntity.FindRecommendInfoFoundframe>();
	ArrayList<NewAdEntity> topAdEntity = new ArrayList<NewAdEntity>();
	ArrayList<String> topAdurl = new ArrayList<String>();
	ArrayList<String> middleAdList = new ArrayList<String>();
	ArrayList<String> middleAdUrl = new ArrayList<String>();

	/**
	 * Turns the response into text and parses it again with GUtils into FindRecommendEntity. It
	 * then updates each section only when that part of info is present, so a section missing from
	 * a response keeps what it showed before. frameList is the exception, since it is assigned
	 * whatever foundframe holds.
	 */
	private void doJson(JsonObject result) {

		// A null result returns here, before the loading dialog is hidden.
		if (result == null)
			return;
		FindRecommendEntity entity = GUtils.fromJson(result + "",
				FindRecommendEntity.class);
		if (entity == null) {
			base.hideLoadingDialog();
			return;
		}
		if (entity.info != null) {
			if (entity.info.found != null) {
				tvFoundContent.setText(entity.info.found.foundcontent);
				imageLoader.displayImage(entity.info.found.foundimage,
						ivFoundImage);
			}
			// Assigned even when null, which leaves the slots as drawn but makes onClick ignore
			// frame taps until a response brings frames again.
			frameList = entity.info.foundframe;

			if (frameList != null) {
				// Order comes from FindRecommendInfoFoundframe.compareTo, so slot one shows the
				// frame that sorts first.
				Collections.sort(frameList,
						new Comparator<FindRecommendEntity.FindRecommendInfoFoundframe>() {
							@Override
							public int compare(
									FindRecommendEntity.FindRecommendInfoFoundframe lhs,
									FindRecommendEntity.FindRecommendInfoFoundframe rhs) {
								return lhs.compareTo(rhs);
							}
						});
			}
			if (frameList != null) {
				// For example, two frames show slots one and two. Slot three is INVISIBLE rather
				// than GONE, so it still takes its space. Three or more frames show all slots
				// again.
				if (frameList.size() == 0) {
					rlFirstShow.setVisibility(View.GONE);
					rlSecondShow.setVisibility(View.GONE);
					rlThirdShow.setVisibility(View.GONE);
					ivDivider.setVisibility(View.GONE);
				} else if (frameList.size() == 1) {
					rlFirstShow.setVisibility(View.VISIBLE);
					rlSecondShow.setVisibility(View.GONE);
					rlThirdShow.setVisibility(View.GONE);
					ivDivider.setVisibility(View.GONE);
				} else if (frameList.size() == 2) {
					rlFirstShow.setVisibility(View.VISIBLE);
					rlSecondShow.setVisibility(View.VISIBLE);
					rlThirdShow.setVisibility(View.INVISIBLE);
					ivDivider.setVisibility(View.GONE);
				} else {
					rlFirstShow.setVisibility(View.VISIBLE);
					rlSecondShow.setVisibility(View.VISIBLE);
					rlThirdShow.setVisibility(View.VISIBLE);
					ivDivider.setVisibility(View.VISIBLE);
				}
				// Only indexes 0 to 2 have a slot; a fourth or later frame stays in frameList but
				// is never drawn.
				for (int i = 0; i < frameList.size(); i++) {

					if (i == 0) {
						setFirstFrame(frameList.get(0));
					} else if (i == 1) {
						setSecondFrame(frameList.get(1));
					} else if (i == 2) {
						setThirdFrame(frameList.get(2));
					}
				}
			}

		}
		if (entity.info != null && entity.info.foundlist != null) {
			// pcLifeList and babyTeachList both end up referring to the same childs list.
			pcLifeList = entity.info.foundlist.childs;
			pcLifeAdapter.initData(pcLifeList);
			babyTeachList = entity.info.foundlist.childs;

			activityList = entity.info.foundlist.activitys;
			activityAdapter.initData(activityList);
		}
		if (entity.info != null && entity.info.newadimages != null) {
			// newadimages gates this whole block, so the middle images are read only when top ad
			// entries are present too.
			topAdEntity = entity.info.newadimages;
			if (entity.info.adimages != null) {
				middleAdList = entity.info.adimages.middleimages;
				middleAdUrl = entity.info.adimages.middleurl;
			}

			// The banner shows only with at least one URL while the fragment is attached to an
			// activity; otherwise the whole ad area goes GONE.
			topAdurl = entity.getTopAdList();
			if (topAdurl != null && topAdurl.size() > 0
					&& getActivity() != null) {
				rlAd.setVisibility(View.VISIBLE);
				// Dot count equals image count. For example, three URLs give three dots, each
				// pointWidth pixels (10dp) wide, with pointPadding (5dp) between them.
				piv.initView(topAdurl.size(), -1, -1, pointPadding, pointWidth,
						pointWidth);
				ipv.setRes(topAdurl);
			} else {
				rlAd.setVisibility(View.GONE);
			}

			// Checked apart from the top banner; an empty middle list still resets its indicator,
			// with zero dots.
			if (middleAdList != null && getActivity() != null
					&& getActivity().getResources() != null) {
				piv_middle.initView(middleAdList.size(), -1, -1, pointPadding,
						pointWidth, pointWidth);
				ipv_middle.setRes(middleAdList);

			}
		}
		base.hideLoadingDialog();
	}

	// 第一个显示的
	private void setFirstFrame(
			FindRecommendEntity.FindRecommendInfoFoundframe findRecommendInfoFoundframe) {
		// For speech other than "9", avatar, nickname and title are shown and the slot is tagged
		// with speech. For "9", those three views go INVISIBLE so the large image keeps its place,
		// and the slot's tag is left as it was.
		if (!StringUtils.equals("9", findRecommendInfoFoundframe.speech)) {
			rivHead.setVisibility(View.VISIBLE);
			tvFirstNickName.setVisibility(View.VISIBLE);
			tvFirstTitle.setVisibility(View.VISIBLE);
			rivHead.setCircleImageUri(findRecommendInfoFoundframe.icon);
			tvFirstNickName.setText(findRecommendInfoFoundframe.nickname);
			tvFirstTitle.setText(findRecommendInfoFoundframe.title);
			rlFirstShow.setTag(findRecommendInfoFoundframe.speech);
			setTypeIcon(ivFirstType, findRecommendInfoFoundframe.speech);
			mivFirstShow.setImageUri(findRecommendInfoFoundframe.image);

		} else {
			rivHead.setVisibility(View.INVISIBLE);
			tvFirstNickName.setVisibility(View.INVISIBLE);
			tvFirstTitle.setVisibility(View.INVISIBLE);
			tvFirstNickName.setText(findRecommendInfoFoundframe.title);
			tvFirstTitle.setText("");
			setTypeIcon(ivFirstType, findRecommendInfoFoundframe.speech);
			mivFirstShow.setImageUri(findRecommendInfoFoundframe.image);
		}
	}

	// 设置number的显示
	private void setSecondFrame(
			FindRecommendEntity.FindRecommendInfoFoundframe findRecommendInfoFoundframe) {
		// With speech "9", the two count fields show registsum and remainsum inside their fixed
		// suffix texts. Otherwise the first shows the nickname and the second shows leavesum with
		// its suffix, so "12" becomes "12人留言", and an empty or null leavesum shows as 0.
		if ("9".equals(findRecommendInfoFoundframe.speech)) {
			tvSecondRegistsum.setText(findRecommendInfoFoundframe.registsum
					+ "人参与");
			tvSecondRemainsum.setText("剩余"
					+ findRecommendInfoFoundframe.remainsum + "天");

		} else {
			tvSecondRegistsum.setText(findRecommendInfoFoundframe.nickname);
			if(TextUtils.isEmpty(findRecommendInfoFoundframe.leavesum)){
				tvSecondRemainsum.setText("0人留言");
			}else {
				tvSecondRemainsum.setText(findRecommendInfoFoundframe.leavesum + "人留言");
			}
		}
		tvSecondTitle.setText(findRecommendInfoFoundframe.title);
		setTypeIcon(ivSecondType, findRecommendInfoFoundframe.speech);
		rlSecondShow.setTag(findRecommendInfoFoundframe.speech);
		ivSecondShow.setImageUri(findRecommendInfoFoundframe.image);
	}

	// 设置number的显示
	private void setThirdFrame(
			FindRecommendEntity.FindRecommendInfoFoundframe findRecommendInfoFoundframe) {
		// Same rules as setSecondFrame, applied to the third slot's views.
		if ("9".equals(findRecommendInfoFoundframe.speech)) {
			tvThirdRegistsum.setText(findRecommendInfoFoundframe.registsum
					+ "人参与");
			tvThirdRemainsum.setText("剩余"
					+ findRecommendInfoFoundframe.remainsum + "天");

		} else {
			tvThirdRegistsum.setText(findRecommendInfoFoundframe.nickname);
			if(TextUtils.isEmpty(findRecommendInfoFoundframe.leavesum)){
				tvThirdRemainsum.setText("0人留言");
			}else{
				tvThirdRemainsum.setText(findRecommendInfoFoundframe.leavesum + "人留言");
			}
		}
		tvThirdTitle.setText(findRecommendInfoFoundframe.title);
		setTypeIcon(ivThirdType, findRecommendInfoFoundframe.speech);
		rlThirdShow.setTag(findRecommendInfoFoundframe.speech);
		ivThirdShow.setImageUri(findRecommendInfoFoundframe.image);
	}

	// 设置图片
	private void setTypeIcon(ImageView ivType, String speech) {
		if (StringUtils.equals(speech, "9")) {
			ivType.setImageResource(R.drawable.find_activity_title_icon);
		} else {
			ivType.setImageResource(R.drawable.find_posts_title_icon);
		}
	}
	/**
	 * Order matters: findViews fills the fields that registerListener attaches to. The adapters
	 * start on the still empty field lists, so both lists are ready before any data arrives.
	 */
	private void initView(View v) {
		findViews(v);
		registerListener();
		pcLifeAdapter = new FindRecommendListAdapter(getActivity(), pcLifeList,
				R.layout.find_recommend_list_item);
		activityAdapter = new FindRecommendActivityAdapter(getActivity(),
				activityList, R.layout.find_recommend_activity_item);
		refreshView.setFooterRefreshEnable(false);

		lvPcLife.setAdapter(pcLifeAdapter);
		lvActivitys.setAdapter(activityAdapter);
	}
	FindRecommendActivityAdapter activityAdapter;

	FindRecommendListAdapter pcLifeAdapter;

	/**
	 * Keeps the dot indicator in step with the top banner's current page.
	 */
	private void registerListener() {
		ipv.getViewPager().setOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						piv.setCurrentPosition(position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		// Pull-down refresh skips the cache and the dialog and marks the request as a pull
		// refresh; it is the only way to reload after mHasLoadedOnce is set.
		refreshView.setRefreshListener(new XRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				loaddata(false, false, false, true);
			}

			@Override
			public void onFooterRefresh() {
			}
		});
		rlFindGood.setOnClickListener(this);
		rlActivityMore.setOnClickListener(this);
		ipv.setListener(new ImagePagerView.OnItemClickListener() {
			@Override
			public void onItemClick(FrescoImageView iamge, int position) {
				if (getActivity() != null && topAdEntity != null
						&& topAdEntity.size() > position) {
					if (topAdEntity.get(position) != null) {
					}
				}
			}
		});
		// The row's item comes from parent.getItemAtPosition, so the cast relies on the activity
		// adapter returning FindRecommendInfoFoundlistActivitys objects.
		lvActivitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				FindRecommendEntity.FindRecommendInfoFoundlistActivitys f = (FindRecommendEntity.FindRecommendInfoFoundlistActivitys) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						MallGoodsDetailsActivity.class);
				intent.putExtra("PRODUCTID", f.messageid);
				startActivity(intent);
			}
		});
		// Same pattern for the post list: the item is cast to FindChildrenInfoPost, and its
		// messageid goes out as the circleid extra.
		lvPcLife.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				FindRecommendEntity.FindChildrenInfoPost f = (FindRecommendEntity.FindChildrenInfoPost) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						PCLifeDetailActivity.class);
				intent.putExtra("circleid", f.messageid);
				startActivity(intent);
			}
		});
		rlFirstShow.setOnClickListener(this);
		rlSecondShow.setOnClickListener(this);
		rlThirdShow.setOnClickListener(this);
		rlPcLifeMore.setOnClickListener(this);
	}

	// 找到控件
	RelativeLayout rlFindGood;
	// 发现周边三张图片的RelativeLayout
	RelativeLayout rlFirstShow;
	RelativeLayout rlSecondShow;
	RelativeLayout rlThirdShow;

	// 活动
	RelativeLayout rlActivityMore;

	// PClife
	RelativeLayout rlPcLifeMore;

	// 找好货的文字和图片
	TextView tvFoundContent;
	ImageView ivFoundImage;

	// 第一个的昵称和标题
	TextView tvFirstNickName;
	TextView tvFirstTitle;

	// 第二个和第三个的标题和数目
	TextView tvSecondTitle;
	TextView tvSecondRegistsum;
	TextView tvSecondRemainsum;

	TextView tvThirdTitle;
	TextView tvThirdRegistsum;
	TextView tvThirdRemainsum;

	FrescoImageView rivHead;
	FrescoImageView mivFirstShow;
	ImageView ivFirstType;
	ImageView ivSecondType;
	FrescoImageView ivSecondShow;

	FrescoImageView ivThirdShow;
	ImageView ivThirdType;

	// 活动列表
	NoScrollListView lvActivitys;
	// PCLife的列表
	NoScrollListView lvPcLife;
	/**
	 * Shown only when three or more frames arrive; hidden for fewer.
	 */
	private ImageView ivDivider;

	/**
	 * Looks up every widget from the inflated root. It must run before registerListener and
	 * doJson, which use these fields without null checks.
	 */
	private void findViews(View v) {
		scrollview = (ScrollView) v.findViewById(R.id.scrollview);
		rlAd = (RelativeLayout) v.findViewById(R.id.rl_ad);
		ipv = (ImagePagerView) v.findViewById(R.id.ipv_basefind_recommend);
		ipv_middle = (ImagePagerView) v
				.findViewById(R.id.ipv_basefind_recommend_middle);
		piv = (PointIndicateView) v.findViewById(R.id.piv_basefind_recommend);
		piv_middle = (PointIndicateView) v
				.findViewById(R.id.piv_basefind_recommend_middle);
		rlFindGood = (RelativeLayout) v
				.findViewById(R.id.rl_find_recommend_findgood);
		refreshView = (XBaseRefreshView) v
				.findViewById(R.id.refresh_find_recommend);
		tvFoundContent = (TextView) v
				.findViewById(R.id.tv_find_recommend_findgood_content);
		ivFoundImage = (ImageView) v
				.findViewById(R.id.iv_find_recommend_findgood_head);
		lvActivitys = (NoScrollListView) v
				.findViewById(R.id.norolllv_find_recommend_activitys);
		lvPcLife = (NoScrollListView) v
				.findViewById(R.id.norolllv_find_recommend_pclife);

		rlFirstShow = (RelativeLayout) v
				.findViewById(R.id.rl_find_recommend_posts_first_show);
		rlSecondShow = (RelativeLayout) v
				.findViewById(R.id.rl_find_recommend_posts_second_show);
		rlThirdShow = (RelativeLayout) v
				.findViewById(R.id.rl_find_recommend_posts_third_show);

		tvFirstNickName = (TextView) v
				.findViewById(R.id.tv_find_recommend_posts_nickname);
		tvFirstTitle = (TextView) v
				.findViewById(R.id.tv_find_recommend_posts_title);
		rivHead = (FrescoImageView) v
				.findViewById(R.id.riv_find_recommend_posts_head);

		tvSecondTitle = (TextView) v
				.findViewById(R.id.tv_find_recommend_posts_second_title);
		tvSecondRegistsum = (TextView) v
				.findViewById(R.id.tv_find_recommend_posts_second_registsum);
		tvSecondRemainsum = (TextView) v
				.findViewById(R.id.tv_find_recommend_posts_second_remainsum);

		tvThirdTitle = (TextView) v
				.findViewById(R.id.tv_find_recommend_posts_third_title);
		tvThirdRegistsum = (TextView) v
				.findViewById(R.id.tv_find_recommend_posts_third_registsum);
		tvThirdRemainsum = (TextView) v
				.findViewById(R.id.tv_find_recommend_posts_third_remainsum);

		ivFirstType = (ImageView) v
				.findViewById(R.id.iv_find_recommend_posts_first_type);
		ivSecondType = (ImageView) v
				.findViewById(R.id.iv_find_recommend_posts_second_type);
		ivSecondShow = (FrescoImageView) v
				.findViewById(R.id.iv_find_recommend_posts_second_show);

		ivThirdShow = (FrescoImageView) v
				.findViewById(R.id.iv_find_recommend_posts_third_show);
		ivThirdType = (ImageView) v
				.findViewById(R.id.iv_find_recommend_posts_third_type);
		mivFirstShow = (FrescoImageView) v
				.findViewById(R.id.miv_find_recommend_posts_first_show);

		// 更多
		rlActivityMore = (RelativeLayout) v
				.findViewById(R.id.rl_find_recommend_activity);

		rlPcLifeMore = (RelativeLayout) v
				.findViewById(R.id.rl_find_recommend_pclife);

		// The middle banner and its dots start hidden, and no code in this class makes them
		// visible again.
		ipv_middle.setVisibility(View.GONE);
		piv_middle.setVisibility(View.GONE);

		ivDivider = (ImageView) v.findViewById(R.id.iv_divider);
		
		// Keeping the embedded lists unfocusable stops them from taking focus when filled, so the
		// enclosing ScrollView does not jump down to them.
		lvActivitys.setFocusable(false);
		lvPcLife.setFocusable(false);
		
		setRefreshViewTime(refreshView);

	}

	/**
	 * A frame slot opens the item at the same index of frameList, but only once at least three
	 * frames are loaded; with one or two frames, a tap on a visible slot does nothing. The two
	 * "more" rows pass 1 or 2 to checkCallBack.
	 */
	@Override
	public void onClick(View v) {
		final int resultCode = 0;
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_find_recommend_posts_first_show:
			if(frameList !=null && frameList.size() >= 3){
				FindRecommendEntity.FindRecommendInfoFoundframe f = frameList.get(0);
				setFrameClick(f);
			}
			break;
		case R.id.rl_find_recommend_posts_second_show:
			if(frameList !=null && frameList.size() >= 3){
				FindRecommendEntity.FindRecommendInfoFoundframe f = frameList.get(1);
				setFrameClick(f);
			}
			break;
		case R.id.rl_find_recommend_posts_third_show:
			if(frameList !=null && frameList.size() >= 3){
				FindRecommendEntity.FindRecommendInfoFoundframe f = frameList.get(2);
				setFrameClick(f);
			}
			break;
		

		case R.id.rl_find_recommend_pclife:
			checkCallBack.setcheck(1);
			break;
		case R.id.rl_find_recommend_activity:
			checkCallBack.setcheck(2);
			break;

		}
		if (resultCode != 0) {
			startActivity(intent);
		}

	}

	// 设置第一个二三的跳转指向

	private void setFrameClick(FindRecommendEntity.FindRecommendInfoFoundframe f) {
		if (StringUtils.equals(f.speech, "9")) {
			Intent intent = new Intent(getActivity(),
					MallGoodsDetailsActivity.class);
			intent.putExtra("PRODUCTID", f.messageid);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(),
					PCLifeDetailActivity.class);
			intent.putExtra("circleid", f.messageid);
			startActivity(intent);
		}
	}


}
