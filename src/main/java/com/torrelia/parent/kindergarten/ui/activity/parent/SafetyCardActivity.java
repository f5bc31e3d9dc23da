/*
 * Shows the parent's bound safety cards in a list and lets the parent unbind them or go to the add
 * screen. The list is fetched from userICcodeListApp.action on every onResume, so it is current
 * again after returning from SafetyCardAddActivity. Unbinding starts in the list adapter, which
 * calls unBindCard. That opens a confirm dialog, posts type 0 with the card code to
 * userBindICcodeApp.action, and on status "1" broadcasts action_center_data_changed and reloads.
 * Each load replaces the list field, hands it to the adapter, toggles the empty-state panel and
 * writes the card count into the footer.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.UnbindCard;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.SafetyCardListAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 安全卡
 * 
 */
public class SafetyCardActivity extends BaseTitleActivity implements
		UnbindCard, View.OnClickListener {
	ListView lvCard;

	SafetyCardListAdapter adapter;

	/**
	 * Starts empty so the adapter has a non-null list before the first response; doJson swaps in a
	 * new list reference and passes it to adapter.initData rather than filling this one.
	 */
	List<String> list = new ArrayList<String>();

	/**
	 * Empty-state panel; doJson shows it only when the loaded list has no cards.
	 */
	LinearLayout llNoCard;
	TextView tvTotal;
	TextView tvAdd;
	/**
	 * Footer text that doJson fills with the card count.
	 */
	private TextView tvTotalCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view must be in place before initView, because every findViewById there
		// looks inside this layout.
		initConetntView(R.layout.safety_card_layout);

		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loading here rather than in onCreate means the list is fetched again each time the
		// screen returns to the front, including after adding a card.
		loadData();
	}

	/**
	 * The dialog's texts and buttons are set in the beforeUIShow callback, so they are applied
	 * when the dialog builds its UI. Cancel only dismisses; confirm dismisses and then calls
	 * unbind with the code captured from unBindCard.
	 */
	private void showConfirmUnbindDialog(final String iccode) {
		final PromptDialog promptDialog = new PromptDialog(this);

		promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {

			@Override
			public void beforeUIShow() {
				promptDialog.setTitleText(getString(R.string.warm_prompt));
				promptDialog.setMessageText("确定要进行解绑吗");
				promptDialog.setMessageIcon(R.drawable.family_member_warning);

				promptDialog.setLeftButton(getString(R.string.dialog_cancel),
						new PromptDialog.LeftOnClickListener() {

							@Override
							public void leftClick(View v) {
								// Dismissing is skipped while the activity is finishing, when the
								// dialog's window is being torn down anyway.
								if (!isFinishing()) {
									promptDialog.dismiss();
								}
							}

						});
				promptDialog.setRightButton(getString(R.string.dialog_confirm),
						new PromptDialog.RightOnClickListener() {

							@Override
							public boolean rightClick(View v) {
								if (!isFinishing()) {
									promptDialog.dismiss();
								}
								SafetyCardActivity.this.unbind(iccode);// 解绑安全卡
								return false;
							}

						});

			}

		});
		promptDialog.show();
	}

	/**
	 * Finds the views, builds a non-selectable footer for the card count and attaches the adapter.
	 * The footer is added before setAdapter, which older ListView versions require.
	 */
	private void initView() {

		setTitleText(getString(R.string.safety_card));

		setTitleShow(true, true);
		setRightText(getString(R.string.add));
		lvCard = (ListView) findViewById(R.id.lv_safetycard);
		tvTotal = (TextView) findViewById(R.id.tv_safetycard_total);
		tvAdd = (TextView) findViewById(R.id.tv_nocard_add);
		llNoCard = (LinearLayout) findViewById(R.id.ll_nocard_view);

		// 设置脚标
		View view = LayoutInflater.from(this).inflate(R.layout.safty_card_footer, null);
		this.tvTotalCard = (TextView)view.findViewById(R.id.tv_total_card);
		
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setPadding(5, 10, 5, 10);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// AbsListView.LayoutParams are used because this layout becomes a direct child of the
		// ListView as a footer.
		linearLayout.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setGravity(Gravity.CENTER);

		tvTotalCard = new TextView(this);
		LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tvTotalCard.setPadding(5, 10, 5, 10);
		tvTotalCard.setLayoutParams(textviewParams);
		tvTotalCard.setTextColor(getResources().getColor(R.color.gray));

		linearLayout.addView(tvTotalCard);
		// Passing false for isSelectable keeps the footer row from reacting to taps like a card
		// row.
		lvCard.addFooterView(linearLayout, null, false);

		registerListener();

		adapter = new SafetyCardListAdapter(this, list, R.layout.safety_card_item);
		// Gives the adapter this activity as its UnbindCard callback, which is how a row's unbind
		// action reaches unBindCard.
		adapter.setUnbindCard(this);
		lvCard.setAdapter(adapter);

	}

	private void registerListener() {
		// The right title button and the empty-state add text share onClick, which does the same
		// thing for both.
		getRightButton().setOnClickListener(this);
		tvAdd.setOnClickListener(this);
	}

	private void loadData() {
		// The params listener adds nothing, so the request carries no extra parameters; success
		// goes to doJson and failure shows the error text as a toast.
		loadDateFromNet("userICcodeListApp.action",
				new ParamsListener() {

					@Override
					public void onAddParamsListener(
							LinkedHashMap<String, String> params) {

					}

					@Override
					public void onAddIntercalateListener(
							WebServiceParams intercalate) {

					}
				}, new WebService.CallBack() {

					@Override
					public void success(JsonObject result) {
						SafetyCardActivity.this.doJson(result);
					}

					@Override
					public void onDb(JsonObject result, WebService webService) {

					}

					@Override
					public void failure(String result) {
						SafetyCardActivity.this.base.toast(result);
					}
				});
	}

	/**
	 * Posts to the same endpoint the add screen uses, but with type "0" instead of "1", plus the
	 * card code.
	 */
	private void unbind(final String iccode) {
		loadDateFromNet("userBindICcodeApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("type", "0");
				params.put("iccode", iccode);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {

			}

		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				String status = GUtils.getString(result, "status");
				String describe = GUtils.getString(result, "describe");

				// The server's describe text is shown whatever the status, so the parent sees the
				// message on failure too.
				SafetyCardActivity.this.base.toast(describe);

				// Only status "1" counts as success; "1".equals also handles a missing status.
				// Other screens are then told to refresh before this list reloads.
				if ("1".equals(status)) {
					sendUnbindSaftyCard();
					loadData();
				}
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {

			}

			@Override
			public void failure(String result) {
				SafetyCardActivity.this.base.toast(result);
			}
		});
	}

	/**
	 * A null response leaves the current list and footer unchanged. A missing info array becomes
	 * an empty list, so the empty panel shows and the footer reads "共0张"; three codes hide the
	 * panel and give "共3张".
	 */
	private void doJson(JsonObject result) {
		if (result != null) {
			this.list = GUtils.getStringList(result, "info");
			if (list == null) list = new ArrayList<String>();

			if (list != null && list.size() != 0) {
				llNoCard.setVisibility(View.GONE);
			} else {
				llNoCard.setVisibility(View.VISIBLE);
			}
			this.adapter.initData(list);

			this.tvTotalCard.setText("共" + list.size() + "张");
		}

	}

	@Override
	public void unBindCard(String iccode) {
		this.showConfirmUnbindDialog(iccode);
	}

	@Override
	public void onClick(View v) {

		// The clicked view is not checked, so both registered views open the add screen.
		Intent intent = new Intent(this, SafetyCardAddActivity.class);
		startActivity(intent);

	}
	
	/**
	 * 发送更新数据广播
	 */
	private void sendUnbindSaftyCard(){
		Intent intent=new Intent("action_center_data_changed");
		sendBroadcast(intent);
	}

}
