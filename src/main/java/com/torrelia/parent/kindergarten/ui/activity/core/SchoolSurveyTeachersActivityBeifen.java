/*
 * Shows a school's team members in a grid sorted by their index text. For the dean role it also
 * offers an add button and a per-entry menu to move an entry to the front, edit it or delete it.
 * Entries come from the serializable "info" extra at start, and from the inherited info field
 * whenever dataChangeSuccess runs; handleData sorts info.team and hands it to the adapter. Add and
 * edit open DeanEditTeacherActivity for a result, and a successful result calls
 * sendGetInfoBroadcast. Move and delete go through editTeacher, which changes the local list at
 * the given position on success and then sends the same broadcast.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DeanEditTeacherActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.SchoolSurveyTeachersAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.EditTeacherDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

public class SchoolSurveyTeachersActivityBeifen extends BaseSchoolSurveyMainActivity {


    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     * jumpToEditPage also takes them as its mode, so any other value launches nothing.
     */
    private static final int REQ_CODE_ADD = 1;
    private static final int REQ_CODE_EDIT = 2;
    GridView gvTeachers;
    SchoolSurveyTeachersAdapter adapter;
    /**
     * Starts empty. handleData points this field at info.team itself, so editTeacher's remove and
     * add act on that same list object.
     */
    ArrayList<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.schoolsurvey_teachers_layout);

        initView();
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        // Only the dean branch acts: it opens the edit page in add mode with no team and position
        // -1.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType type) {

            }

            @Override
            public void onTeacher(RoleType type) {

            }

            @Override
            public void onDean(RoleType type) {
                jumpToEditPage(null, REQ_CODE_ADD, -1);
            }
        });
    }

    private void initView() {
        setTitleText(getString(R.string.teachersteam));
        gvTeachers = (GridView) findViewById(R.id.gv_survey_teachers);
        adapter = new SchoolSurveyTeachersAdapter(this, list, R.layout.schoolsurvey_teachers_item);
        // Role decides whether the title bar shows a right button and which type the adapter gets.
        // Only the dean gets the right button, labelled add, and a click listener that opens the
        // per-entry menu. This runs before the adapter is attached and any data is loaded.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType type) {
                setTitleShow(true,false);
                //1,2,3: 家长, 老师, 校长
                adapter.setType(1);
            }

            @Override
            public void onTeacher(RoleType type) {
                setTitleShow(true,false);
                adapter.setType(2);
            }

            @Override
            public void onDean(RoleType type) {
                setTitleShow(true,true);
                setRightText("添加");
                adapter.setType(3);
                adapter.setClickListener(new SchoolSurveyTeachersAdapter.AdapterOnClickListener() {
                    @Override
                    public void onClick(View v, int pos, SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam team) {
                        showMoreDialog(team, pos);
                    }
                });
            }
        });
        // The adapter starts with the empty list, so the grid is blank until info is handled.
        adapter.initData(list);
        gvTeachers.setAdapter(adapter);
        // Without the extra, info is null here and the grid stays empty until info is set and
        // dataChangeSuccess runs.
        info = (SchoolSurveyEntity.SchoolSurveyEntityInfo) getIntent().getSerializableExtra("info");
        if(info != null){
            handleData(info);
        }
    }

    @Override
    public void dataChangeSuccess() {
        super.dataChangeSuccess();
        // After the base class handles the change, the grid is re-sorted and reloaded from the
        // current info.
        if(info != null){
            handleData(info);
        }
    }

    /**
     * Four-button menu for one entry, opened only from the dean's click listener. pos is the
     * adapter position at click time, and the move and delete actions rely on it still indexing
     * the same entry in list.
     */
    private void showMoreDialog(final SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam team, final int pos) {
        final EditTeacherDialog dialog = new EditTeacherDialog(this);
        dialog.setBeforeUIShowListener(new EditTeacherDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                dialog.setButtonText("移到最前", "编辑", "删除", "取消");
                dialog.setListener(new EditTeacherDialog.DialogOnClickListener() {
                    @Override
                    public void button1Click(View v) {
                        // Type "3.3" is the move-to-front request; md5, image type, ip, width and
                        // height are all sent as "0".
                        editTeacher("3.3", team.id, "0", "0", "0", "0", "0", pos);
                    }

                    @Override
                    public void button2Click(View v) {
                        // Edit opens the edit page with this entry and its position.
                        jumpToEditPage(team, REQ_CODE_EDIT, pos);
                    }

                    @Override
                    public void button3Click(View v) {
                        // A missing name or position becomes a single space in the prompt; for
                        // example, name "X" with an empty position gives "确定要删除X- 吗?".
                        if(team != null){
                            String name = " ";
                            if(TextUtils.isEmpty(team.name)){

                            }else{
                                name = team.name;
                            }
                            String postion = " ";
                            if(TextUtils.isEmpty(team.position)){

                            }else{
                                postion = team.position;
                            }
                            showConfirmDeleteDialog(team, "确定要删除" + name + "-" + postion + "吗?", pos);
                        }else{
                            // With no entry there is nothing to delete, so only a toast is shown.
                            base.toast("获取信息失败");
                        }
                    }

                    @Override
                    public void button4Click(View v) {

                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Confirmation before a delete. It is not cancelable and ignores touches outside, so only its
     * two buttons close it.
     */
    private void showConfirmDeleteDialog(final SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam team, final String message, final int pos) {
        final PromptDialog confirmDialog = new PromptDialog(this);
        confirmDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                confirmDialog.setRightButton(getString(R.string.dialog_confirm),
                        new PromptDialog.RightOnClickListener() {

                            @Override
                            public boolean rightClick(View v) {
                                // Dismissal is skipped once the activity is finishing, but the
                                // delete request below is sent in either case.
                                if (!isFinishing()) {
                                    confirmDialog.dismiss();
                                }
                                // Type "3.2" is the delete request.
                                editTeacher("3.2", team.id, "0", "0", "0", "0", "0", pos);
                                return false;
                            }
                        });
                confirmDialog.setLeftButton(getString(R.string.dialog_cancel),
                        new PromptDialog.LeftOnClickListener() {
                            @Override
                            public void leftClick(View v) {
                                if (!isFinishing()) {
                                    confirmDialog.dismiss();
                                }
                            }
                        });
                confirmDialog.setTitleText(R.string.warm_prompt);
                confirmDialog.setMessageText(message);
                confirmDialog.setCancelable(false);
                confirmDialog.setCanceledOnTouchOutside(false);
            }
        });
        confirmDialog.show();
    }

    /**
     * type selects the mode. Add sends only initParam "add". Edit also passes the entry and pos,
     * and onActivityResult later reads "team" and "pos" back from the result.
     */
    private void jumpToEditPage(SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam team, int type, int pos) {
        Intent intent = new Intent(this, DeanEditTeacherActivity.class);
        if (type == REQ_CODE_ADD) {
            intent.putExtra("initParam", "add");
            startActivityForResult(intent, REQ_CODE_ADD);
        } else if (type == REQ_CODE_EDIT) {
            intent.putExtra("initParam", "edit");
            intent.putExtra("team", team);
            intent.putExtra("pos", pos);
            startActivityForResult(intent, REQ_CODE_EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. In both branches the grid is refreshed through
        // sendGetInfoBroadcast rather than patched from the returned team.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_ADD) {
                if (data != null) {
                    SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam team = (SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam) data.getSerializableExtra("team");
                    sendGetInfoBroadcast();
                }
            } else if (requestCode == REQ_CODE_EDIT) {
                if (data != null) {
                    SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam team = (SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam) data.getSerializableExtra("team");
                    // A missing pos defaults to 0. A pos at or past the current list size skips
                    // the refresh; for example, pos 5 with 3 entries does nothing.
                    int pos = data.getIntExtra("pos", 0);
                    if (pos < list.size()) {
                        sendGetInfoBroadcast();
                    }
                }
            }
        }
    }

    /**
     * Sorting happens in place, so info.team itself ends up sorted. A null team leaves list null,
     * and the adapter keeps whatever it held before.
     */
    private void handleData(SchoolSurveyEntity.SchoolSurveyEntityInfo info) {
        list = info.team;
        // 排序
        if (list != null) {
            Collections.sort(list, new SortByIndex());
        }
        if (list != null && list.size() >= 0) {
            adapter.initData(list);
        }
    }

    /**
     * Compares index as text, so "10" sorts before "9". A null entry, or one with an empty index,
     * compares equal to any other entry.
     */
    private class SortByIndex implements Comparator<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam> {

        @Override
        public int compare(SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam lhs, SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam rhs) {
            if (lhs == null || TextUtils.isEmpty(lhs.index)) {

            } else if (rhs == null || TextUtils.isEmpty(rhs.index)) {

            } else {
                return lhs.index.compareTo(rhs.index);
            }
            return 0;
        }
    }

    //3.2删除/3.3移到最前
    private void editTeacher(final String type, final String messageid, final String md5s, final String imageTypes, final String ips, final String width, final String height, final int pos) {
        // Posts one change to surveyConsoleApp.action, with name, position and content always sent
        // empty. Success and failure both report through toasts, and only success touches the
        // local list.
        loadDateFromNet("surveyConsoleApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type", type);
                params.put("messageid", messageid);
                params.put("name", "");
                params.put("position", "");
                params.put("content", "");
                params.put("md5", md5s);
                params.put("imagetype", imageTypes);
                params.put("ip", ips);
                params.put("width", width);
                params.put("height", height);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                if (GUtils.getIsSuccess(result)) {
                    // pos must still point at the entry the dialog was opened for. The local row
                    // is dropped or moved to the front before the refresh broadcast.
                    if ("3.3".equals(type)) {
                        // For example, [A, B, C] with pos 2 becomes [C, A, B].
                        list.add(0, list.remove(pos));
                    } else {
                        // Any type other than "3.3" removes the entry. The toasts below cover only
                        // "3.2" and "3.3".
                        list.remove(pos);
                    }
                    adapter.initData(list);
                    sendGetInfoBroadcast();
                    if ("3.2".equals(type)) {
                        base.toast("删除成功");
                    } else if ("3.3".equals(type)) {
                        base.toast("设置成功");
                    }
                } else {
                    if ("3.2".equals(type)) {
                        base.toast("删除失败");
                    } else if ("3.3".equals(type)) {
                        base.toast("设置失败");
                    }
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // The failure message is shown as given, and the list is left unchanged.
                base.toast(result);
            }
        });
    }
}
