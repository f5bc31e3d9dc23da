/*
 * Search screen where the user types a dish name or taps one of the past searches shown as tags,
 * and is then sent to VGTSearchGoodsResultActivity. The main entity and the two flags read from
 * the launching intent are passed on unchanged to the result screen with each search. The history
 * list is loaded before the tag views are built and is reloaded whenever the activity restarts. A
 * search text sent back by the result screen refills the box and brings the keyboard back up.
 */
package com.torrelia.parent.kindergarten.ui.activity.vgt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.DBEntity.VGTSearchHistoryEntity;
import com.torrelia.parent.kindergarten.model.entity.VGTMainEntity;
import com.torrelia.parent.kindergarten.ui.view.FlowLayoutView;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VGTSearchGoodsActivity extends VGTBaseActivity {
	/* 跳到搜索结果的请求码 */
	public static final int REQ_SEARCH_RESULT = 3;

	private boolean isShowToast;
	private boolean isEditDirect;

	public String content;

	/* 搜索过的历史记录 */
	private List<VGTSearchHistoryEntity> searchHistoryEntities;

	private String[] color = { "#a8e0b3", "#add7fa", "#c8bef3", "#ffc7c7",
			"#ffdab1", "#ffe186", "#c4e793" };

	@Override
	public boolean onBack() {
		hideInputBoard();
		return super.onBack();
	}

	/**
	 * 检查搜索框数据状态
	 * 
	 * @return
	 */
	private boolean checkData() {
		// A query of only spaces such as "   " trims to "" and fails here with a toast, so the
		// search buttons do nothing until real text is typed.
		boolean isSuccess = true;

		if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
			isSuccess = false;
			base.toast("请输入菜品进行搜索");
		}

		return isSuccess;
	}

	/**
	 * 跳到搜索结果页
	 */
	private void jumpToSearchResult(String searchtext) {
		Intent intent = new Intent(this, VGTSearchGoodsResultActivity.class);
		intent.putExtra("searchtext", searchtext);
		intent.putExtra("vgtmainentity", vgtMainEntity);
		intent.putExtra("isshowtoast", isShowToast);
		intent.putExtra("iseditdirect", isEditDirect);
		startActivityForResult(intent, REQ_SEARCH_RESULT);
	}

	/**
	 * One listener is shared by the search button, the back area and the delete-history icon, and
	 * it picks the action by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int resID = v.getId();
			switch (resID) {
			case R.id.tv_search:
				if (checkData()) {
					// 存储数据
					saveSearchHistory(etSearch.getText().toString().trim());
					jumpToSearchResult(etSearch.getText().toString().trim());
					hideInputBoard();
				}
				break;

			case R.id.ll_back:
				hideInputBoard();
				finish();
				break;
			case R.id.iv_delete_history:
				deleteSearchHistory();
				// Only the tag views are removed here; searchHistoryEntities is rebuilt from
				// storage on the next onRestart.
				flowLayout.removeAllViews();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Each history tag carries its list index as an Integer tag. The range check guards against
	 * the list having been replaced by onRestart since the tags were built.
	 */
	private View.OnClickListener tagClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			if (object instanceof Integer) {
				int pos = (Integer) object;
				if (searchHistoryEntities != null && pos >= 0
						&& pos < searchHistoryEntities.size()) {
					VGTSearchHistoryEntity searchHistoryEntity = searchHistoryEntities
							.get(pos);
					String tagContent = "";
					if (searchHistoryEntity != null) {
						tagContent = searchHistoryEntity.content;
						etSearch.setText(tagContent);
						etSearch.setSelection(etSearch.getText().toString()
								.length());
						// 重新保存搜索记录的时间
						saveSearchHistory(tagContent);
					}
					// 跳转到搜索结果界面
					jumpToSearchResult(tagContent);
				}
			}

		}
	};

	private LinearLayout llBack;
	private TextView tvSearch;
	private EditText etSearch;

	private ImageView ivDeleteHistory;
	private FlowLayoutView flowLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			vgtMainEntity = (VGTMainEntity) intent
					.getSerializableExtra("vgtmainentity");
			isShowToast = intent.getBooleanExtra("isshowtoast", false);
			isEditDirect = intent.getBooleanExtra("iseditdirect", false);
		}

		setContentView(R.layout.vgt_search_goods_acitivity);

		// initData must run before initView, because initView builds the tags from
		// searchHistoryEntities. initEvent must come last, since it attaches listeners to the
		// views that initView finds.
		initData();
		initView();
		initEvent();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		searchHistoryEntities = getSearchHistory();
		// 历史记录为空然后new list集合
		if (searchHistoryEntities == null) {
			searchHistoryEntities = new ArrayList<VGTSearchHistoryEntity>();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every time the screen comes to the front, the search box takes focus and the keyboard is
		// shown after a short delay.
		etSearch.setFocusable(true);
		etSearch.setFocusableInTouchMode(true);
		etSearch.requestFocus();
		onFocusChange(true);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		flowLayout = (FlowLayoutView) findViewById(R.id.flow_layout);
		llBack = (LinearLayout) findViewById(R.id.ll_back);
		etSearch = (EditText) findViewById(R.id.et_search);
		tvSearch = (TextView) findViewById(R.id.tv_search);

		ivDeleteHistory = (ImageView) findViewById(R.id.iv_delete_history);

		// 添加历史记录
		addHistoryLayout();
	}

	private void initEvent() {
		tvSearch.setOnClickListener(clickListener);
		llBack.setOnClickListener(clickListener);
		ivDeleteHistory.setOnClickListener(clickListener);

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Search is triggered by the keyboard's search action or by an Enter key. event is
				// null for plain editor actions, hence the null check. true is returned even when
				// checkData fails, so the action counts as handled.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH ||
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

					if (checkData()) {
						// 存储数据
						saveSearchHistory(etSearch.getText().toString().trim());
						jumpToSearchResult(etSearch.getText().toString()
								.trim());
						hideInputBoard();
					}
					return true;
				}
				return false;
			}
		});
	}

	private void addHistoryLayout() {
		flowLayout.removeAllViews();

		if (searchHistoryEntities != null) {
			int count = 0;
			// At most 20 tags are shown; with 35 entries, indices 0 to 19 appear. A tag's index is
			// i itself, so skipping a null entry does not shift the indices of later tags.
			if (searchHistoryEntities.size() > 20) {
				count = 20;
			} else {
				count = searchHistoryEntities.size();
			}
			for (int i = 0; i < count; i++) {
				VGTSearchHistoryEntity searchHistoryEntity = searchHistoryEntities
						.get(i);
				if (searchHistoryEntity != null) {
					TextView popText = buildPopText(
							searchHistoryEntity.content, i);
					popText.setTag(i);
					popText.setOnClickListener(tagClickListener);
					flowLayout.addView(popText);
				}
			}
		}

	}

	/**
	 * 创建小方格
	 * 
	 * @return
	 */
	private TextView buildPopText(String text, int position) {
		TextView textView = new TextView(this);
		// Each tag gets 15dp horizontal and 5dp vertical padding, plus a 5dp margin on every side
		// to space the tags apart.
		textView.setPadding(Utils.dp2px(this, 15), Utils.dp2px(this, 5),
				Utils.dp2px(this, 15), Utils.dp2px(this, 5));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = Utils.dp2px(this, 5);
		layoutParams.leftMargin = Utils.dp2px(this, 5);
		layoutParams.topMargin = Utils.dp2px(this, 5);
		layoutParams.bottomMargin = Utils.dp2px(this, 5);
		textView.setLayoutParams(layoutParams);
		textView.setTextColor(getResources().getColor(R.color.colorTextBlack));
		textView.setBackgroundResource(R.drawable.selector_vgt_search_text);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Returning from the result screen reloads the history, so the search saved just before
		// the jump shows up among the tags.
		searchHistoryEntities = getSearchHistory();
		addHistoryLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply with data is used. The returned text replaces the box content,
		// the cursor goes to its end, and the keyboard is shown again.
		if (requestCode == REQ_SEARCH_RESULT && resultCode == RESULT_OK
				&& data != null) {
			String searchText = data.getStringExtra("searchtext");

			etSearch.setFocusable(true);
			etSearch.setFocusableInTouchMode(true);
			etSearch.requestFocus();

			etSearch.setText(searchText);
			etSearch.setSelection(etSearch.getText().toString().length());
			onFocusChange(true);
		}
	}

	private void onFocusChange(final boolean hasFocus) {
		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable() {
			public void run() {

				InputMethodManager imm = (InputMethodManager) etSearch
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					imm.showSoftInput(etSearch, 0);
				} else {
					imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
				}

			}
		}, 200);
	}
}
