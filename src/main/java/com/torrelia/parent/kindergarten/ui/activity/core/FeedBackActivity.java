/*
 * Feedback screen. The form posts trimmed text to feedbackApp.action, and the list below is loaded
 * from feedbackListApp.action on start and after each accepted submission. Both requests go
 * through loadDateFromNet with a params listener and a WebService.CallBack, whose success handlers
 * update the form or the adapter.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.FeedBackEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.FeedBackAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 意见反馈：填写并提交反馈，下方列出以往的反馈及回复
 */
public class FeedBackActivity extends BaseTitleActivity {

    private EditText feedback_content_edit;
    private Button feedback_commit_button;
    private ListView feedback_listview;
    private FeedBackAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.feed_back_activity);
        setTitleShow(true, false);
        setTitleText("意见反馈");
        // initView runs before the first load so the adapter exists when the list callback
        // arrives.
        initView();
        loadFeedBackList();
    }

    private void initView() {
        feedback_content_edit = (EditText) findViewById(R.id.feedback_content_edit);
        feedback_commit_button = (Button) findViewById(R.id.feedback_commit_button);
        feedback_listview = (ListView) findViewById(R.id.feedback_listview);
        // Starts with an empty list; loadFeedBackList replaces the data.
        adapter = new FeedBackAdapter(this, new ArrayList<FeedBackEntity>(), R.layout.feed_back_list_item);
        feedback_listview.setAdapter(adapter);
        feedback_commit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = feedback_content_edit.getText().toString().trim();
                // Whitespace-only input trims to empty and sends nothing.
                if (TextUtils.isEmpty(content)) {
                    base.toast("请输入您的意见或建议");
                } else {
                    commitFeedBack(content);
                }
            }
        });
    }

    /**
     * 提交反馈
     */
    private void commitFeedBack(final String content) {
        loadDateFromNet("feedbackApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // The trimmed text is the only request parameter.
                params.put("content", content);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // A blocking dialog is shown while submitting, unlike the list load, which shows
                // none.
                intercalate.isDialogType = true;
                intercalate.DialogMessage = "正在提交...";
            }
        }, new WebService.CallBack() {
            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void success(JsonObject result) {
                // The transport call succeeded; getIsSuccess decides whether the server accepted
                // the feedback.
                if (GUtils.getIsSuccess(result)) {
                    base.toast("提交成功，感谢您的反馈！");
                    // Clearing the box keeps the same text from being sent again.
                    feedback_content_edit.setText("");
                    hideInputBoard();
                    // Reloading shows the new entry along with any replies.
                    loadFeedBackList();
                } else {
                    base.toast("提交失败");
                }
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    /**
     * 以往的反馈（info 数组：messageid、time、content、recontent、retime）
     */
    private void loadFeedBackList() {
        loadDateFromNet("feedbackListApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void success(JsonObject result) {
                JsonArray info = GUtils.getAsJsonArray(result, "info");
                List<FeedBackEntity> list = new ArrayList<FeedBackEntity>();
                // A missing info array leaves the list empty, so initData clears old rows instead
                // of keeping them.
                if (info != null) {
                    list = GUtils.gson().fromJson(info, new TypeToken<List<FeedBackEntity>>() {
                    }.getType());
                }
                adapter.initData(list);
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }
}
