/*
 * Binds a safety card from the number the parent types, sent when the title's right button is
 * pressed. Input must be exactly ten characters after trimming. When it passes, the status image
 * switches to the binding drawable and type 1 with the code is posted to userBindICcodeApp.action.
 * On status "1" the screen broadcasts action_center_data_changed, may show a result image picked
 * from the describe code, and finishes either at once or when that image dialog is dismissed.
 * resultDialog is the state that connects doJson's dialog to that finishing step.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.LinkedHashMap;

/**
 * 安全卡绑定
 * 
 */
public class SafetyCardAddActivity extends BaseTitleActivity {
	ImageView ivStatus;

	EditText etCardNo;

	TextView tvShow;

	/**
	 * Set by showResultDialog; bindCard clears it before calling doJson, so a non-null value
	 * afterwards means this response produced a dialog.
	 */
	private AlertDialog resultDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initConetntView(R.layout.safety_card_add_layout);
		initView();
	}

	private void initView() {
		this.setTitleShow(true, true);
		setTitleText(getString(R.string.addcard));

		// The right title button acts as the confirm button for binding.
		setRightText("确定");
		etCardNo = (EditText) findViewById(R.id.et_add_card_num);
		ivStatus = (ImageView) findViewById(R.id.iv_addcard_status);
		tvShow = (TextView) findViewById(R.id.tv_add_card_show);

		registerListener();

	}

	private void registerListener() {
		etCardNo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 确定
				String iccode = etCardNo.getText().toString().trim();

				// checkInput reads and trims the field again, so it checks the same code captured
				// above. On failure it has already shown a toast, and nothing else changes.
				if (checkInput()) {// 合法性校验通过,进行绑定
					ivStatus.setImageResource(R.drawable.safety_card_bingding);
					bindCard(iccode);
				}

			}
		});
	}

	/**
	 * 检测输入
	 */
	private boolean checkInput() {
		// Only length is checked: "0123456789" passes, while "12345" or an eleven-character entry
		// fails with the toast. Surrounding spaces are trimmed first, and ten letters would pass
		// too.
		boolean result = true;
		String iccode = etCardNo.getText().toString().trim();

		if (TextUtils.isEmpty(iccode) || iccode.length() != 10) {
			result = false;
			base.toast("卡号输入不正确,请输入10位数卡号");
		}

		return result;
	}

	/**
	 * 绑定
	 */
	private void bindCard(final String iccode) {
		// type "1" requests binding, where the list screen sends "0" to this same endpoint to
		// unbind.
		loadDateFromNet("userBindICcodeApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("type", "1");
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

				if ("1".equals(status)) {
					sendBindSaftyCard();
					resultDialog = null;
					SafetyCardAddActivity.this.doJson(describe);

					// No dialog means describe matched none of the known codes, so the screen
					// closes straight away. Otherwise it stays open until the parent dismisses the
					// result image.
					if (resultDialog == null) {
						SafetyCardAddActivity.this.finish();
					} else {
						resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface d) {
								SafetyCardAddActivity.this.finish();
							}
						});
					}
				} else {
					// Any status other than "1" shows a fixed failure toast and keeps the screen
					// open for another try.
					SafetyCardAddActivity.this.base.toast("绑定失败");
				}

			}

			@Override
			public void onDb(JsonObject result, WebService webService) {

			}

			@Override
			public void failure(String result) {
				// The failure text goes through the same mapping, so a dialog appears only if that
				// text is exactly "0", "1" or "2".
				SafetyCardAddActivity.this.doJson(result);
			}
		});

	}
	


	/**
	 * Maps the server code to a result image: "0" for a card that does not exist, "1" for a card
	 * already in use, "2" for success, which also clears the input. Any other value shows nothing.
	 */
	private void doJson(String describe) {
		if (describe.equals("0")) {
			this.showResultDialog(R.drawable.safety_card_inexistence);
		} else if (describe.equals("1")) {
			showResultDialog(R.drawable.safety_card_isusing);
		} else if (describe.equals("2")) {
			showResultDialog(R.drawable.safety_card_success);
			this.etCardNo.setText("");
		}
	}

	/**
	 * The window content is replaced after show(), once the dialog has installed its own layout,
	 * swapping it for a bare image. The transparent background and full-width layout leave only
	 * the image visible across the screen.
	 */
	private void showResultDialog(int resId) {
		// 先得到构造器
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SafetyCardAddActivity.this);
		AlertDialog dialog = builder.create();
		resultDialog = dialog;
		dialog.show();
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(resId);

		dialog.getWindow().setContentView(imageView);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * 发送更新数据广播
	 */
	private void sendBindSaftyCard(){
		// Tells any listening components that card data changed, so screens such as the card list
		// or a centre page can refresh.
		Intent intent=new Intent("action_center_data_changed");
		sendBroadcast(intent);
	}

}
