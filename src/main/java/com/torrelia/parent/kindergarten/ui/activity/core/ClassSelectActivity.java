/*
 * Lists the classes from a ContactEntity and opens a follow-up screen for the tapped class.
 * onCreate sets the title from the "title" extra or a fallback, reads the "type" extra and calls
 * loadClassData(true). The overridden onContactResult then builds the list and its click handler,
 * which routes to the home journal student list when type equals journal and to
 * StudentSelectActivity otherwise.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.HomeJournalStudentListActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ClassSelectAdapter;

public class ClassSelectActivity extends BaseTitleActivity {
    private RefreshListView listview;
    private ClassSelectAdapter adapter;
    private String title;
    /**
     * Holds -1 when the intent has no "type" extra, which sends taps to StudentSelectActivity.
     */
    private int type;
    public static final int journal = 1;//家园本发布

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.class_select_activity);
        registerActivityInfo("texie");
        setTitleShow(true, false);
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", -1);
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        } else {
            setTitleText("选择班级");
        }
        initView();
        loadClassData(true);
    }

    private void initView() {
        listview = (RefreshListView) findViewById(R.id.listview);
    }

    @Override
    public void onContactResult(ContactEntity contactEntity) {
        // Pull refresh is switched off at both ends, so the list shows only the classes this
        // callback receives.
        listview.getRefreshView().setHeaderRefreshEnable(false);
        listview.getRefreshView().setFooterRefreshEnable(false);
        // With a null entity or class list no adapter is set and the list stays empty.
        if (contactEntity != null && contactEntity.classlist != null) {
            adapter = new ClassSelectAdapter(getLocalContext(), contactEntity.classlist, R.layout.class_select_item);
            listview.setAdapter(adapter);
            listview.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped ClassEntity goes out as "data". The journal route also adds TYPE
                    // 2, while the other route gets only data and title.
                    ContactEntity.ClassEntity entity = (ContactEntity.ClassEntity) parent.getItemAtPosition(position);
                    Intent intent = ontainIntent();
                    intent.putExtra("data", entity);
                    intent.putExtra("title", "谁的特写");
                    if (type == journal) {
                        intent.putExtra("TYPE", 2);
                        intent.setClass(getLocalContext(), HomeJournalStudentListActivity.class);
                    } else {
                        intent.setClass(getLocalContext(), StudentSelectActivity.class);
                    }
                    startActivity(intent);
                }
            });
        }
    }
}
