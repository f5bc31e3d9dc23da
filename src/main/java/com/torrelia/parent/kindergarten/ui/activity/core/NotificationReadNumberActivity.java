/*
 * Shows who has and hasn't read a notice. It posts the "messageid" intent extra to
 * "noticeReceiptApp.action" and reads the response's "info" object as
 * NotificationReadNumberEntity. The read and unread person lists are shown as comma-joined user
 * names, each with a count.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.NotificationReadNumberEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NotificationReadNumberActivity extends BaseTitleActivity {

    private TextView have_read_tv;
    private TextView have_readnum_tv;
    private TextView no_read_tv;
    private TextView no_readnum_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.notification_read_number_activity);
        setTitleText("已读回执");
        setTitleShow(true, false);
        initView();
        loadData();
    }

    /**
     * 布局初始化
     */
    private void initView() {
        have_read_tv = (TextView) findViewById(R.id.have_read_tv);
        have_readnum_tv = (TextView) findViewById(R.id.have_readnum_tv);
        no_read_tv = (TextView) findViewById(R.id.no_read_tv);
        no_readnum_tv = (TextView) findViewById(R.id.no_readnum_tv);
    }

    public void loadData() {
        loadDateFromNet("noticeReceiptApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // The id is read from the launching intent each time the request is built.
                params.put("messageid", NotificationReadNumberActivity.this.getIntent().getStringExtra("messageid"));
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                JsonObject info = GUtils.getAsJsonObject(result, "info");
                NotificationReadNumberEntity entity = GUtils.fromJson(info.toString(), NotificationReadNumberEntity.class);
                // A null or empty list shows an empty string rather than a name list.
                have_read_tv.setText(getPersonList(entity.read));
                no_read_tv.setText(getPersonList(entity.unread));
                // The counts fall back to "共0人" when a list is missing. For example, 3 readers
                // show "共3人".
                if (entity.read != null) {
                    have_readnum_tv.setText("共" + entity.read.size() + "人");
                } else {
                    have_readnum_tv.setText("共0人");
                }

                if (entity.unread != null) {
                    no_readnum_tv.setText("共" + entity.unread.size() + "人");
                } else {
                    no_readnum_tv.setText("共0人");
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            // On failure nothing is updated, so the views keep their layout text.
            @Override
            public void failure(String result) {

            }
        });
    }

    /**
     * Every name is followed by a comma, including the last, so {"A","B"} gives "A,B,". A null or
     * empty list gives "".
     */
    private String getPersonList(ArrayList<NotificationReadNumberEntity.Person> list) {
        String src = "";
        if (list != null && list.size() > 0) {
            for (NotificationReadNumberEntity.Person person : list) {
                src += (person.username + ",");
            }
        }
        return src;
    }
}
