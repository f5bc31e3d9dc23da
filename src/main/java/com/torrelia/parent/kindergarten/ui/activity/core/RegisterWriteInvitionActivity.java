/*
 * Takes an invitation code, checks it with the server and moves on to the parent relation screen.
 * Tapping next reads the field and calls verify only for non-empty text. On success, the reply's
 * info object becomes the child entity passed forward, and its businessid is saved into the stored
 * user record before the next screen opens.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.IndentifyCodeEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.view.TEditText;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.LinkedHashMap;

/**
 * 用户点击成为一名家长完善个人信息 ：输入邀请码的界面
 */
public class RegisterWriteInvitionActivity extends BaseTitleActivity{
    private TEditText invite_code_edittext;
    private TextView next_step;
    /**
     * Holds the code from the last next tap; verify forwards this field rather than its argument,
     * and on that path the two hold the same value.
     */
    private String code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.register_write_invition_layout);
        setTitleShow(true,false);
        setTitleText("注册");
        initView();
        // Registers this screen under the "Register" group so later steps in the flow can clear it
        // together with the others.
        registerActivityInfo("Register");
    }

    private void initView(){
        invite_code_edittext=(TEditText)findViewById(R.id.invite_code_edittext);
        next_step=(TextView)findViewById(R.id.next_step);
        invite_code_edittext.getEditText().setHintTextColor(getResources().getColor(R.color.content_1));
        invite_code_edittext.getEditText().setTextSize(16);
        invite_code_edittext.getEditText().setHint("请输入您的邀请码");
        next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 code = invite_code_edittext.getText("请输入邀请码！");
                if(!TextUtils.isEmpty(code)){
                    verify(code);
                }
            }
        });
    }

    public void verify(final String requestcode){
        loadDateFromNet("identifyCodeApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // Only the code is sent; the settings listener below leaves the request settings
                // unchanged.
                params.put("code",requestcode);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // The info object supplies both the entity and businessid; a missing businessid is
                // stored as an empty string.
                JsonObject info=GUtils.getAsJsonObject(result,"info");
                IndentifyCodeEntity childinfo = GUtils.fromJson(info.toString(), IndentifyCodeEntity.class);
                String busine=GUtils.getString(info,"businessid","");
                // Reads the saved user, sets businessid and writes the whole record back before
                // navigating.
                UserIdAndPasswordInfo userinfo=getPre().getUser();
                userinfo.setBusinessid(busine);
                getPre().setUserId(userinfo);

                Intent intent = new Intent(RegisterWriteInvitionActivity.this,RegisterParentRelationActivity.class);
                intent.putExtra("code",code);
                intent.putExtra("IndentifyCodeEntity",childinfo);
                startActivity(intent);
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
}
