/*
 * Password reset screen. The user asks for an SMS code for an 11-digit phone number, then sends
 * phone, code and new password to userEditApp.action with type 4. The countdown timer locks the
 * get-code view for 60 seconds after a code is sent. On success the phone number is returned with
 * RESULT_OK and the screen finishes; initParam "forgetPwd" prefills the phone field with the
 * logged-in user id.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.view.TEditText;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.LinkedHashMap;

/**
 * 忘记密码：填写手机号、验证码和新密码，重置密码
 * initParam: "login" 从登录页进入（重置成功后返回登录页，带回账号）；"forgetPwd" 从修改密码页进入
 */
public class ForgetPwdStepOneActivity extends BaseTitleActivity implements View.OnClickListener {

    private TEditText phone_num;
    private TEditText yanzheng;
    private TEditText newPW;
    private TEditText reNewPW;
    private TextView get_yanzheng_num;
    private Button okButton;
    /**
     * Read from the launching Intent's "initParam" extra; only "forgetPwd" changes behavior here.
     */
    private String initParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam = getIntent().getStringExtra("initParam");
        initConetntView(R.layout.forget_pwd_step_one_activity);
        setTitleShow(true, false);
        setTitleText("忘记密码");
        initView();
    }

    private void initView() {
        phone_num = (TEditText) findViewById(R.id.forget_pwd_phone_num);
        yanzheng = (TEditText) findViewById(R.id.forget_pwd_yanzheng);
        newPW = (TEditText) findViewById(R.id.forget_pwd_new_pw);
        reNewPW = (TEditText) findViewById(R.id.forget_pwd_repeat_new_pw);
        get_yanzheng_num = (TextView) findViewById(R.id.forget_pwd_get_yanzheng_num);
        okButton = (Button) findViewById(R.id.forget_pwd_commit);
        // The phone and code fields use phone and number input types; the two password fields use
        // masked text input.
        initEditText(phone_num.getEditText(), "请输入您的手机号码", R.drawable.forget_pw_icon, InputType.TYPE_CLASS_PHONE);
        initEditText(yanzheng.getEditText(), "请输入验证码", R.drawable.forget_pw_yanzhengcode, InputType.TYPE_CLASS_NUMBER);
        initEditText(newPW.getEditText(), "请输入您的新密码", R.drawable.new_pw_icon,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        initEditText(reNewPW.getEditText(), "请再次输入您的新密码", R.drawable.new_pw_icon,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 从修改密码页进入时已登录，账号即当前登录账号
        if ("forgetPwd".equals(initParam)) {
            // Prefilled only for "forgetPwd"; from the login page the field starts empty.
            phone_num.getEditText().setText(pre.getUser().getUserid());
        }
        get_yanzheng_num.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    public void initEditText(EditText edit, String hint, int drawableRes, int inputType) {
        // A null edit is skipped, and a drawable id of 0 or less leaves the field without a left
        // icon.
        if (edit != null) {
            edit.setSingleLine();
            edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            edit.setHintTextColor(getResources().getColor(R.color.colorTextLightGray));
            edit.setBackgroundColor(Color.WHITE);
            edit.setHint(hint);
            // Gap between icon and text, converted from 10 dp.
            edit.setCompoundDrawablePadding(Utils.dp2px(this, 10));
            edit.setInputType(inputType);
            if (drawableRes > 0) {
                edit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableRes), null, null, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forget_pwd_get_yanzheng_num) {//获取验证码
            // getText is passed a prompt; an empty result ends the click without a request.
            String phone = phone_num.getText("请输入手机号码！");
            if (!TextUtils.isEmpty(phone)) {
                // Only exactly 11 characters pass, e.g. 10 digits shakes the field; the characters
                // themselves are not checked.
                if (phone.length() != 11) {
                    phone_num.shake("请输入正确11位手机号码！");
                } else {
                    getCode(phone);
                }
            }
        } else if (v.getId() == R.id.forget_pwd_commit) {//提交新密码
            // Fields are checked in screen order, and the first empty one stops the submit.
            String phone = phone_num.getText("请输入手机号码！");
            if (TextUtils.isEmpty(phone))
                return;
            String identifycode = yanzheng.getText("请输入您获取的验证码");
            if (TextUtils.isEmpty(identifycode))
                return;
            String newpw = newPW.getText("请输入您的新密码");
            if (TextUtils.isEmpty(newpw))
                return;
            String renewpw = reNewPW.getText("请再次输入您的新密码");
            if (TextUtils.isEmpty(renewpw))
                return;
            // Both password fields shake on a mismatch so the user sees which pair is wrong.
            if (!newpw.equals(renewpw)) {
                newPW.shake("两次输入的密码不一致");
                reNewPW.shake("两次输入的密码不一致");
            } else {
                resetPwd(phone, identifycode, newpw);
            }
        }
    }

    /**
     * 获取手机验证码
     */
    public void getCode(final String phone) {
        loadDateFromNet("sendVerificationCodeApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("account", phone);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.DialogMessage = "正在获取验证码";
            }
        }, new WebService.CallBack() {
            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void success(JsonObject result) {
                base.toast("验证码已经下发到您的手机，请注意查收！");
                // The countdown starts only after the request succeeds, so a failed send leaves
                // the view clickable.
                timer.start();
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    /**
     * 重置密码
     * userEditApp: type 4 忘记密码（account 手机号，content 新密码，identifycode 验证码）
     */
    public void resetPwd(final String phone, final String identifycode, final String newpwd) {
        loadDateFromNet("userEditApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // type "4" selects the forgotten-password edit; account carries the phone and
                // content the new password.
                params.put("type", "4");
                params.put("account", phone);
                params.put("content", newpwd);
                params.put("identifycode", identifycode);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // A blocking dialog is shown while the reset request runs.
                intercalate.isDialogType = true;
                intercalate.DialogMessage = "正在设置中...";
            }
        }, new WebService.CallBack() {
            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void success(JsonObject result) {
                if (GUtils.getIsSuccess(result)) {
                    base.toast("密码重置成功，请使用新密码登录");
                    Intent data = new Intent();
                    data.putExtra("account", phone);
                    // The phone goes back as "account" so the login page can fill it in.
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // The server's describe text is shown when present; otherwise a generic
                    // failure message.
                    String describe = GUtils.getString(result, "describe", "");
                    base.toast(TextUtils.isEmpty(describe) ? "密码重置失败" : describe);
                }
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    /**
     * 60秒倒计时
     */
    public CountDownTimer timer = new CountDownTimer(60000, 1000) {

        // Ticks once a second over 60 seconds, showing whole seconds left, e.g. 42500 ms shows 42;
        // the view stays unclickable until onFinish.
        @Override
        public void onTick(long millisUntilFinished) {
            get_yanzheng_num.setClickable(false);
            get_yanzheng_num.setTextColor(0xffc4c4c4);
            get_yanzheng_num.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            // Re-enables the view and restores its label after the 60 seconds.
            get_yanzheng_num.setClickable(true);
            get_yanzheng_num.setTextColor(0xff333132);
            get_yanzheng_num.setText("获取验证码");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching the view after the screen is gone.
        timer.cancel();
    }
}
