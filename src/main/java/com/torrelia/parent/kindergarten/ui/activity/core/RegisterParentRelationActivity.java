/*
 * Lets the user pick their relation to a child, in one of two modes chosen by the "isactive"
 * intent extra: registration, driven by an IndentifyCodeEntity extra, or account activation,
 * driven by a LoginQuery extra. Relations already taken are greyed out and locked. Tapping a row
 * or typing in the free-text field sets roleName, and the next-step button requires it. In
 * registration mode the choice and child entity are forwarded to RegisterWriteInfoActivity. In
 * activation mode a birthday must also be picked, and activeUser posts to the server, then uploads
 * any picked avatar, registers the WeChat API, logs into messaging and opens the main page for the
 * stored role type. loadUploadUrl runs at start, and a picked avatar is only recorded once pre
 * holds an upload URL.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.pvmanager.Type;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.IndentifyCodeEntity;
import com.torrelia.parent.kindergarten.model.entity.LoginQuery;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.UploadUrlEntity;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.entity.WheelEntity;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.message.MessageManager;
import com.torrelia.parent.kindergarten.ui.activity.parent.TabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TabTeaMainActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ChoiceRoleAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SqlUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Screen controller for both modes. Each relation row has a clickable container (rela), a tick
 * image (selected) and a lock label (suoding), and it implements OnClickListener for the rows and
 * the birthday field.
 */
public class RegisterParentRelationActivity extends BaseTitleActivity implements View.OnClickListener {
    private FrescoImageView icon;
    private TextView register_parent_studentname;
    private RelativeLayout register_parent_father_rela;
    private RelativeLayout register_parent_mother_rela;
    private RelativeLayout register_parent_nainai_rela;
    private RelativeLayout register_parent_yeye_rela;
    private RelativeLayout register_parent_waigong_rela;
    private RelativeLayout register_parent_waipo_rela;
    private ImageView register_parent_father_selected;
    private ImageView register_parent_mother_selected;
    private ImageView register_parent_yeye_selected;
    private ImageView register_parent_nainai_selected;
    private ImageView register_parent_waigong_selected;
    private ImageView register_parent_waipo_selected;
    private TextView register_parent_father_suoding;
    private TextView register_parent_mother_suoding;
    private TextView register_parent_nainai_suoding;
    private TextView register_parent_yeye_suoding;
    private TextView register_parent_waigong_suoding;
    private TextView register_parent_waipo_suoding;
    /**
     * Free-text relation input, shown only in registration mode; typing here overrides any ticked
     * row.
     */
    public EditText others;
    private TextView next_step;
    /**
     * Birthday display, shown and clickable only in activation mode; activeUser reads its text
     * back.
     */
    public TextView birthday;

    /**
     * Relation choices; each constant's name string is compared against server relation lists in
     * initSuoding and becomes roleName in selectRole. OHTHERS has no row and no click mapping.
     */
    public enum Role {
        FATHER("爸爸"),
        MOTHER("妈妈"),
        YEYE("爷爷"),
        NAINAI("奶奶"),
        WAIGONG("外公"),
        WAIPO("外婆"),
        OHTHERS("其他");

        Role(String name) {
            this.name = name;
        }

        String name;
    }

    /**
     * Set only in registration mode and null in activation mode, which is why
     * onPictureSelectResults checks it before writing the icon path.
     */
    public IndentifyCodeEntity  childinfo;
    /**
     * Opaque light grey in ARGB form, used as the background of locked relation rows.
     */
    private static final int GRAY = 0xFFDEDEDE;
    /**
     * Relations already claimed for the child; replaced by the entity's list in registration mode.
     */
    private ArrayList<String> relationlist = new ArrayList<>();
    /**
     * Read from the intent at the top of onCreate; initView depends on it for birthday visibility
     * and next_step depends on it for which path to take.
     */
    private boolean isActive = false;
    /**
     * Current selection; null or empty means nothing is chosen and next_step refuses to continue.
     */
    private String roleName;
    private String studentname;
    private String studenticon;
    /**
     * Activation-mode data; activeUser's success handler does nothing when it is null.
     */
    private LoginQuery userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initView, which uses isActive to decide whether the birthday field
        // is shown and clickable.
        isActive = getIntent().getBooleanExtra("isactive", false);
        initConetntView(R.layout.register_parent_relation_layout);
        setTitleLayoutColor(0xFFFFC30E);
        setTitleShow(true, false);
        // Binds every view field; initSuoding and initIconAndName below would fail on unbound
        // views if this came later.
        initView();
        // Started in both modes so the upload host is likely stored before the user picks an
        // avatar.
        loadUploadUrl();
        registerActivityInfo("Register");
        if (isActive) {
            others.setVisibility(View.GONE);
            userData = (LoginQuery) getIntent().getSerializableExtra("data");
            setTitleText("激活账号");
            icon.setCircleImageUri(R.drawable.yd_logo_bg);
            register_parent_studentname.setVisibility(View.INVISIBLE);
            // Locks rows using the relations listed in the login data; the child's photo and name
            // are not shown in this mode.
            initSuoding(userData.relations);
        } else {
            others.setVisibility(View.VISIBLE);
            childinfo = (IndentifyCodeEntity) getIntent().getSerializableExtra("IndentifyCodeEntity");
            // Replaces the empty default list with the child's claimed relations, which drive the
            // locked rows.
            relationlist = childinfo.relationlist;
            studentname = childinfo.studentname;
            studenticon = childinfo.studenticon;
            setTitleText("注册");
            initSuoding(relationlist);
            initIconAndName();
        }
    }

    /**
     * Registration-only setup of the child's photo and greeting. A photo can be chosen only when
     * the entity carries none.
     */
    private void initIconAndName() {
        // Setting a click listener makes a view clickable again, so the icon stays inert only on
        // the branch that has an existing photo.
        icon.setClickable(false);
        if (!TextUtils.isEmpty(studenticon)) {
            icon.setImageUri(studenticon);
        } else {
            icon.setCircleImageUri(R.drawable.yd_logo_bg);
            // Stores a fixed string in the entity's studenticon so the forwarded entity is not
            // empty there; a picked photo overwrites it in onPictureSelectResults.
            childinfo.studenticon = "res:2130838785";
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests one cropped, uncompressed image; the "icon" extras key routes the
                    // result into onPictureSelectResults.
                    selectResource(new Builder().isCompress(false).isCrop(true).num(1).type(Type.IMAGE).extras("icon"));
                }
            });
        }
        if (!TextUtils.isEmpty(studentname)) {
            register_parent_studentname.setVisibility(View.VISIBLE);
            // Appends a greeting suffix and a line break to the child's name, which is shown only
            // when non-empty.
            register_parent_studentname.setText(studentname + "小朋友的家长\n欢迎您");
        } else {
            register_parent_studentname.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Walks the relation strings and matches each against the Role display names; a matching row
     * is greyed, shows its lock label and stops taking clicks. For example, a list holding the
     * FATHER and OHTHERS names locks only the father row, since OHTHERS has no row. Empty or
     * unmatched strings are skipped. It runs after initView has attached the row listeners, so
     * setClickable(false) here wins.
     */
    private void initSuoding(ArrayList<String> relationlist) {
        if (relationlist != null && relationlist.size() > 0) {
            for (int i = 0; i < relationlist.size(); i++) {
                String src = relationlist.get(i);
                if (!TextUtils.isEmpty(src)) {
                    if (src.equals(Role.FATHER.name)) {
                        register_parent_father_suoding.setVisibility(View.VISIBLE);
                        register_parent_father_rela.setBackgroundColor(GRAY);
                        register_parent_father_rela.setClickable(false);
                    } else if (src.equals(Role.MOTHER.name)) {
                        register_parent_mother_suoding.setVisibility(View.VISIBLE);
                        register_parent_mother_rela.setBackgroundColor(GRAY);
                        register_parent_mother_rela.setClickable(false);
                    } else if (src.equals(Role.NAINAI.name)) {
                        register_parent_nainai_suoding.setVisibility(View.VISIBLE);
                        register_parent_nainai_rela.setBackgroundColor(GRAY);
                        register_parent_nainai_rela.setClickable(false);
                    } else if (src.equals(Role.YEYE.name)) {
                        register_parent_yeye_suoding.setVisibility(View.VISIBLE);
                        register_parent_yeye_rela.setBackgroundColor(GRAY);
                        register_parent_yeye_rela.setClickable(false);
                    } else if (src.equals(Role.WAIGONG.name)) {
                        register_parent_waigong_suoding.setVisibility(View.VISIBLE);
                        register_parent_waigong_rela.setBackgroundColor(GRAY);
                        register_parent_waigong_rela.setClickable(false);
                    } else if (src.equals(Role.WAIPO.name)) {
                        register_parent_waipo_suoding.setVisibility(View.VISIBLE);
                        register_parent_waipo_rela.setBackgroundColor(GRAY);
                        register_parent_waipo_rela.setClickable(false);
                    }
                }
            }
        }
    }

    /**
     * Handles only the "icon" request key and uses the first returned resource. Without a stored
     * upload URL the pick is dropped and usericon stays as it was.
     */
    @Override
    public void onPictureSelectResults(List<ResourceEntity> photoList, String extras) {
        super.onPictureSelectResults(photoList, extras);
        if (extras.equals("icon")) {
            if (pre.getUploadUrl() != null) {
                // Bundles the upload host ip with the file's md5, type and local path; activeUser
                // sends the first three as parameters and uploads the path after success.
                usericon = new Icon();
                usericon.ip = pre.getUploadUrl().ip;
                usericon.md5 = photoList.get(0).md5;
                usericon.types = photoList.get(0).getType();
                usericon.path = photoList.get(0).path;
                icon.setCircleImageUri(usericon.path);
                if (childinfo != null) {
                    // Keeps the forwarded entity's icon in step with the new local photo path in
                    // registration mode.
                    childinfo.studenticon = usericon.path;
                }
            }
        }
    }

    /**
     * Avatar picked in this session, or null when none; a null value makes activeUser skip both
     * the avatar parameters and the upload.
     */
    private Icon usericon;

    /**
     * Plain holder for the avatar fields sent to the activation call and used for the later
     * upload.
     */
    public class Icon {
        public String ip;
        public String md5;
        public String types;
        public String path;
    }

    private void initView() {
        icon = (FrescoImageView) findViewById(R.id.icon);
        // Starts the icon with an empty URI; onCreate then sets the logo or the child's photo.
        icon.setCircleImageUri("");
        register_parent_studentname = (TextView) findViewById(R.id.register_parent_studentname);
        register_parent_father_rela = (RelativeLayout) findViewById(R.id.register_parent_father_rela);
        register_parent_mother_rela = (RelativeLayout) findViewById(R.id.register_parent_mother_rela);
        register_parent_nainai_rela = (RelativeLayout) findViewById(R.id.register_parent_nainai_rela);
        register_parent_yeye_rela = (RelativeLayout) findViewById(R.id.register_parent_yeye_rela);
        register_parent_waigong_rela = (RelativeLayout) findViewById(R.id.register_parent_waigong_rela);
        register_parent_waipo_rela = (RelativeLayout) findViewById(R.id.register_parent_waipo_rela);
        register_parent_father_selected = (ImageView) findViewById(R.id.register_parent_father_selected);
        register_parent_mother_selected = (ImageView) findViewById(R.id.register_parent_mother_selected);
        register_parent_yeye_selected = (ImageView) findViewById(R.id.register_parent_yeye_selected);
        register_parent_nainai_selected = (ImageView) findViewById(R.id.register_parent_nainai_selected);
        register_parent_waigong_selected = (ImageView) findViewById(R.id.register_parent_waigong_selected);
        register_parent_waipo_selected = (ImageView) findViewById(R.id.register_parent_waipo_selected);
        register_parent_father_suoding = (TextView) findViewById(R.id.register_parent_father_suoding);
        register_parent_mother_suoding = (TextView) findViewById(R.id.register_parent_mother_suoding);
        register_parent_nainai_suoding = (TextView) findViewById(R.id.register_parent_nainai_suoding);
        register_parent_yeye_suoding = (TextView) findViewById(R.id.register_parent_yeye_suoding);
        register_parent_waigong_suoding = (TextView) findViewById(R.id.register_parent_waigong_suoding);
        register_parent_waipo_suoding = (TextView) findViewById(R.id.register_parent_waipo_suoding);
        birthday = (TextView) findViewById(R.id.birthday);
        others = (EditText) findViewById(R.id.others);
        register_parent_father_rela.setOnClickListener(this);
        register_parent_mother_rela.setOnClickListener(this);
        register_parent_nainai_rela.setOnClickListener(this);
        register_parent_yeye_rela.setOnClickListener(this);
        register_parent_waigong_rela.setOnClickListener(this);
        register_parent_waipo_rela.setOnClickListener(this);
        // Typing a custom relation clears the tick marks and makes the text the role. Emptying the
        // field clears roleName, which is why selectRole clears the field before it sets the
        // role.
        others.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String src = s.toString();
                if (!TextUtils.isEmpty(src)) {
                    clearRole();
                    roleName = src;
                } else {
                    roleName = null;
                }
            }
        });
        // The birthday field is only needed for activation, so registration hides it and never
        // attaches its click handler.
        if (isActive) {
            birthday.setVisibility(View.VISIBLE);
            birthday.setOnClickListener(this);
        } else {
            birthday.setVisibility(View.GONE);
        }
        next_step = (TextView) findViewById(R.id.next_step);
        // Continues only when a role is set: activation goes straight to the server, and
        // registration writes the role into the child entity before passing both the role and the
        // entity on.
        next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(roleName)) {
                    if (isActive) {
                        activeUser(roleName);
                    } else {
                        Intent intent = new Intent(RegisterParentRelationActivity.this, RegisterWriteInfoActivity.class);
                        intent.putExtra("relation", roleName);
                        childinfo.relation = roleName;
                        intent.putExtra("IndentifyCodeEntity", childinfo);
                        startActivity(intent);
                    }
                } else {
                    base.toast("请选择角色");
                }
            }
        });
    }

    /**
     * Hides every tick but leaves roleName untouched; the text watcher sets roleName itself right
     * after calling this.
     */
    public void clearRole() {
        java.util.List<View> viewList = new ArrayList<>();
        viewList.add(register_parent_father_selected);
        viewList.add(register_parent_mother_selected);
        viewList.add(register_parent_yeye_selected);
        viewList.add(register_parent_nainai_selected);
        viewList.add(register_parent_waigong_selected);
        viewList.add(register_parent_waipo_selected);
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows only the chosen row's tick and makes that Role's name the selection.
     */
    private void selectRole(Role role) {
        java.util.List<View> viewList = new ArrayList<>();
        viewList.add(register_parent_father_selected);
        viewList.add(register_parent_mother_selected);
        viewList.add(register_parent_yeye_selected);
        viewList.add(register_parent_nainai_selected);
        viewList.add(register_parent_waigong_selected);
        viewList.add(register_parent_waipo_selected);
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).setVisibility(View.INVISIBLE);
        }
        // Runs before roleName is set. The resulting empty afterTextChanged clears roleName, and
        // the switch below then sets the selection.
        others.setText("");
        // Indexes match the list order built above (father, mother, yeye, nainai, waigong, waipo),
        // not the declaration order of the row fields. Reordering the list would move the ticks.
        switch (role) {
            case FATHER:
                viewList.get(0).setVisibility(View.VISIBLE);
                roleName = role.name;
                break;
            case MOTHER:
                viewList.get(1).setVisibility(View.VISIBLE);
                roleName = role.name;
                break;
            case YEYE:
                viewList.get(2).setVisibility(View.VISIBLE);
                roleName = role.name;
                break;
            case NAINAI:
                viewList.get(3).setVisibility(View.VISIBLE);
                roleName = role.name;
                break;
            case WAIGONG:
                viewList.get(4).setVisibility(View.VISIBLE);
                roleName = role.name;
                break;
            case WAIPO:
                viewList.get(5).setVisibility(View.VISIBLE);
                roleName = role.name;
                break;
            // OHTHERS lands here. All ticks are hidden and roleName stays cleared.
            default:
                break;
        }
    }

    /**
     * Maps each row id to its Role; the birthday branch can only fire in activation mode because
     * only then does it have this listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_parent_father_rela) {
            selectRole(Role.FATHER);
        } else if (v.getId() == R.id.register_parent_mother_rela) {
            selectRole(Role.MOTHER);
        } else if (v.getId() == R.id.register_parent_yeye_rela) {
            selectRole(Role.YEYE);
        } else if (v.getId() == R.id.register_parent_nainai_rela) {
            selectRole(Role.NAINAI);
        } else if (v.getId() == R.id.register_parent_waigong_rela) {
            selectRole(Role.WAIGONG);
        } else if (v.getId() == R.id.register_parent_waipo_rela) {
            selectRole(Role.WAIPO);
        } else if (v.getId() == R.id.birthday) {
            onYearMonthDayPicker();
        }
    }

    /**
     * Shows a wheel popup and joins the chosen wheel values with "-". For example, the values
     * 2015, 6 and 1 become "2015-6-1" in the birthday field.
     */
    public void showBirthday() {
        ViewUtils.ShowWheelViewPop(getLocalContext(), "选择生日", Utils.getTimeList(2000), new ViewUtils.WhellCallBack() {
            @Override
            public void onSelected(List<WheelEntity> result) {
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < result.size(); i++) {
                    WheelEntity enitty = result.get(i);
                    buf.append(enitty.src);
                    if (i != result.size() - 1) {
                        buf.append("-");
                    }
                }
                birthday.setText(buf.toString());
            }
        });
    }

    /**
     * Last date chosen in the date picker, kept so the next opening starts on it; empty means
     * start on today.
     */
    private String selectdate = "";

    /**
     * Opens a date picker limited to 1 Jan 2000 through today, preselecting today or the last
     * chosen date pulled into that range. Calendar months are zero-based, hence the +1. When the
     * year is above the current year, the month and day are lowered only where they pass today's.
     * For example, with today in month 4 on day 10 of year Y, a stored date in Y+1 on month 6, day
     * 20 becomes Y/4/10, while Y+1 on month 2, day 3 becomes Y/2/3.
     */
    public void onYearMonthDayPicker() {
        Calendar calendar = Calendar.getInstance();
        int endyear = calendar.get(Calendar.YEAR);
        int endmonth = calendar.get(Calendar.MONTH) + 1;
        int endday = calendar.get(Calendar.DAY_OF_MONTH);
        int selectyear = endyear;
        int selectmonth = endmonth;
        int selectday = endday;
        if (!TextUtils.isEmpty(selectdate)) {
            Date selectDate = CalendarUtil.strToDate(selectdate);
            calendar.setTime(selectDate);
            selectyear = calendar.get(Calendar.YEAR);
            selectmonth = calendar.get(Calendar.MONTH) + 1;
            selectday = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar never yields a month or day below 1, so in practice only the year changes
            // here; for example, a stored 1999-7-10 preselects 2000-7-10.
            if (selectyear < 2000) {
                selectyear = 2000;
                if (selectmonth < 1) {
                    selectmonth = 1;
                    if (selectday < 1) {
                        selectday = 1;
                    }
                } else if (selectmonth == 1) {
                    if (selectday < 1) {
                        selectday = 1;
                    }
                }
            } else if (selectyear == 2000) {
                if (selectmonth < 1) {
                    selectmonth = 1;
                    if (selectday < 1) {
                        selectday = 1;
                    }
                } else if (selectmonth == 1) {
                    if (selectday < 1) {
                        selectday = 1;
                    }
                }
            }
            if (selectyear > endyear) {
                selectyear = endyear;
                if (selectmonth > endmonth) {
                    selectmonth = endmonth;
                    if (selectday > endday) {
                        selectday = endday;
                    }
                } else if (selectmonth == endmonth) {
                    if (selectday > endday) {
                        selectday = endday;
                    }
                }
            } else if (selectyear == endyear) {
                if (selectmonth > endmonth) {
                    selectmonth = endmonth;
                    if (selectday > endday) {
                        selectday = endday;
                    }
                } else if (selectmonth == endmonth) {
                    if (selectday > endday) {
                        selectday = endday;
                    }
                }
            }
        }
        final DatePicker picker = new DatePicker(this);
        picker.setTopPadding(10);
        picker.setRangeStart(2000, 1, 1);
        picker.setRangeEnd(endyear, endmonth, endday);
        picker.setSelectedItem(selectyear, selectmonth, selectday);
        // Joins the picker's year, month and day strings with "-", so activeUser's three-part
        // check passes once a date is picked.
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                String date = year + "-" + month + "-" + day;
                selectdate = date;
                birthday.setText(date);
            }
        });
        // Each wheel turn rebuilds the title from the wheel that moved plus the current values of
        // the other two, so the title tracks the unconfirmed date.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                String date = year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay();
                picker.setTitleText(date);
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                String date = picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay();
                picker.setTitleText(date);
            }

            @Override
            public void onDayWheeled(int index, String day) {
                String date = picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day;
                picker.setTitleText(date);
            }
        });
        picker.show();
    }

    /**
     * Requires the birthday text to split into exactly three "-"-separated parts, then posts the
     * relation, the birthday and any avatar fields with a blocking progress dialog. On failure the
     * server message is shown as a toast.
     */
    public void activeUser(final String relation) {
        final String bir = birthday.getText().toString();
        if (bir.contains("-") && bir.split("-").length == 3) {
            loadDateFromNet("avtiveUserApp.action", new ParamsListener() {
                @Override
                public void onAddParamsListener(LinkedHashMap<String, String> params) {
                    params.put("content", relation);
                    // Removes the characters 年, 月 and 日 before sending, so text in that style is
                    // sent without them.
                    params.put("birthday", bir.replace("年", "").replace("月", "").replace("日", ""));
                    if (usericon != null) {
                        params.put("md5", usericon.md5);
                        params.put("types", usericon.types);
                        params.put("ip", usericon.ip);
                    }
                }

                @Override
                public void onAddIntercalateListener(WebServiceParams intercalate) {
                    intercalate.DialogMessage = "正在激活账户...";
                    intercalate.isDialogType = true;
                }
            }, new WebService.CallBack() {
                @Override
                public void success(JsonObject result) {
                    // The avatar upload starts only after the server accepts the activation. The
                    // login sequence that follows finishes this screen.
                    if (userData != null) {
                        if (usericon != null) {
                            base.toast("正在上传头像");
                            uploadManager.start(new UploadConfig().dir("user").path(usericon.path));
                        }
                        initWxpi();
                        loginSuccessOpenAvtivity();
                    }
                }

                @Override
                public void onDb(JsonObject result, WebService webService) {

                }

                @Override
                public void failure(String result) {
                    base.toast(result);
                }
            });
        } else {
            base.toast("请填写您孩子的生日");
        }
    }

    /**
     * Shows a full-screen bottom popup listing the given logins. Picking one replaces any stored
     * ResultUser rows with that login's user, updates the stored user's role id, business id and
     * auto-login flag, and stores the role type. It then runs the same login sequence as
     * activation.
     */
    private void showChoiceRolePopWindow(final Context context, final List<LoginQuery> info) {
        View v = View.inflate(context, R.layout.choice_role, null);
        ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {
            @Override
            public void showPop(PopupWindow pop) {
                View v = getWindow().getDecorView().findViewById(android.R.id.content);
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void handle(View v, final PopupWindow pop) {
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                    }
                });
                RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.rl_top);

                ListView lvRole = (ListView) v.findViewById(R.id.lv_role);
                ChoiceRoleAdapter adapter = new ChoiceRoleAdapter(context, info, R.layout.choice_role_list_item);
                lvRole.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        pop.dismiss();
                        LoginQuery loginQuery = (LoginQuery) parent.getItemAtPosition(position);
                        if (loginQuery != null) {
                            // The delete and save run only when the ResultUser table exists; the
                            // preference updates below run either way.
                            if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), ResultUser.class.getSimpleName())) {
                                new Delete().from(ResultUser.class).execute();
                                loginQuery.getResultUser().save();
                            }
                            UserIdAndPasswordInfo userinfo = pre.getUser();
                            userinfo.setUserroleid(loginQuery.getUserroleid());
                            userinfo.setAutoLogin(true);
                            userinfo.setBusinessid(loginQuery.businessid);
                            pre.setUserId(userinfo);
                            pre.setRoleType(loginQuery.roleType);
                            initWxpi();
                            loginSuccessOpenAvtivity();
                        }
                    }
                });
                lvRole.setAdapter(adapter);
            }

        });
    }

    /**
     * Creates the shared WeChat API object once, then registers the app on every call.
     */
    public void initWxpi() {
        if (MyApplication.msgApi == null) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            MyApplication.msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        }
        // 将该app注册到微信
        MyApplication.msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Sets the push tag and alias from the stored user when the role id is non-null. It then
     * starts the messaging login, whose callbacks ignore the outcome, and opens the main page.
     * clearActivity("isactive") runs before this screen finishes.
     */
    protected void loginSuccessOpenAvtivity() {
        // 设置极光Tag
        MyApplication application = MyApplication.getInstance();
        String alias = pre.getUser().getUserroleid();
        String jptag = pre.getUser().getBusinessid();
        if (alias != null) {
            application.initJPushTag(jptag, alias);
        }
        MessageManager.getInstance().login(getLocalContext(), pre, new MessageManager.CallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        openFirstPage();
        clearActivity("isactive");
        finish();
    }

    /**
     * Chooses the home screen from the stored role type: PATRIARCH goes to TabMainActivity, while
     * TEACHER and DEAN go to TabTeaMainActivity. Any other role type starts nothing, and the
     * screen still finishes.
     */
    public void openFirstPage() {
        Intent intent = null;
        if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
            intent = new Intent(this, TabMainActivity.class);
        } else if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
            intent = new Intent(this, TabTeaMainActivity.class);
        } else if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
            intent = new Intent(this, TabTeaMainActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    /**
     * Fetches the upload host silently and stores upimage and ip, with empty strings for missing
     * keys. A failure stores nothing, so the avatar check in onPictureSelectResults then depends
     * on any URL pre already holds.
     */
    private void loadUploadUrl() {
        loadDateFromNet("upImageApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                String upimage = GUtils.getString(result, "upimage", "");
                String ip = GUtils.getString(result, "ip", "");
                UploadUrlEntity entity = new UploadUrlEntity();
                entity.upimage = upimage;
                entity.ip = ip;
                pre.setUploadUrl(entity);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {

            }
        });
    }
}
