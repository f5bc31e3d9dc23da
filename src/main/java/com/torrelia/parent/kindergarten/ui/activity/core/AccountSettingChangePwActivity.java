/*
 * Lets the user change their password. initView styles three password fields and wires two
 * buttons: one opens ForgetPwdStepOneActivity, the other runs isCheck and, only if it passes,
 * commitPwChange. commitPwChange sends the old and new password to the userEditApp.action endpoint
 * through loadDateFromNet. On a successful reply the fields are cleared and the screen finishes.
 * Any other reply or a failure shows a toast and leaves the typed text in place.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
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

public class AccountSettingChangePwActivity extends BaseTitleActivity {

    private static final String TAG = "TAG";
    private TEditText account_setting_change_pw_tedittext;
    private TEditText account_setting_change_newpw_tedittext;
    private TEditText account_setting_change_renewpw_tedittext;
    private TextView account_setting_change_forgetpw_textview;
    private TextView account_setting_change_commit_edittext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView, whose findViewById lookups depend on this layout's views being
        // present.
        initConetntView(R.layout.account_setting_change_pw_activity);
        setTitleShow(true, false);
        setTitleText("修改密码");
        initView();
    }

    private void initView() {
        this.account_setting_change_pw_tedittext = (TEditText) findViewById(R.id.account_setting_change_pw_tedittext);
        this.account_setting_change_newpw_tedittext = (TEditText) findViewById(R.id.account_setting_change_newpw_tedittext);
        this.account_setting_change_renewpw_tedittext = (TEditText) findViewById(R.id.account_setting_change_renewpw_tedittext);
        this.account_setting_change_forgetpw_textview = (TextView) findViewById(R.id.account_setting_change_forgetpw_textview);
        this.account_setting_change_commit_edittext = (TextView) findViewById(R.id.account_setting_change_commit_tedittext);

        account_setting_change_pw_tedittext.getLayout().setBackgroundColor(Color.WHITE);
        account_setting_change_newpw_tedittext.getLayout().setBackgroundColor(Color.WHITE);
        account_setting_change_renewpw_tedittext.getLayout().setBackgroundColor(Color.WHITE);
        // All three fields get the same styling and icon; only the hint text differs.
        initEditText(account_setting_change_pw_tedittext.getEditText(), "请输入您的旧密码", R.drawable.new_pw_icon);
        initEditText(account_setting_change_newpw_tedittext.getEditText(), "请输入您的新密码", R.drawable.new_pw_icon);
        initEditText(account_setting_change_renewpw_tedittext.getEditText(), "请再次输入您的新密码", R.drawable.new_pw_icon);

        account_setting_change_forgetpw_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountSettingChangePwActivity.this, ForgetPwdStepOneActivity.class);
                // The "forgetPwd" value under "initParam" is read by the next activity, which
                // decides what it means.
                intent.putExtra("initParam", "forgetPwd");
                startActivity(intent);
            }
        });
        account_setting_change_commit_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The repeat field is not sent, because isCheck has already confirmed that it
                // equals newpwd.
                if (isCheck()) {
                    String oldpwd = account_setting_change_pw_tedittext.getEditText().getText().toString();
                    String newpwd = account_setting_change_newpw_tedittext.getEditText().getText().toString();
                    commitPwChange(oldpwd, newpwd);
                }
            }
        });
    }

    /**
     * A null EditText is skipped entirely. A resId of 0 or less means no left icon is set, so
     * initEditText(edit, hint, 0) styles the field without any drawable.
     */
    public void initEditText(EditText pwEdit, String str, int resId) {
        if (pwEdit != null) {
            pwEdit.setSingleLine();
            pwEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            pwEdit.setHintTextColor(getResources().getColor(R.color.colorTextLightGray));
            pwEdit.setBackgroundColor(Color.WHITE);
            pwEdit.setHint(str);
            pwEdit.setCompoundDrawablePadding(Utils.dp2px(this,10));
            // The password variation only takes effect when it is combined with TYPE_CLASS_TEXT,
            // which makes the field mask its input.
            pwEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            if(resId > 0){
                pwEdit.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(resId), null, null, null);
            }
        }
    }
    /**
     * 发起网络请求，修改密码
     */
    private void commitPwChange(final String oldpwd, final String newpwd) {
        // loadDateFromNet gets the request parameters and dialog settings from the ParamsListener
        // and reports the server reply to the CallBack.
        loadDateFromNet("userEditApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // The old password is passed through Utils.MD5_encode, while content carries the
                // new password exactly as typed.
                params.put("type", "3");
                params.put("account", pre.getUser().getUserid());
                params.put("oldpwd", Utils.MD5_encode(oldpwd));
                params.put("content", newpwd);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams params) {
                // Asks for a progress dialog with the "正在设置中..." message while the request is in
                // flight.
                params.isDialogType = true;
                params.DialogMessage = "正在设置中...";
            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject object) {
                // Only a reply that GUtils.getIsSuccess accepts clears the fields and closes the
                // screen. Otherwise the user stays here with their entries intact and can retry.
                if (GUtils.getIsSuccess(object)) {
                    base.toast("修改成功");
                    clearContent();
                    finish();
                } else {
                    base.toast("修改失败");
                }
            }

            @Override
            public void onDb(JsonObject result, WebService service) {
            }

            @Override
            public void failure(String error) {
                // The error string from the service is shown to the user unchanged.
                base.toast(error);
            }
        });
    }

    /**
     * Empties all three fields and restores the same hint wording that initView gave them.
     */
    private void clearContent() {
        account_setting_change_pw_tedittext.getEditText().setText("");
        account_setting_change_newpw_tedittext.getEditText().setText("");
        account_setting_change_renewpw_tedittext.getEditText().setText("");
        account_setting_change_pw_tedittext.setHint("请输入您的旧密码");
        account_setting_change_newpw_tedittext.setHint("请输入您的新密码");
        account_setting_change_renewpw_tedittext.setHint("请再次输入您的新密码");
    }

    /**
     * Checks run in a fixed order: old password, new password, repeat, then whether new and repeat
     * match. Only the first failing rule shakes its field, so one message shows at a time. For
     * example, old "a", new "" and repeat "b" shakes only the new-password field and returns
     * false. TextUtils.isEmpty checks only for zero length, so a lone space counts as filled in.
     * It returns true only when every rule passes.
     */
    public boolean isCheck() {
        boolean boo = false;
        String oldpw = account_setting_change_pw_tedittext.getEditText().getText().toString();
        String newpw = account_setting_change_newpw_tedittext.getEditText().getText().toString();
        String reenewpw = account_setting_change_renewpw_tedittext.getEditText().getText().toString();
        if (TextUtils.isEmpty(oldpw)) {
            account_setting_change_pw_tedittext.shake("请输入旧密码");
        } else if (TextUtils.isEmpty(newpw)) {
            account_setting_change_newpw_tedittext.shake("请输入新密码");
        } else if (TextUtils.isEmpty(reenewpw)) {
            account_setting_change_renewpw_tedittext.shake("请再次输入密码");
        } else if (!newpw.equals(reenewpw)) {
            // On a mismatch, both new-password fields shake with the same message.
            account_setting_change_newpw_tedittext.shake("两次输入的密码不一致！");
            account_setting_change_renewpw_tedittext.shake("两次输入的密码不一致！");
        } else {
            boo = true;
        }
        return boo;
    }
}
