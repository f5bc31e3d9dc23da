/*
 * Asks for the withdrawal transaction password before the bank card screen opens. Tapping next
 * checks that the field is not empty, then posts the password passed through MD5Util.getMD5String
 * to editCardInfoApp.action with edittype "0". Only on status "1" does it open
 * GWTeacherTexieRewardsTixianAddBankActivity, passing on the "type" extra it was started with so
 * that screen knows whether to edit or add.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.view.EditTextWithDel;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.MD5Util;

import java.util.LinkedHashMap;

/**
 * 验证交易密码界面
 */
public class GWTeacherTexieRewardsTixianPwdActivity extends BaseTitleActivity {

    private com.torrelia.parent.kindergarten.ui.view.EditTextWithDel et_pwd;
    private TextView tv_next;
    /**
     * Forwarded unchanged to the bank card screen, where "1" means edit; it is null if the extra
     * was missing.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
        }
        initConetntView(R.layout.gw_teacher_texie_rewards_tixian_pwd);
        setTitleShow(true, false);
        setTitleText("银行卡信息");

        initView();
    }

    private void initView() {
        et_pwd = (EditTextWithDel) findViewById(R.id.et_pwd);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    checkPwd();
                }
            }
        });
    }

    /**
     * The password is sent as the result of MD5Util.getMD5String rather than as typed; any status
     * other than "1" shows the server's describe text and stays on this screen.
     */
    private void checkPwd() {
        loadDateFromNet("editCardInfoApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("edittype", "0");
                params.put("password", MD5Util.getMD5String(et_pwd.getText().toString()));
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
                    // Passing type along lets the next screen load the cached card when it is "1".
                    jumpToEditBank(type);
                } else {
                    base.toast(describe);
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

    private void jumpToEditBank(String type) {
        Intent intent = new Intent(this, GWTeacherTexieRewardsTixianAddBankActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * 检测输入数据是否为空
     */
    private boolean checkData() {
        // Only an empty field fails; no length or format rule is applied here.
        boolean result = true;
        String pwd = et_pwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            base.toast("输入密码为空");
            result = false;
        }
        return result;
    }
}
