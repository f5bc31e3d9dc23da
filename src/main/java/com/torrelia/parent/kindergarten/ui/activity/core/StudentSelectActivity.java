/*
 * Shows one class's children as a single-choice list and forwards the chosen entry to
 * ClassRoomSelectActivity. onCreate reads the class and an optional title from the intent and
 * calls loadClassData(true). The overridden onContactResult takes a ContactEntity, removes
 * duplicate names, preselects the first entry and builds the adapter. Pressing the right-hand
 * button looks up the checked entry through that adapter.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.StudentSelectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：选择学生
 *
 */
public class StudentSelectActivity extends BaseTitleActivity {
    private RefreshListView listview;
    private StudentSelectAdapter adapter;

    /**
     * Comes from the "data" extra and may be null; when it has a businessid, that id chooses which
     * students onContactResult shows.
     */
    private ContactEntity.ClassEntity classentity;//班级信息
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.student_select_activity);
        registerActivityInfo("texie");
        setTitleShow(true, true);
        classentity = (ContactEntity.ClassEntity) getIntent().getSerializableExtra("data");
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        } else {
            setTitleText("选择班级");
        }
        setRightText("确定");
        initView();
        loadClassData(true);
    }

    private void initView() {
        listview = (RefreshListView) findViewById(R.id.listview);
    }

    /**
     * 清理重复数据（按名称去重）
     */
    public ArrayList<ContactEntity.Function> clearRepeat(ArrayList<ContactEntity.Function> data) {
        // Keyed by name, so a later entry with the same name replaces an earlier one: for A(1), B,
        // A(2) the result holds A(2) and B. The order follows HashMap iteration, not the input
        // order, and null input yields an empty list.
        HashMap<String, ContactEntity.Function> map = new HashMap<String, ContactEntity.Function>();
        ArrayList<ContactEntity.Function> result = new ArrayList<ContactEntity.Function>();
        if (data != null) {
            for (ContactEntity.Function f : data) {
                map.put(f.name, f);
            }
            result.addAll(map.values());
        }
        return result;
    }


    @Override
    public void onContactResult(ContactEntity contactEntity) {
        // Header and footer pulls are turned off because the list is filled in one go from the
        // contact data.
        listview.getRefreshView().setHeaderRefreshEnable(false);
        listview.getRefreshView().setFooterRefreshEnable(false);

        if (contactEntity != null) {
            // With a businessid, students come from getStudentList for that id; without one, the
            // parent list of the first class is used.
            if (classentity != null && !TextUtils.isEmpty(classentity.businessid)) {
                ArrayList<ContactEntity.Function> data = clearRepeat(contactEntity.getStudentList(contactEntity.classlist, classentity.businessid));
                if (data != null && data.size() > 0) {
                    // Checking the first entry means a selection exists as soon as the list
                    // appears, so getSelectData returns it if the user changes nothing.
                    data.get(0).isCheck = true;
                    adapter = new StudentSelectAdapter(getLocalContext(), data, R.layout.student_select_item);
                    listview.setAdapter(adapter);
                } else {
                    base.toast("暂无数据");
                }
            }
            else if (contactEntity.classlist != null && contactEntity.classlist.size() > 0) {
                if (contactEntity.classlist.get(0) != null) {
                    ArrayList<ContactEntity.Function> data = clearRepeat(contactEntity.classlist.get(0).parent);
                    if (data != null && data.size() > 0) {
                        data.get(0).isCheck = true;
                        adapter = new StudentSelectAdapter(getLocalContext(), data, R.layout.student_select_item);
                        listview.setAdapter(adapter);
                    }
                }
            } else {
                base.toast("暂无数据");
            }
        }
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        // A null result, when there is no adapter yet or no entry is checked, shows a prompt
        // instead of navigating.
        ContactEntity.Function f = getSelectData();
        if (f != null) {
            Intent intent = new Intent(getLocalContext(), ClassRoomSelectActivity.class);
            intent.putExtra("TEXIE", true);
            // The TEXIE flag and the selected entry are passed to ClassRoomSelectActivity only as
            // extras.
            intent.putExtra("data", f);
            startActivity(intent);
        } else {
            base.toast("选择学生");
        }
    }


    /**
     * 获取选择的数据
     */
    public ContactEntity.Function getSelectData() {
        // Returns the first checked entry in adapter order; any later checked entries are ignored.
        if (adapter != null && adapter.getDatas() != null) {
            for (ContactEntity.Function f : adapter.getDatas()) {
                if (f.isCheck) {
                    return f;
                }
            }
        }
        return null;
    }


}
