/*
 * Lets the user pick classes from a list, with a select-all box and a "(selected/total)" counter,
 * and returns the picks as the activity result. Selection lives in each ClassEntity's isChecked
 * flag. The adapter's row listener recounts the flags and syncs the select-all box, while the box
 * writes its state into every entry. onContactResult replaces the list with
 * contactEntity.classlist. Confirming with at least one pick returns RESULT_OK with the chosen
 * entities, a type, a label and the joined class ids, then finishes.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.SelectClassAdapter;

import java.util.ArrayList;

public class SelectClassActivity extends BaseTitleActivity {

    private ListView lvClass;
    private SelectClassAdapter adapter;
    private ArrayList<ContactEntity.ClassEntity> datas;
    private TextView tvShowCount;
    private CheckBox cbCheckAll;
    private ArrayList<ContactEntity.ClassEntity> selectedDatas;
    /**
     * Set to false while the row listener changes the select-all box itself, so that change is not
     * pushed back to every row.
     */
    private boolean isCheckAllChange = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.select_class);
        setTitleShow(true, true);
        setTitleText("选择班级");
        setRightText("确定");
        // Order matters. initView reads datas.size(), so it needs the list from initData first.
        // initEvent uses cbCheckAll and adapter, which initView creates.
        this.initData();
        this.initView();
        this.initEvent();
        loadClassData(true);
    }

    @Override
    public void onContactResult(ContactEntity contactEntity) {
        // A null result or null classlist keeps the current list.
        if (contactEntity != null) {
            if (contactEntity.classlist != null) {
                datas = contactEntity.classlist;
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        // Rebuilds the selection from the isChecked flags on each press. If nothing is chosen, a
        // toast is shown and the page stays open.
        filterSelected();
        if (selectedDatas != null && selectedDatas.size() > 0) {
            backTo(selectedDatas);
        } else {
            base.toast("您没有选择班级");
        }
    }

    private void backTo(ArrayList<ContactEntity.ClassEntity> selectedDatas) {
        Intent intent = new Intent();
        intent.putExtra("data", selectedDatas);
        // Type "0" with the label "全部班级" is used only when select-all is checked and more than one
        // class is chosen. Otherwise the type is "1" and the label is the first chosen class's
        // name; for example, picking 2 of 5 classes without select-all labels the result with the
        // first of the two.
        if (cbCheckAll.isChecked()) {
            if (selectedDatas.size() > 1) {
                intent.putExtra("type", "0");
                intent.putExtra("content", "全部班级");
                intent.putExtra("classid", getClassId());
            } else {
                intent.putExtra("type", "1");
                intent.putExtra("content", selectedDatas.get(0).classname);
                intent.putExtra("classid", getClassId());
            }
        } else {
            intent.putExtra("type", "1");
            intent.putExtra("content", selectedDatas.get(0).classname);
            intent.putExtra("classid", getClassId());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Ids are joined each followed by "@", e.g. "12" and "34" give "12@34@". Null entries are skipped.
     * A null selection gives "".
     */
    private String getClassId() {
        StringBuffer classid = new StringBuffer();
        if (selectedDatas == null) {

        } else {
            for (int i = 0; i < selectedDatas.size(); i++) {
                ContactEntity.ClassEntity entity = selectedDatas.get(i);
                if (entity != null) {
                    classid.append(entity.businessid).append("@");
                }
            }
            return classid.toString();
        }
        return classid.toString();
    }

    private void initData() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
    }

    private void initView() {
        lvClass = (ListView) findViewById(R.id.lv_class_list);
        tvShowCount = (TextView) findViewById(R.id.tv_show_count);
        cbCheckAll = (CheckBox) findViewById(R.id.cb_check_all);
        int selectedCount = getSelectedCount();
        // datas is still the empty list from initData here, so the counter starts as "(0/0)".
        tvShowCount.setText("(" + selectedCount + "/" + datas.size() + ")");
        adapter = new SelectClassAdapter(this, datas, R.layout.select_class_item);
        lvClass.setAdapter(adapter);
    }

    private void initEvent() {
        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skipped while the row listener is syncing the box, so row choices are not
                // overwritten.
                if (!isCheckAllChange) {
                    return;
                }
                // Every entry's flag is set first, then the list redraws and the counter is
                // recomputed from those flags.
                setSelected(isChecked);
                adapter.notifyDataSetChanged();
                tvShowCount.setText("(" + getSelectedCount() + "/" + datas.size() + ")");
            }
        });

        adapter.setListener(new SelectClassAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, ContactEntity.ClassEntity entity) {
                // The box is checked only when the count equals datas.size(), for example 3 of 3;
                // any other count unchecks it. The guard flag is lowered around each setChecked so
                // the box listener does not rewrite every row.
                if (entity != null) {
                    int selectedCount = getSelectedCount();
                    tvShowCount.setText("(" + selectedCount + "/" + datas.size() + ")");
                    if (selectedCount == datas.size()) {
                        isCheckAllChange = false;
                        cbCheckAll.setChecked(true);
                        isCheckAllChange = true;
                    } else {
                        isCheckAllChange = false;
                        cbCheckAll.setChecked(false);
                        isCheckAllChange = true;
                    }
                }
            }
        });
    }

    /**
     * Null and unchecked entries are skipped. If datas is null, selectedDatas keeps its previous
     * value.
     */
    private void filterSelected() {
        if (datas == null) {

        } else {
            selectedDatas = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                ContactEntity.ClassEntity entity = datas.get(i);
                if (entity != null) {
                    if (entity.isChecked) {
                        selectedDatas.add(entity);
                    }
                }
            }
        }
    }

    /**
     * Null entries are left untouched, and a null list does nothing.
     */
    private void setSelected(boolean isCheck) {
        if (datas == null) {

        } else {
            for (int i = 0; i < datas.size(); i++) {
                ContactEntity.ClassEntity entity = datas.get(i);
                if (entity != null) {
                    entity.isChecked = isCheck;
                }
            }
        }
    }

    /**
     * Counts only non-null checked entries, while the counter's total is datas.size(), which
     * includes any null entries.
     */
    private int getSelectedCount() {
        int count = 0;
        if (datas == null) {

        } else {
            for (int i = 0; i < datas.size(); i++) {
                ContactEntity.ClassEntity entity = datas.get(i);
                if (entity != null) {
                    if (entity.isChecked) {
                        count++;
                    }
                }
            }
        }
        return count;
    }
}
