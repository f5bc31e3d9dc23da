/*
 * Shows the teaching-staff list from the SchoolSurveyEntityInfo passed as the "info" extra, in a
 * two-column staggered grid sorted by each member's index. The user's role sets the adapter type,
 * and only the dean gets the add button and a per-card dialog to move a member to the front, edit,
 * or delete. Add and edit open DeanEditTeacherActivity for a result. Move and delete call
 * editTeacher, which posts to surveyConsoleApp.action, updates the local list at the given
 * position on success and sends the info broadcast. dataChangeSuccess re-sorts and redisplays from
 * info.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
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
import com.torrelia.parent.kindergarten.ui.dialog.EditTeacherDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * <p>文件描述：<p> 师资团队完整界面
 */
public class SchoolSurveyTeachersActivity extends BaseSchoolSurveyMainActivity {

    RecyclerView rvTeachers;
    /**
     * Starts empty and is the list the adapter is created with. handleData repoints it to
     * info.team, and editTeacher indexes into it by the position passed from the adapter.
     */
    ArrayList<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam> list = new ArrayList<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam>();
    SchoolTeachersAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the RecyclerView.
        initConetntView(R.layout.schoolsurvey_teachers_layout);
        initView();
    }

    /**
     * 右侧添加点击
     *
     * @param rightButton
     */
    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        // Only the dean branch acts; it opens the edit screen in add mode with position -1.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType roleType) {
            }

            @Override
            public void onTeacher(RoleType roleType) {
            }

            @Override
            public void onDean(RoleType roleType) {
                jumpToEditPage(null, REQ_CODE_ADD, -1);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setTitleText(getString(R.string.teachersteam));
        rvTeachers = (RecyclerView) findViewById(R.id.rv_survey_teachers);
        // Two columns, laid out vertically, with cards allowed to differ in height.
        rvTeachers.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rvTeachers.setItemAnimator(new DefaultItemAnimator());
        adapter = new SchoolTeachersAdapter(this, list);
        // Adapter types 1, 2 and 3 map to parent, teacher and dean. Only the dean gets a click
        // listener, so cards open the action dialog for that role alone.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType roleType) {
                setTitleShow(true, false);
                adapter.setType(1);
            }

            @Override
            public void onTeacher(RoleType roleType) {
                setTitleShow(true, false);
                adapter.setType(2);
            }

            @Override
            public void onDean(RoleType roleType) {
                setTitleShow(true, true);
                setRightText("添加");
                adapter.setType(3);
                adapter.setClickListener(new SchoolTeachersAdapter.AdapterOnClickListener() {
                    @Override
                    public void onClick(View v, final int position, final SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam team) {
                        showMoreDialog(team, position);
                    }
                });
            }
        });

        rvTeachers.setAdapter(adapter);

        // info is read after the adapter is attached, so handleData can push the sorted team list
        // straight into it.
        info = (SchoolSurveyEntity.SchoolSurveyEntityInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            handleData(info);
        }
    }

    @Override
    public void dataChangeSuccess() {
        // Reapplies info after the base class reports a change, re-sorting and redrawing the grid.
        super.dataChangeSuccess();
        if (info != null) {
            handleData(info);
        }
    }

    /**
     * 弹出“移到最前”、“编辑”、“删除”、“取消”对话框
     *
     * @param team
     */
    private void showMoreDialog(final SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam team, final int pos) {
        // The listener sets button texts and handlers before the dialog builds its UI. The four
        // buttons map in order to move-to-front, edit, delete and cancel.
        final EditTeacherDialog dialog = new EditTeacherDialog(this);
        dialog.setBeforeUIShowListener(new EditTeacherDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                dialog.setButtonText("移到最前", "编辑", "删除", "取消");
                dialog.setListener(new EditTeacherDialog.DialogOnClickListener() {
                    @Override
                    public void button1Click(View view) {
                        // Type "3.3" with the member id moves that member to the front. The five
                        // image fields are all sent as "0", and pos is the card's position used to
                        // reorder the list locally.
                        editTeacher("3.3", team.id, "0", "0", "0", "0", "0",pos);

                    }

                    @Override
                    public void button2Click(View view) {
                        jumpToEditPage(team,REQ_CODE_EDIT,pos);
                    }

                    @Override
                    public void button3Click(View view) {
                        // A blank name or position is shown as a single space, so the prompt never
                        // contains the text null.
                        if (team != null) {
                            String name = " ";
                            if (!TextUtils.isEmpty(team.name)) {
                                name = team.name;
                            }
                            String postion = " ";
                            if (!TextUtils.isEmpty(team.position)) {
                                postion = team.position;
                            }
                            showConfirmDeleteDialog(team, "确定要删除" + name + "-" + postion + "吗?",pos);
                        } else {
                            base.toast("获取信息失败");
                        }
                    }

                    // Cancel runs no action in this handler.
                    @Override
                    public void button4Click(View view) {

                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * 弹出确认对话框
     *
     * @param team
     * @param msg
     */
    private void showConfirmDeleteDialog(final SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam team, final String msg, final int pos) {
        // The dialog cannot be cancelled by back press or outside touch, so the user must pick
        // confirm or cancel.
        final PromptDialog confirmDialog = new PromptDialog(this);

        confirmDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                confirmDialog.setRightButton(getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View view) {
                        // dismiss is skipped while the activity is finishing, but the delete
                        // request with type "3.2" is sent either way.
                        if (!isFinishing()) {
                            confirmDialog.dismiss();
                        }
                        editTeacher("3.2", team.id, "0", "0", "0", "0", "0",pos);
                        return false;
                    }
                });
                confirmDialog.setLeftButton(getString(R.string.dialog_cancel), new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View view) {
                        if (!isFinishing()) {
                            confirmDialog.dismiss();
                        }
                    }
                });
                confirmDialog.setTitleText(R.string.warm_prompt);
                confirmDialog.setMessageText(msg);
                confirmDialog.setCancelable(false);
                confirmDialog.setCanceledOnTouchOutside(false);
            }
        });
        confirmDialog.show();
    }

    /**
     * The request codes also select the mode in jumpToEditPage and are matched again in
     * onActivityResult.
     */
    private static final int REQ_CODE_ADD = 1;//添加请求码
    private static final int REQ_CODE_EDIT = 2;//编辑请求码

    /**
     * 跳转到编辑界面
     *
     * @param mTeam
     */
    private void jumpToEditPage(SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam mTeam, int requestCode, int pos) {
        Intent aIntent = new Intent(this, DeanEditTeacherActivity.class);
        // Add mode sends only initParam=add. Edit mode also passes the team and its list position,
        // which the result returns as "pos". Any other request code launches nothing.
        if (requestCode == REQ_CODE_ADD) {
            aIntent.putExtra("initParam", "add");
            startActivityForResult(aIntent, REQ_CODE_ADD);
        } else if (requestCode == REQ_CODE_EDIT) {
            aIntent.putExtra("initParam", "edit");
            aIntent.putExtra("team", mTeam);
            aIntent.putExtra("pos", pos);
            startActivityForResult(aIntent, REQ_CODE_EDIT);
        }
    }

    /**
     * 添加、编辑
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data triggers a reload. The list is refreshed through the
        // info broadcast rather than changed in place with the returned team.
        if (resultCode == RESULT_OK) {     //成功
            if (requestCode == REQ_CODE_ADD) {
                if (data != null) {
                    SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam team = (SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam) data.getSerializableExtra("team");
                    sendGetInfoBroadcast();
                }
            } else if (requestCode == REQ_CODE_EDIT) {
                if (data != null) {
                    SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam team = (SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam) data.getSerializableExtra("team");
                    // pos defaults to 0 when absent; a position at or beyond the current list size
                    // skips the reload.
                    int pos = data.getIntExtra("pos", 0);
                    if (pos < list.size()) {
                        sendGetInfoBroadcast();
                    }
                }
            }
        }
    }

    /**
     * 排序
     */
    private class SortByIndex implements Comparator<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam> {

        @Override
        public int compare(SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam lhs, SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam rhs) {
            // Orders by the index string with String.compareTo, character by character, so "10"
            // comes before "9". When either side is null or has an empty index, the pair compares
            // equal.
            if (lhs != null && !TextUtils.isEmpty(lhs.index) && rhs != null && !TextUtils.isEmpty(rhs.index)) {
                return lhs.index.compareTo(rhs.index);
            }
            return 0;
        }
    }

    /**
     * 获取数据
     *
     * @param info
     */
    private void handleData(SchoolSurveyEntity.SchoolSurveyEntityInfo info) {
        // list is repointed to info.team itself, so the sort reorders info's own list. When
        // info.team is null, list becomes null and the adapter is not updated.
        list = info.team;
        if (list != null && list.size() >= 0) {
            Collections.sort(list, new SortByIndex());
            adapter.setDatas(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 编辑状态更改
     * @param type
     * @param messageid
     * @param md5s
     * @param imageTypes
     * @param ips
     * @param width
     * @param height
     * @param pos
     */
    private void editTeacher(final String type, final String messageid, final String md5s, final String imageTypes, final String ips, final String width, final String height, final int pos) {
        // Uses the same endpoint as the photo screen. Name, position and content are always sent
        // empty, and pos must index the row that messageid refers to.
        loadDateFromNet(
                "surveyConsoleApp.action",
                new ParamsListener() {
                    @Override
                    public void onAddParamsListener(LinkedHashMap<String, String> linkedHashMap) {
                        linkedHashMap.put("type", type);
                        linkedHashMap.put("messageid", messageid);
                        linkedHashMap.put("name", "");
                        linkedHashMap.put("position", "");
                        linkedHashMap.put("content", "");
                        linkedHashMap.put("md5", md5s);
                        linkedHashMap.put("imagetype", imageTypes);
                        linkedHashMap.put("ip", ips);
                        linkedHashMap.put("width", width);
                        linkedHashMap.put("height", height);
                    }

                    @Override
                    public void onAddIntercalateListener(WebServiceParams webServiceParams) {

                    }
                }, new WebService.CallBack() {
                    @Override
                    public void success(JsonObject jsonObject) {
                        boolean isSuccess = GUtils.getIsSuccess(jsonObject);
                        if (isSuccess) {
                            // pos must still be a valid index into the current list. The row is
                            // dropped ("3.2") or moved to the front ("3.3") locally before the
                            // reload is requested.
                            if ("3.3".equals(type)) {
                                // Example: with list [A, B, C] and pos 2, move-to-front gives [C,
                                // A, B] and delete gives [A, B].
                                list.add(0, list.remove(pos));
                            } else {
                                list.remove(pos);
                            }
                            adapter.setDatas(list);
                            adapter.notifyDataSetChanged();
                            // The broadcast asks for fresh data after the local change is already
                            // shown.
                            sendGetInfoBroadcast();
                            if("3.2".equals(type)){
                                base.toast("删除成功");
                            }else if("3.3".equals(type)){
                                base.toast("设置成功");
                            }
                        } else {
                            // Failure toasts tell delete (3.2) from move (3.3); a request failure
                            // instead shows the message passed to failure.
                            if("3.2".equals(type)){
                                base.toast("删除失败");
                            }else if("3.3".equals(type)){
                                base.toast("设置失败");
                            }
                        }
                    }

                    @Override
                    public void onDb(JsonObject jsonObject, WebService webService) {

                    }

                    @Override
                    public void failure(String s) {
                        base.toast(s);
                    }
                });
    }
}
