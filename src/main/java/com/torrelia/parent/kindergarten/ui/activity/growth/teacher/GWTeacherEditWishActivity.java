/*
 * Lets a teacher write or edit one student's term message. The student name, student id, existing
 * text and tip text arrive as intent extras and are shown on screen, with a live character
 * counter. Saving first rejects empty input, then sends the text and student id to
 * "userEditApp.action" with type "7". The isComplete flag blocks a second save while one is
 * pending. When the server returns status "1", the screen shows its describe message, calls
 * refresh("edit_wish") and closes.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.LinkedHashMap;

public class GWTeacherEditWishActivity extends BaseTitleActivity {
    private EditText et_content;
    private TextView tv_number_limit;
    private TextView tv_tips;
    private String studentname = "";
    private String studentid = "";
    private String content = "";
    private String tips = "";
    /**
     * Set to false when saveWish starts and back to true in both callbacks, so a save tap in
     * between only shows a toast.
     */
    private boolean isComplete = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            studentname = intent.getStringExtra("studentname");
            studentid = intent.getStringExtra("studentid");
            // The extra keys "wishcontent" and "wishtips" differ from the field names they fill.
            content = intent.getStringExtra("wishcontent");
            tips = intent.getStringExtra("wishtips");
        }
        initConetntView(R.layout.gw_teacher_wish_layout);
        setTitleShow(true, true);
        setTitleText(studentname + "的学期寄语");
        setRightText("保存");
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        hideInputBoard();
        // Validation runs before the busy check, so empty input gets the empty-input toast even
        // while a save is pending.
        if (checkData()) {
            if (isComplete) {
                saveWish();
            } else {
                base.toast("正在保存中...");
            }

        }
    }

    /**
     * Returns false and shows a toast only when the field has zero length. Text made only of
     * spaces passes, because TextUtils.isEmpty checks length alone.
     */
    private boolean checkData() {
        boolean result = true;
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            result = false;
            base.toast("您的输入为空");
        }
        return result;
    }

    private void initData() {
    }

    private void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        tv_number_limit = (TextView) findViewById(R.id.tv_number_limit);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_tips.setText(tips);
    }

    private void initEvent() {
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200. For example, 45 characters display as
                // "45/200".
                tv_number_limit.setText(s.toString().length() + "/200");
            }
        });
        // The watcher is already attached, so this setText updates the counter for the text that
        // came in with the intent.
        et_content.setText(content);
        et_content.setSelection(et_content.getText().toString().length());
    }

    private void saveWish() {
        isComplete = false;
        // The server responds through the callback below, and isComplete stays false until one of
        // its methods runs.
        this.loadDateFromNet("userEditApp.action ", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // The type value is always "7" here. The content is taken from the field when the
                // parameters are built.
                params.put("type", "7");
                params.put("content", et_content.getText().toString());
                params.put("studentid", studentid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                // The describe message is shown whether or not the save succeeded. Only status "1"
                // also refreshes and closes the screen.
                if ("1".equals(status)) {
                    base.toast(describe);
                    refresh("edit_wish");
                    finish();
                } else {
                    base.toast(describe);
                }
                isComplete = true;
            }

            @Override
            public void failure(String result) {
                base.toast(result);
                // Clearing the busy flag on failure lets the user try saving again.
                isComplete = true;

            }
        });
    }
}
