/*
 * Shows the current user's saved drafts, lets them be deleted by swiping and opens the matching
 * editor on tap. allDrafts holds every stored draft from DraftBoxUtils. draftBoxEntities is a
 * sorted subset of the same objects that belong to the logged-in user, and it is what the adapter
 * displays. Because list rows and stored positions differ, taps and deletes map a row back to its
 * allDrafts index by object identity, and deletes write the whole of allDrafts back to shared
 * preferences. onRestart and an onRefresh with tag "4" reload from storage, so changes made in the
 * editors show up.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.SwipeMenuListView.SwipeMenu;
import com.torrelia.parent.kindergarten.libs.SwipeMenuListView.SwipeMenuCreator;
import com.torrelia.parent.kindergarten.libs.SwipeMenuListView.SwipeMenuItem;
import com.torrelia.parent.kindergarten.libs.SwipeMenuListView.SwipeMenuListView;
import com.torrelia.parent.kindergarten.model.DBEntity.DraftBoxEntity;
import com.torrelia.parent.kindergarten.model.entity.SomeEntity;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.ui.activity.circle.CirclePostActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.BaseSomeAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.DraftBoxAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.utils.DraftBoxUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtil;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DraftsBoxActivity extends BaseTitleActivity {
    private SwipeMenuListView listview;
    private List<SomeEntity.MyPostInfo> data;
    private DraftBoxAdapter draftBoxAdapter;
    private SwipeMenuCreator creator;
    private BaseSomeAdapter adapter;

    /**
     * save() persists this whole list, so drafts of other accounts survive a delete made here.
     */
    private ArrayList<DraftBoxEntity> allDrafts;//DraftBoxEntity all
    /**
     * Holds references taken from allDrafts, not copies, which is what lets checkPosition match
     * rows by identity.
     */
    private ArrayList<DraftBoxEntity> draftBoxEntities;//DraftBoxEntity filter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.drafts_box_activity);
        setTitleShow(true, false);
        setTitleText("草稿箱");
        initData();
        initView();
        initEvent();
    }

    @Override
    public void onRefresh(String tag, Object object) {
        super.onRefresh(tag, object);
        // Tag "4" rebuilds the data, a new adapter and new listeners from storage; other tags only
        // reach the base class.
        if (tag != null && tag.equals("4")) {
            data.clear();
            initData();
            initView();
            initEvent();
        }
    }

    private void initData() {
        data = new ArrayList<SomeEntity.MyPostInfo>();
        SomeEntity entity;
        for (int i = 0; i < 15; i++) {
            entity = new SomeEntity();
            data.add(entity.new MyPostInfo());
        }
        // A null result from storage becomes an empty list, so the adapter and click handlers get
        // a list to work with.
        allDrafts = getDraft();
        if (allDrafts == null) {
            allDrafts = new ArrayList<>();
        }
        draftBoxEntities = filterDraft(allDrafts);
        if (draftBoxEntities == null) {
            draftBoxEntities = new ArrayList<>();
        }
    }

    private void initView() {
        // The menu has a single delete item, so index 0 in the menu click listener is its only
        // action.
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(DraftsBoxActivity.this);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(254, 90, 114)));
                // set item width
                openItem.setWidth(Utils.dp2px(DraftsBoxActivity.this, 90));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(19);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        listview = (SwipeMenuListView) findViewById(R.id.drafts_box_swipelistview);
        // 设置创建器
        listview.setMenuCreator(creator);
        // The adapter is given draftBoxEntities itself; deletes and reloads hand the current list
        // over again through setDatas.
        draftBoxAdapter = new DraftBoxAdapter(this, draftBoxEntities);
        listview.setAdapter(draftBoxAdapter);
    }

    private void initEvent() {
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Swiping only opens the menu; the draft is removed after the user confirms in the
                // dialog.
                if (index == 0) {
                    showConfirmDeleteDialog(position);
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (draftBoxEntities != null) {
                    // Positions outside the filtered list are ignored.
                    if (position < draftBoxEntities.size()) {
                        DraftBoxEntity entity = draftBoxEntities.get(position);
                        // Example: with allDrafts [A of user 1, B of user 2, C of user 1], the
                        // list shows A and C in sort order. Tapping C yields index 2, which the
                        // editor receives as "pos".
                        int allDraftsPos = checkPosition(entity, allDrafts);
                        jumpToEdit(entity, allDraftsPos);
                    }
                }
            }
        });
    }

    //草稿箱里面只显示当前用户的草稿，列表中的位置与allDrafts中的位置不一定相同
    //所以要根据DraftBoxEntity对象在allDrafts里面检索对应的位置
    private int checkPosition(DraftBoxEntity draftBoxEntity, ArrayList<DraftBoxEntity> allDrafts) {
        // Returns -1 when no element of allDrafts is the very same object; an equal but separate
        // copy does not match.
        int pos = -1;
        if (allDrafts != null) {
            for (int i = 0; i < allDrafts.size(); i++) {
                DraftBoxEntity entity = allDrafts.get(i);
                if (entity == draftBoxEntity) {//检查是否为同一个对象，objA == objB表示两个对象同属于一块内存空间
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    private void showConfirmDeleteDialog(final int position) {
        final PromptDialog promptDialog = new PromptDialog(DraftsBoxActivity.this);
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {

                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText(getString(R.string.dialog_is_delete));
                promptDialog.setMessageIcon(R.drawable.family_member_warning);
                promptDialog.setLeftButton(getString(R.string.dialog_not_delete), new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View v) {
                        // The dialog is only dismissed while the activity is still alive; the
                        // delete below runs either way.
                        if (!DraftsBoxActivity.this.isFinishing()) {
                            promptDialog.dismiss();
                        }
                    }
                });
                promptDialog.setRightButton(getString(R.string.dialog_delete), new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {
                        if (!DraftsBoxActivity.this.isFinishing()) {
                            promptDialog.dismiss();
                        }
                        // The filtered row is mapped to its allDrafts index before either list
                        // changes, because removing from draftBoxEntities first would shift the
                        // row being looked up.
                        if (allDrafts != null && draftBoxEntities != null) {
                            if (position >= 0 && position < draftBoxEntities.size()) {
                                int pos = checkPosition(draftBoxEntities.get(position), allDrafts);
                                // If the draft is not found in allDrafts, only the visible row is
                                // removed, and save() writes the stored list unchanged.
                                if (pos >= 0 && pos < allDrafts.size()) {
                                    allDrafts.remove(pos);
                                }
                                // Removal is by position in the filtered list; the adapter then
                                // receives the same list again and redraws.
                                draftBoxEntities.remove(position);
                                // Saving happens after both removals, so storage and screen agree.
                                save();
                                draftBoxAdapter.setDatas(draftBoxEntities);
                                draftBoxAdapter.notifyDataSetChanged();
                            }
                        }
                        return false;
                    }
                });
            }
        });
        promptDialog.show();
    }

    //跳转到编辑
    private void jumpToEdit(DraftBoxEntity entity, int position) {
        if (entity != null) {
            if (entity.type == 0) {//特写编辑
                Intent intent = new Intent(this, ClassRoomWriteActivity.class);
                intent.putExtra("initParam", "edit");
                intent.putExtra("pos", position);
                intent.putExtra("draftentity", entity);
                startActivity(intent);
            } else if (entity.type == 1) {
                Intent intent = new Intent(this, WriteRecipeActivity.class);
                intent.putExtra("initParam", "edit");
                intent.putExtra("draftentity", entity);
                intent.putExtra("pos", position);
                startActivity(intent);
            } else if (entity.type == 2) {
                Intent intent = new Intent(this, WriteNoticeActivity.class);
                intent.putExtra("initParam", "edit");
                intent.putExtra("draftentity", entity);
                intent.putExtra("pos", position);
                startActivity(intent);
            } else if (entity.type == 3) {
                Intent intent = new Intent(this, PostedActivity.class);
                intent.putExtra("initParam", "edit");
                intent.putExtra("draftentity", entity);
                intent.putExtra("pos", position);
                startActivity(intent);
            } else if (entity.type == 4) {//社区编辑
                Intent intent = new Intent(this, CirclePostActivity.class);
                intent.putExtra("initParam", "edit");
                intent.putExtra("draftentity", entity);
                intent.putExtra("pos", position);
                startActivity(intent);
            }

        }

    }

    //从编辑中回来后，重新读取草稿并刷新列表
    @Override
    protected void onRestart() {
        // Drafts are read again from storage because the editors may have changed or removed them;
        // the existing adapter receives the new filtered list.
        super.onRestart();
        allDrafts = getDraft();
        if (allDrafts == null) {
            allDrafts = new ArrayList<>();
        }
        draftBoxEntities = filterDraft(allDrafts);
        if (draftBoxEntities == null) {
            draftBoxEntities = new ArrayList<>();
        }
        draftBoxAdapter.setDatas(draftBoxEntities);
        draftBoxAdapter.notifyDataSetChanged();
    }

    /**
     * init is called with the "DraftBox" name first. Then the whole allDrafts list, not the
     * filtered one, is written under "draft_box".
     */
    private void save() {
        //1.保存草稿箱里面的数据
        SharedPreferencesUtil.init(this, "DraftBox");
        SharedPreferencesUtil.saveObject("draft_box", allDrafts);
    }

    /**
     * Delegates to DraftBoxUtils; callers treat a null result as no drafts.
     */
    public ArrayList<DraftBoxEntity> getDraft() {
        return DraftBoxUtils.getDraft(this);
    }

    //过滤当前登录用户特定的草稿，因为系统的草稿是所有登录用户都可见，所以将这些草稿进行过滤，只展示草稿箱对应登录用户的数据
    private ArrayList<DraftBoxEntity> filterDraft() {
        ArrayList<DraftBoxEntity> result = new ArrayList<>();
        ArrayList<DraftBoxEntity> tempEntities = getDraft();
        if (tempEntities != null) {
            //1.进行遍历，过滤符合登录用户的草稿，加入到result集合中并对result集合进行排序
            for (int i = 0; i < tempEntities.size(); i++) {
                DraftBoxEntity entity = tempEntities.get(i);
                if (entity != null) {
                    UserIdAndPasswordInfo user = pre.getUser();
                    if (!TextUtils.isEmpty(user.getUserid()) && !TextUtils.isEmpty(user.getBusinessid())
                            && !TextUtils.isEmpty(user.getUserroleid()) && !TextUtils.isEmpty(pre.getRoleType())) {
                        if (user.getUserid().equals(entity.account) && user.getBusinessid().equals(entity.bussinessid)
                                && user.getUserroleid().equals(entity.userroleid) && pre.getRoleType().equals(entity.rolecode)
                                ) {
                            result.add(entity);
                        }

                    }
                }
            }
        }
        //2.对符合的用户草稿进行排序
        Collections.sort(result, new DraftBoxEntity());
        return result;
    }

    /**
     * A draft is kept only when the logged-in user's id, business id, user role id and role type
     * are all non-empty and equal the draft's account, bussinessid, userroleid and rolecode. If
     * any of the user's values is empty, nothing is shown.
     */
    private ArrayList<DraftBoxEntity> filterDraft(ArrayList<DraftBoxEntity> allDrafts) {
        ArrayList<DraftBoxEntity> result = new ArrayList<>();
        //1.进行遍历，过滤符合登录用户的草稿，加入到result集合中并对result集合进行排序
        if (allDrafts != null) {
            for (int i = 0; i < allDrafts.size(); i++) {
                DraftBoxEntity entity = allDrafts.get(i);
                if (entity != null) {
                    UserIdAndPasswordInfo user = pre.getUser();
                    if (!TextUtils.isEmpty(user.getUserid()) && !TextUtils.isEmpty(user.getBusinessid())
                            && !TextUtils.isEmpty(user.getUserroleid()) && !TextUtils.isEmpty(pre.getRoleType())) {
                        if (user.getUserid().equals(entity.account) && user.getBusinessid().equals(entity.bussinessid)
                                && user.getUserroleid().equals(entity.userroleid) && pre.getRoleType().equals(entity.rolecode)
                                ) {
                            result.add(entity);
                        }

                    }
                }
            }
        }
        //2.对符合的用户草稿进行排序
        Collections.sort(result, new DraftBoxEntity());
        return result;
    }

}
