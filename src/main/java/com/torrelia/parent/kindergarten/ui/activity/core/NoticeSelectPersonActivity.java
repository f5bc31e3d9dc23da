/*
 * Lets the user pick who receives a notice or a blog post, then returns that choice to the calling
 * screen. Contact data arrives through onContactResult, and buildData turns it into rows that
 * share the data list with NoticeSelectAdapter: an "everyone" row, a "teachers" row, and one row
 * per class. When the user taps the confirm button, getType or getBlogType reads the checked rows
 * and encodes them as a code, an "@"-joined class id string and an all-selected flag. The type
 * extra decides which encoding is used. The result goes back through setResult as the extras
 * "type", "classid" and "content".
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.model.entity.NoticeSelectEntity;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.adapter.impls.NoticeSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class NoticeSelectPersonActivity extends BaseTitleActivity {

    private RefreshListView listview;
    private NoticeSelectAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so buildData refills what the adapter
     * shows. It clears the list first to avoid duplicate rows.
     */
    private List<NoticeSelectEntity> data = new ArrayList<>();

    private int type;//标识打开此页面是选择日志接收人还是通知接收人
    /**
     * These are the two values of type. rightButtonOnClickListener only tests for notice, so any
     * other value takes the blog branch.
     */
    public final static int blog = 1;
    public final static int notice = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, the screen behaves as a notice recipient picker.
            type = intent.getIntExtra("type", notice);
        }

        initConetntView(R.layout.notice_select_person_activity);
        setTitleShow(true, true);
        setTitleText("选择接收人");
        setRightText("确定");

        initView();

        loadClassData(true);
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);

        // Notice codes from getType: "0" means everyone, or teachers plus some classes, with
        // result[2] telling the two apart. "1" means teachers only and "2" means classes only.
        if (type == notice) {
            String[] result = getType();
            // "-1" means no row is checked, so the screen stays open and shows a prompt.
            if (!result[0].equals("-1")) {
                Intent intent = new Intent();
                intent.putExtra("type", result[0]);
                intent.putExtra("classid", result[1]);

                // Example: with only the teachers row and one class "c1" checked, getType returns
                // {"0", "c1@", "0"}, so content becomes "所有教师+部分班级". With "所有人" checked it returns
                // {"0", every class id, "1"}, so content becomes "所有人".
                if (result[0].equals("0")) {
                    if (result[2].equals("1")) {
                        intent.putExtra("content", "所有人");
                    } else {
                        intent.putExtra("content", "所有教师+部分班级");
                    }
                } else if (result[0].equals("1")) {
                    intent.putExtra("content", "所有教师");
                } else if (result[0].equals("2")) {
                    intent.putExtra("content", "部分班级");
                }

                setResult(RESULT_OK, intent);
                finish();
            } else {
                base.toast("请选择要通知的对象");
            }
        } else {
            // Blog codes from getBlogType: "0" means everyone as an admin and "1" means everyone
            // as a non-admin; both are shown as "所有人". "2" means teachers only, "3" means teachers
            // plus classes and "4" means classes only.
            String[] result = getBlogType();

            if (!result[0].equals("-1")) {
                Intent intent = new Intent();
                intent.putExtra("type", result[0]);
                intent.putExtra("classid", result[1]);
                if (result[0].equals("0") || result[0].equals("1")) {
                    intent.putExtra("content", "所有人");
                } else if (result[0].equals("2")) {
                    intent.putExtra("content", "所有教师");
                } else if (result[0].equals("3")) {
                    intent.putExtra("content", "所有教师+部分班级");
                } else if (result[0].equals("4")) {
                    intent.putExtra("content", "部分班级");
                }
                setResult(RESULT_OK, intent);
                finish();
            } else {
                base.toast("请选择要通知的对象");
            }
        }
    }

    @Override
    public void onContactResult(ContactEntity contactEntity) {
        // For a teacher account, the teacher list is replaced by whatever getTeacherList returns
        // for the user's own class. If that class id is empty, this.contactEntity is not assigned
        // here and keeps its earlier value.
        if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
            String classid = getMyInfo().getClassid();
            if (!TextUtils.isEmpty(classid)) {
                ArrayList<ContactEntity.Function> teacherList = contactEntity.getTeacherList(classid);
                contactEntity.teacher = null;
                contactEntity.teacher = teacherList;
                this.contactEntity = contactEntity;
            }
        } else {
            this.contactEntity = contactEntity;
        }

        // Rows are built only once. Later contact results leave the existing rows, and the user's
        // checks, untouched.
        if (adapter.getDatas().size() == 0) {
            buildData(this.contactEntity);
            adapter.initData(data);
        }
    }

    private void initView() {
        listview = (RefreshListView) findViewById(R.id.listview);
        listview.setRefresh(false);
        adapter = new NoticeSelectAdapter(getLocalContext(), data, R.layout.notice_select_item);
        listview.getListView().setAdapter(adapter);
    }

    /**
     * Row order matters to getType and getBlogType: index 0 is "所有人" (checked by default), index 1
     * is "教师", and then the classes follow in classlist order. A class whose parent list is null
     * gets no row. Example: 3 teachers plus classes with 10 and 12 parents give the everyone row
     * num 25.
     */
    public void buildData(ContactEntity contactEntity) {
        data.clear();
        NoticeSelectEntity all = new NoticeSelectEntity();
        all.name = "所有人";
        all.describe = "所有您权限范围内的家长和老师";
        all.isCheck = true;
        all.num = (contactEntity.teacher == null ? 0 : contactEntity.teacher.size()) + getParentNum(contactEntity);
        data.add(all);

        NoticeSelectEntity teacher = new NoticeSelectEntity();
        teacher.name = "教师";
        teacher.describe = "所有的教师可见";
        teacher.isCheck = false;
        teacher.num = contactEntity.teacher == null ? 0 : contactEntity.teacher.size();
        data.add(teacher);

        if (contactEntity.classlist != null) {
            for (int i = 0; i < contactEntity.classlist.size(); i++) {
                ContactEntity.ClassEntity entity = contactEntity.classlist.get(i);
                ArrayList<ContactEntity.Function> par = entity.parent;
                if (par != null) {
                    NoticeSelectEntity parent = new NoticeSelectEntity();
                    parent.name = entity.classname;
                    parent.describe = "选中的家长可见";
                    parent.num = par.size();
                    // businessid becomes the class id that getType and getBlogType join with "@".
                    parent.id = entity.businessid;
                    data.add(parent);
                }
            }
        }
    }

    /**
     * Sums the sizes of every class's parent list and skips null lists, so a null or empty
     * classlist gives 0.
     */
    public int getParentNum(ContactEntity contactEntity) {
        int result = 0;
        if (contactEntity.classlist != null) {
            for (int i = 0; i < contactEntity.classlist.size(); i++) {
                ArrayList<ContactEntity.Function> par = contactEntity.classlist.get(i).parent;
                if (par != null) {
                    result = result + par.size();
                }
            }
        }
        return result;
    }

    /**
     * The first pass collects class ids, each followed by "@" (for example "a@b@"): classid holds
     * the checked class rows and allClassid holds every class row. Class rows are told apart from
     * the two fixed rows only by their name.
     */
    public String[] getBlogType() {
        boolean siAdmin = false;
        // The user counts as admin only when getIsadmin() is exactly "1".
        if (!TextUtils.isEmpty(getMyInfo().getIsadmin()) && getMyInfo().getIsadmin().equals("1")) {
            siAdmin = true;
        }
        String[] result = new String[3];
        result[0] = "-1";
        String classid = "";
        String allClassid = "";
        String isAll = "0";
        for (int i = 0; i < adapter.getDatas().size(); i++) {
            NoticeSelectEntity entity = adapter.getDatas().get(i);
            if (!entity.name.equals("所有人") && !entity.name.equals("教师") && entity.isCheck) {
                classid += entity.id;
                classid += "@";
            }
            if (!entity.name.equals("所有人") && !entity.name.equals("教师")) {
                allClassid += entity.id;
                allClassid += "@";
            }
        }

        // The second pass walks rows in order. A checked everyone row sets "0" or "1" and stops. A
        // checked teachers row sets "2", or "3" if any class is checked. A checked class row sets
        // "4" and stops, but only while no code has been set yet. So with teachers and a class
        // checked, the code stays "3".
        for (int i = 0; i < adapter.getDatas().size(); i++) {
            NoticeSelectEntity entity = adapter.getDatas().get(i);
            if (entity.isCheck) {
                if (entity.name.equals("所有人")) {
                    if (siAdmin) {
                        result[0] = "0";
                    } else {
                        result[0] = "1";
                    }
                    isAll = "1";
                    break;
                }
                if (entity.name.equals("教师")) {
                    if (TextUtils.isEmpty(classid)) {
                        result[0] = "2";
                    } else {
                        result[0] = "3";
                    }
                }
                if (!entity.name.equals("所有人") && !entity.name.equals("教师") && result[0].equals("-1")) {
                    result[0] = "4";
                    break;
                }
            }
        }

        // When everyone is chosen, every class id is sent, whichever class rows are checked.
        if (isAll.equals("1")) {
            result[1] = allClassid;
        } else {
            result[1] = classid;
        }
        // result[2] is "1" only when the everyone row decided the code.
        result[2] = isAll;
        return result;
    }

    /**
     * Follows the same two passes as getBlogType but uses the notice codes. Teachers plus checked
     * classes yields "0" with isAll "0", whereas everyone yields "0" with isAll "1".
     */
    public String[] getType() {
        String[] result = new String[3];
        result[0] = "-1";
        String classid = "";
        String allClassid = "";
        String isAll = "0";
        for (int i = 0; i < adapter.getDatas().size(); i++) {
            NoticeSelectEntity entity = adapter.getDatas().get(i);
            if (!entity.name.equals("所有人") && !entity.name.equals("教师") && entity.isCheck) {
                classid += entity.id;
                classid += "@";
            }
            if (!entity.name.equals("所有人") && !entity.name.equals("教师")) {
                allClassid += entity.id;
                allClassid += "@";
            }
        }

        for (int i = 0; i < adapter.getDatas().size(); i++) {
            NoticeSelectEntity entity = adapter.getDatas().get(i);
            if (entity.isCheck) {
                if (entity.name.equals("所有人")) {
                    result[0] = "0";
                    isAll = "1";
                    break;
                }
                if (entity.name.equals("教师")) {
                    if (TextUtils.isEmpty(classid)) {
                        result[0] = "1";
                    } else {
                        result[0] = "0";
                    }
                }
                if (!entity.name.equals("所有人") && !entity.name.equals("教师") && result[0].equals("-1")) {
                    result[0] = "2";
                    break;
                }
            }
        }

        if (isAll.equals("1")) {
            result[1] = allClassid;
        } else {
            result[1] = classid;
        }
        result[2] = isAll;
        return result;
    }

}
