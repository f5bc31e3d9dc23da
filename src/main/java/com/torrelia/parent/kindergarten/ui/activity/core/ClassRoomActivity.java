/*
 * Shows a kindergarten class feed in a pull-to-refresh list, where the `category` field (0 all, 1
 * class space, 2 daily diet, 3 week plan) decides which endpoint is called and how its JSON is
 * parsed. The user's role sets the screen up: parents may switch category from a popup under the
 * title, while teachers and deans are fixed to category 1 and get a class/teacher filter bar that
 * fills `type` and `parameter`. Every load goes through onInit, onHeader, onFooter or onSilent
 * into loadClassRoomDate, then loadDateFromNet, then analysisJson or analysisPopFindJson. Those
 * parsers write into the shared `date` list, set the paging cursor `messid` from the last item
 * they read, and hand the list to the adapter. Each row's "more" action opens a bottom popup for
 * sharing, reporting or deleting that post.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.DBEntity.Timetables;
import com.torrelia.parent.kindergarten.model.entity.ClassRoomEntity;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.model.entity.DailyDietEntity;
import com.torrelia.parent.kindergarten.model.entity.HappyTimeEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.entity.WeekPlanEntity;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ClassRoomAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.JoupUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements IRefresh so that an external "blog" refresh signal reloads the first page through
 * onRefresh.
 */
public class ClassRoomActivity extends BaseTitleActivity implements IRefresh {
    /**
     * Intent extra key for the starting category; when it is missing, onCreate falls back to 0
     * (all).
     */
    public static final String CATEGORY = "CATEGORY";
    /**
     * The same list instance is passed to the adapter. Parsers clear it when they load with
     * messageid 0 and append to it when they load later pages.
     */
    private List<ClassRoomEntity> date = new ArrayList<>();
    private ClassRoomAdapter adapter;
    private LinearLayout select_lin, select_teacher_lin, select_class_lin;
    private TextView select_class, select_teacher;
    private RefreshListView class_room_listview;
    /**
     * Paging cursor: the messageid of the last item parsed from the most recent response. onFooter
     * sends it to ask for the next page.
     */
    private int messid;
    /**
     * Feed category. The title strings set in setCheck map 0 to all, 1 to class space, 2 to daily
     * diet and 3 to week plan.
     */
    private int category = 0;
    /**
     * Filter kind chosen in switchType: -1 means no filter, 1 means filter by teacher, 2 means
     * filter by class. It is sent to the server only when it is not -1.
     */
    private int type = -1;
    /**
     * Business id of the selected class or the userRoleId of the selected teacher. Null means no
     * filter, and it is then left out of the request.
     */
    private String parameter;
    /**
     * Intent extra, true by default. When false, the parent's title gets no drawable and no popup.
     */
    private boolean iscanselect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be read before switRoleType runs, because the role callbacks below read
        // category and iscanselect.
        Intent intent = getIntent();
        if (intent != null) {
            category = intent.getIntExtra(CATEGORY, 0);
            iscanselect = intent.getBooleanExtra("iscanselect", true);
        }
        initConetntView(R.layout.class_room_layout);
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType roleType) {
                // Parent branch: the title drawable and the category popup are added only when
                // selection is allowed.
                setTitleShow(true, false);
                setRightDrawable(R.drawable.selector_base_right_title_submit);
                if (iscanselect) {
                    getTopTitle().setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.classroom_title_sanjiao_icon), null);
                    getTopTitle().setCompoundDrawablePadding(Utils.dp2px(ClassRoomActivity.this, 2));
                    getTopTitle().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checked again at click time, so the listener stays inert if
                            // iscanselect is changed later.
                            if (iscanselect) {
                                showSelectPop();
                            }
                        }
                    });
                    //设置标题的事件
                }
                // Picks the title from the intent category. A value outside 0 to 3 leaves the
                // title unchanged.
                if (category == 0) {
                    setTitleText("全部");
                } else if (category == 1) {
                    setTitleText("班级空间");
                } else if (category == 2) {
                    setTitleText("每日饮食");
                } else if (category == 3) {
                    setTitleText("周计划");
                }
            }

            @Override
            public void onTeacher(RoleType roleType) {
                // Teachers are forced to category 1 whatever the intent carried. This runs before
                // initView, so the adapter is built with category 1.
                category = 1;
                setTitleShow(true, true);
                setRightDrawable(R.drawable.selector_base_right_title_submit);
                setTitleText("班级空间");
            }

            @Override
            public void onDean(RoleType roleType) {
                // Deans are set up the same way as teachers.
                category = 1;
                setTitleShow(true, true);
                setRightDrawable(R.drawable.selector_base_right_title_submit);
                setTitleText("班级空间");
            }
        });
        // Must run after switRoleType, because initView hands the role-adjusted category to the
        // adapter.
        initView();
        // First page load: loading dialog shown, cache allowed, sizetype 1, messageid 0.
        onInit();
        // Routes upload progress, completion and failure to the base-class handlers. onStart is
        // left empty.
        uploadManager.setCallback(new UploadManager.CallBack() {
            @Override
            public void onStart(int taskNum) {

            }

            @Override
            public void onUploading(int allprogress, int progress, int index, int taskNum) {
                updateProgress(allprogress);
            }

            @Override
            public void onComplete() {
                updateComplete();
            }

            @Override
            public void onFailure(String message) {
                showUploadErrorMessage(message);
            }
        });
        loadClassData(true);
        showUploadTipDialog("blog");
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCompleteNoToast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onContactResult(ContactEntity contactEntity) {
        super.onContactResult(contactEntity);
        // For a teacher, the teacher list is narrowed to the teacher's own class before the entity
        // is stored. If the classid is empty, contactEntity is not replaced, so switchType keeps
        // showing the loading toast until it is.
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
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        // Non-parents open the class selection screen. For parents this button does nothing here.
        if (!pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
            Intent intent = new Intent(getLocalContext(), ClassRoomSelectActivity.class);
            startActivity(intent);
        }
    }

    /**
     * types 1 opens the class dropdown and types 2 opens the teacher dropdown. Only one filter is
     * held at a time in type/parameter, so opening one resets the other's label.
     */
    private void switchType(final View v, int types) {
        // Contacts arrive asynchronously through onContactResult. Until then the dropdown cannot
        // be built.
        if (contactEntity == null) {
            base.toast("正在加载数据");
            return;
        }
        if (types == 1) {
            select_teacher.setText("教师");
            List<String> tempList = contactEntity.getClassNameList();
            if (tempList.size() == 0) {
                base.toast("暂无数据");
                return;
            } else {
                // Inserts "all" at index 0, so a spinner position p maps to classlist index p-1.
                // For example, position 3 picks classlist.get(2).
                tempList.add(0, "全部");
                ViewUtils.ShowSpinnerView(getLocalContext(), v, tempList, v.getWidth(), new ViewUtils.SpinnerCallBack() {
                    @Override
                    public BaseAdapter initAdapter() {
                        return null;
                    }

                    @Override
                    public void onclick(String result, int position, PopupWindow pop) {
                        // Position 0 ("all") clears both the filter id and the filter kind.
                        if (position == 0) {
                            parameter = null;
                            type = -1;
                        } else {
                            // If classlist is null, the previous filter stays in place, but the
                            // label still changes and the list still reloads.
                            if (contactEntity.classlist != null) {
                                parameter = contactEntity.classlist.get(position - 1).businessid;
                                type = 2;
                            }
                        }
                        select_class.setText(result);
                        pop.dismiss();
                        // Reloads the first page with the new filter.
                        onInit();
                    }
                });
            }
        } else if (types == 2) {
            select_class.setText("班级");
            List<String> tempList = contactEntity.getTeacherNameList();
            if (tempList.size() == 0) {
                base.toast("暂无数据");
                return;
            } else {
                // Same "all"-first layout as above, so position p maps to teacher.get(p-1).
                tempList.add(0, "全部");
                ViewUtils.ShowSpinnerView(getLocalContext(), v, tempList, v.getWidth(), new ViewUtils.SpinnerCallBack() {
                    @Override
                    public BaseAdapter initAdapter() {
                        return null;
                    }

                    @Override
                    public void onclick(String result, int position, PopupWindow pop) {
                        if (position == 0) {
                            parameter = null;
                            type = -1;
                        } else {
                            if (contactEntity.classlist != null) {
                                // A teacher filter sends that teacher's userRoleId with type 1.
                                parameter = contactEntity.teacher.get(position - 1).userRoleId;
                                type = 1;
                            }
                        }
                        select_teacher.setText(result);
                        pop.dismiss();
                        onInit();
                    }
                });
            }
        }
    }

    private void initView() {
        select_lin = (LinearLayout) findViewById(R.id.select_lin);
        select_teacher_lin = (LinearLayout) findViewById(R.id.select_teacher_lin);
        select_class_lin = (LinearLayout) findViewById(R.id.select_class_lin);
        select_class = (TextView) findViewById(R.id.select_class);
        select_teacher = (TextView) findViewById(R.id.select_teacher);
        class_room_listview = (RefreshListView) findViewById(R.id.class_room_listview);
        // The retry button on the list's error state reloads the first page.
        class_room_listview.setOnRetryClickListener(new RefreshListView.OnRetryClickListener() {
            @Override
            public void onRetry() {
                onInit();
            }
        });
        // Light grey 8dp gaps separate the cards.
        class_room_listview.getListView().setDivider(new ColorDrawable(0xffeeeeee));
        class_room_listview.getListView().setDividerHeight(Utils.dp2px(this, 8));
        setRefreshViewTime(class_room_listview.getRefreshView());
        select_teacher_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchType(v, 2);
            }
        });
        select_class_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchType(v, 1);
            }
        });
        // The class/teacher filter bar is shown only to teachers and deans.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType roleType) {
                select_lin.setVisibility(View.GONE);
            }

            @Override
            public void onTeacher(RoleType roleType) {
                select_lin.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDean(RoleType roleType) {
                select_lin.setVisibility(View.VISIBLE);
            }
        });
        // Shares `date` with the adapter; later parses refill it and call adapter.initData.
        adapter = new ClassRoomAdapter(ClassRoomActivity.this, date);
        if (adapter != null) {
            adapter.setCategoryType(category);
        }
        // Each "more" callback passes a type code: "2" for week plan, "0" for happy-time posts and
        // "1" for daily diet. shareWithType and complaintApp both use that code.
        adapter.setCallBack(new ClassRoomAdapter.CallBack() {
            @Override
            public void onWeekPlanEntityMore(WeekPlanEntity weekPlanEntity, int postion) {
                showMorePopWindow(weekPlanEntity.shareurl, weekPlanEntity.messageid, weekPlanEntity.content, "2", false);
            }

            @Override
            public void onHappyTimeEntityMore(HappyTimeEntity happyTimeEntity, int postion) {
                // Happy-time share text and image are kept in activity fields, because
                // shareWithType reads them for type "0" instead of taking them as arguments.
                if (happyTimeEntity != null) {
                    sharetitle = happyTimeEntity.sharetitle;
                    sharecontent = happyTimeEntity.sharecontent;
                    shareimage = happyTimeEntity.shareimage;
                }
                // The delete entry is offered only when the post's isdelete flag equals "1".
                showMorePopWindow(happyTimeEntity.shareurl, happyTimeEntity.messageid, happyTimeEntity.text, "0", happyTimeEntity.isdelete.equals("1"));
            }

            @Override
            public void onDailyDietEntityMore(DailyDietEntity dailyDietEntity, int postion) {
                showMorePopWindow(dailyDietEntity.shareurl, dailyDietEntity.messageid, dailyDietEntity.getShareDailyText(), "1", false);
            }
        });
        class_room_listview.getListView().setAdapter(adapter);
        class_room_listview.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                // Load-more applies only to the blog categories (0 and 1). Diet and week-plan
                // lists load with a single request.
                if (category == 0 || category == 1) {
                    onFooter();
                }
            }
        });
    }

    private void showSelectPop() {
        // Popup listing the four categories as radio buttons, shown below the title.
        final View v = View.inflate(this, R.layout.classroom_title_pop_layout, null);
        v.measure(0, 0);
        getTopTitle().measure(0, 0);
        ViewUtils.showPopWindow(v,
                getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT, -1, new ViewUtils.PopWindowCallBack() {
                    @Override
                    public void showPop(PopupWindow pop) {
                        // The popup is half the screen wide. Shifting it left by a quarter of the
                        // screen width, then right by half the title width, centres it under the
                        // title. For example, a 1080px screen and a 200px title give a 540px popup
                        // and an x offset of -270+100 = -170, putting the popup centre at 100, the
                        // title centre.
                        pop.showAsDropDown(getTopTitle(), -getResources().getDisplayMetrics().widthPixels / 4 + getTopTitle().getWidth() / 2, 0);
                    }

                    @Override
                    public void handle(final View inflaterView, final PopupWindow pop) {
                        RadioGroup group = (RadioGroup) inflaterView.findViewById(R.id.classroom_title_pop_radiogroup);
                        final RadioButton classroom_title_pop_1 = (RadioButton) inflaterView.findViewById(R.id.classroom_title_pop_1);
                        final RadioButton classroom_title_pop_2 = (RadioButton) inflaterView.findViewById(R.id.classroom_title_pop_2);
                        final RadioButton classroom_title_pop_3 = (RadioButton) inflaterView.findViewById(R.id.classroom_title_pop_3);
                        final RadioButton classroom_title_pop_4 = (RadioButton) inflaterView.findViewById(R.id.classroom_title_pop_4);
                        // Pre-checks the current category before the listener is attached, so this
                        // initial check does not trigger a reload.
                        setCheck(classroom_title_pop_1, classroom_title_pop_2, classroom_title_pop_3, classroom_title_pop_4);
                        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Maps the radio button to a category. Footer loading is enabled
                                // for categories 0 and 1 only, to match onFooterRefresh.
                                if (checkedId == R.id.classroom_title_pop_1) {//全部
                                    category = 0;
                                    class_room_listview.setFooterRefreshEnable(true);
                                } else if (checkedId == R.id.classroom_title_pop_2) {//班级空间
                                    category = 1;
                                    class_room_listview.setFooterRefreshEnable(true);
                                } else if (checkedId == R.id.classroom_title_pop_3) {//每日饮食
                                    category = 2;
                                    class_room_listview.setFooterRefreshEnable(false);
                                } else if (checkedId == R.id.classroom_title_pop_4) {//周计划
                                    category = 3;
                                    class_room_listview.setFooterRefreshEnable(false);
                                }
                                // The adapter must know the new category before the reload's
                                // results reach it.
                                if (adapter != null) {
                                    adapter.setCategoryType(category);
                                }
                                // Reloads the first page for the new category.
                                onSilent();
                                // Re-syncs the radios, title and adapter type with the category
                                // just chosen.
                                setCheck(classroom_title_pop_1, classroom_title_pop_2, classroom_title_pop_3, classroom_title_pop_4);
                                // Dismisses the popup 100 ms after the selection instead of at
                                // once.
                                inflaterView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pop.dismiss();
                                    }
                                }, 100);
                            }
                        });
                    }
                });
    }

    /**
     * Syncs the four radio buttons, the title and the adapter's display type with `category`.
     * Categories 0 and 1 both use adapter type 1, while 2 and 3 use types 2 and 3. Any other value
     * changes nothing.
     */
    public void setCheck(RadioButton check_1, RadioButton check_2, RadioButton check_3, RadioButton check_4) {
        if (category == 0) {//全部
            check_1.setChecked(true);
            check_2.setChecked(false);
            check_3.setChecked(false);
            check_4.setChecked(false);
            setTitleText("全部");
            adapter.setType(1);
        } else if (category == 1) {//班级空间
            check_1.setChecked(false);
            check_2.setChecked(true);
            check_3.setChecked(false);
            check_4.setChecked(false);
            setTitleText("班级空间");
            adapter.setType(1);
        } else if (category == 2) {//每日饮食
            check_1.setChecked(false);
            check_2.setChecked(false);
            check_3.setChecked(true);
            check_4.setChecked(false);
            setTitleText("每日饮食");
            adapter.setType(2);
        } else if (category == 3) {//周计划
            check_1.setChecked(false);
            check_2.setChecked(false);
            check_3.setChecked(false);
            check_4.setChecked(true);
            setTitleText("周计划");
            adapter.setType(3);
        }
    }

    /**
     * Common loader. sizetype 1 with messageid 0 asks for the first page, and sizetype 0 with the
     * `messid` cursor asks for the next one. The category argument picks the blog, recipe or
     * week-plan endpoint; any other category sends nothing.
     */
    private void loadClassRoomDate(final boolean isShowDialog, final boolean isRefresh, final boolean isCache, final int sizetype,
                                   final int messageid, final int type, final String parameter, final int category) {
        if (category == 0 || category == 1) {
            loadDateFromNet("classBlogApp.action", new ParamsListener() {
                @Override
                public void onAddParamsListener(LinkedHashMap<String, String> map) {
                    // The filter is sent only on the blog endpoint, and only when one is set. The
                    // recipe and week-plan requests ignore type and parameter.
                    if (!TextUtils.isEmpty(parameter)) {
                        map.put("parameter", parameter);
                    }
                    map.put("sizetype", String.valueOf(sizetype));
                    map.put("messageid", String.valueOf(messageid));
                    if (type != -1) {
                        map.put("type", String.valueOf(type));
                    }
                    map.put("category", String.valueOf(category));
                }

                @Override
                public void onAddIntercalateListener(WebServiceParams webServiceParams) {
                    // Gives the request the refresh view so the loader can end the pull animation.
                    // Blog loads also hold the finished state for 1500 ms.
                    webServiceParams.pullToRefreshView = class_room_listview.getRefreshView();
                    webServiceParams.isCache = isCache;
                    webServiceParams.isShowDialog = isShowDialog;
                    webServiceParams.isPullRefresh = isRefresh;
                    webServiceParams.refreshCompleteDelayTime = 1500;
                }
            }, new WebService.CallBack() {
                @Override
                public void success(JsonObject result) {
                    // A null result returns "" from analysisJson, so no message is shown. A
                    // message appears only on pull refresh with a non-empty notread: "0" gives the
                    // "no new content" text, and any other value, such as "5", gives "found 5 new
                    // items".
                    String notread = analysisJson(result, messageid);
                    if (isRefresh && !TextUtils.isEmpty(notread)) {
                        if (!notread.equals("0")) {
                            class_room_listview.showCompleteMessage("又发现了" + notread + "条新内容");
                        } else {
                            class_room_listview.showCompleteMessage("没有发现最新内容，去其它地逛逛吧");
                        }
                    }
                }

                @Override
                public void onDb(JsonObject result, WebService webService) {
                    // Cached or stored data is parsed the same way but never shows the new-content
                    // message.
                    analysisJson(result, messageid);
                }

                @Override
                public void failure(String result) {
                    // Skips the toast when the activity is finishing.
                    if (base != null && !isFinishing()) {
                        base.toast(result);
                    }
                }
            });
        } else if (category == 2) {
            loadDateFromNet("recipeApp.action", new ParamsListener() {
                @Override
                public void onAddParamsListener(LinkedHashMap<String, String> map) {
                    map.put("timetype", "2");
                    map.put("sizetype", String.valueOf(sizetype));
                    map.put("messageid", String.valueOf(messageid));
                }

                @Override
                public void onAddIntercalateListener(WebServiceParams webServiceParams) {
                    webServiceParams.pullToRefreshView = class_room_listview.getRefreshView();
                    webServiceParams.isCache = isCache;
                    webServiceParams.isShowDialog = isShowDialog;
                    webServiceParams.isPullRefresh = isRefresh;
                }
            }, new WebService.CallBack() {
                @Override
                public void success(JsonObject result) {
                    // Recipe rows go through the parser for the separate category endpoints, using
                    // daily-diet entities.
                    analysisPopFindJson(result, messageid, 2);
                }

                @Override
                public void onDb(JsonObject result, WebService webService) {
                    analysisPopFindJson(result, messageid, 2);
                }

                @Override
                public void failure(String result) {
                    if (base != null && !isFinishing()) {
                        base.toast(result);
                    }
                }
            });
        } else if (category == 3) {
            loadDateFromNet("weekPlanApp.action", new ParamsListener() {
                @Override
                public void onAddParamsListener(LinkedHashMap<String, String> map) {
                    map.put("sizetype", String.valueOf(sizetype));
                    map.put("messageid", String.valueOf(messageid));
                }

                @Override
                public void onAddIntercalateListener(WebServiceParams webServiceParams) {
                    webServiceParams.pullToRefreshView = class_room_listview.getRefreshView();
                    webServiceParams.isCache = isCache;
                    webServiceParams.isShowDialog = isShowDialog;
                    webServiceParams.isPullRefresh = isRefresh;
                }
            }, new WebService.CallBack() {
                @Override
                public void success(JsonObject result) {
                    // Week-plan rows use the same parser with category 3.
                    analysisPopFindJson(result, messageid, 3);
                }

                @Override
                public void onDb(JsonObject result, WebService webService) {
                    analysisPopFindJson(result, messageid, 3);
                }

                @Override
                public void failure(String result) {
                    if (base != null && !isFinishing()) {
                        base.toast(result);
                    }
                }
            });
        }
    }

    /**
     * Parses responses from the recipe and week-plan endpoints. A null json leaves the list and
     * the adapter untouched. An "info" array that is missing or empty still re-inits the adapter,
     * so a first page with no info ends up as an empty list.
     */
    private void analysisPopFindJson(JsonObject json, int messageid, int category) {
        if (json != null) {
            // messageid 0 means a first-page load, so earlier rows are dropped. Otherwise new rows
            // are appended.
            if (messageid == 0) {
                date.clear();
            }
            JsonArray jsonArray = GUtils.getAsJsonArray(json, "info");
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    if (category == 2) {
                        ClassRoomEntity entity = new ClassRoomEntity();
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        // Only the last element in the array updates `messid`, so the cursor ends
                        // on the final item of this response.
                        entity.setDate(analysisPopFindDailyDietEntity(jsonObject, i == jsonArray.size() - 1));
                        date.add(entity);
                    } else if (category == 3) {
                        ClassRoomEntity entity = new ClassRoomEntity();
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        entity.setDate(analysisPopFindWeekPlanEntity(jsonObject, i == jsonArray.size() - 1));
                        date.add(entity);
                    }
                }
                if (category == 2 || category == 3) {
                    // Sorts the whole accumulated list with ClassRoomEntity's own ordering, not
                    // just the rows added by this response.
                    Collections.sort(date, new Comparator<ClassRoomEntity>() {
                        @Override
                        public int compare(ClassRoomEntity lhs, ClassRoomEntity rhs) {
                            return lhs.compareTo(rhs);
                        }
                    });
                }
            }
            // Hands the same list instance to the adapter after every non-null parse.
            adapter.initData(date);
        }
    }

    /**
     * Parses blog responses. Pinned "toplist" items are appended first and "info" items after
     * them, both in server order. The method returns the "notread" count as a string, or "" when
     * the key or the result is absent.
     */
    private String analysisJson(JsonObject result, int messageid) {
        String notread = "";
        if (result != null) {
            if (messageid == 0) {
                date.clear();
            }
            notread = GUtils.getString(result, "notread", "");
            JsonArray topjsonArray = GUtils.getAsJsonArray(result, "toplist");
            if (topjsonArray != null && topjsonArray.size() > 0) {//置顶list
                for (int i = 0; i < topjsonArray.size(); i++) {
                    ClassRoomEntity entity = new ClassRoomEntity();
                    JsonObject jsonObject = topjsonArray.get(i).getAsJsonObject();
                    // A missing category defaults to "1", so the row is treated as a happy-time
                    // post. An empty value skips the row.
                    String category = GUtils.getString(jsonObject, "category", "1");
                    if (TextUtils.isEmpty(category)) {
                        continue;
                    }
                    // Categories "1", "4", "5", "6" and "7" all parse as happy-time posts, "2" as
                    // daily diet and "3" as week plan. Any other value is skipped without adding a
                    // row.
                    if (category.equals("1")) {
                        // The last pinned item also sets `messid`. A non-empty info list
                        // overwrites it later, so the cursor ends on the last info item when there
                        // is one.
                        entity.setDate(analysisHappyTimeEntity(jsonObject, i == topjsonArray.size() - 1));
                        date.add(entity);
                    } else if (category.equals("2")) {
                        entity.setDate(analysisDailyDietEntity(jsonObject, i == topjsonArray.size() - 1));
                        date.add(entity);
                    } else if (category.equals("3")) {
                        entity.setDate(analysisWeekPlanEntity(jsonObject, i == topjsonArray.size() - 1));
                        date.add(entity);
                    } else if (category.equals("4")) {
                        entity.setDate(analysisHappyTimeEntity(jsonObject, i == topjsonArray.size() - 1));
                        date.add(entity);
                    } else if (category.equals("5")) {
                        entity.setDate(analysisHappyTimeEntity(jsonObject, i == topjsonArray.size() - 1));
                        date.add(entity);
                    } else if (category.equals("6")) {
                        entity.setDate(analysisHappyTimeEntity(jsonObject, i == topjsonArray.size() - 1));
                        date.add(entity);
                    } else if (category.equals("7")) {
                        entity.setDate(analysisHappyTimeEntity(jsonObject, i == topjsonArray.size() - 1));
                        date.add(entity);
                    }
                }
            }
            // Same category dispatch as the pinned list. The last element decides the paging
            // cursor.
            JsonArray jsonArray = GUtils.getAsJsonArray(result, "info");
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    ClassRoomEntity entity = new ClassRoomEntity();
                    JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                    String category = GUtils.getString(jsonObject, "category", "1");
                    if (TextUtils.isEmpty(category)) {
                        continue;
                    }
                    if (category.equals("1")) {//快乐时光
                        entity.setDate(analysisHappyTimeEntity(jsonObject, i == jsonArray.size() - 1));
                        date.add(entity);
                    } else if (category.equals("2")) {//每日饮食
                        entity.setDate(analysisDailyDietEntity(jsonObject, i == jsonArray.size() - 1));
                        date.add(entity);
                    } else if (category.equals("3")) {//周计划
                        entity.setDate(analysisWeekPlanEntity(jsonObject, i == jsonArray.size() - 1));
                        date.add(entity);
                    } else if (category.equals("4")) {
                        entity.setDate(analysisHappyTimeEntity(jsonObject, i == jsonArray.size() - 1));
                        date.add(entity);
                    } else if (category.equals("5")) {
                        entity.setDate(analysisHappyTimeEntity(jsonObject, i == jsonArray.size() - 1));
                        date.add(entity);
                    } else if (category.equals("6")) {
                        entity.setDate(analysisHappyTimeEntity(jsonObject, i == jsonArray.size() - 1));
                        date.add(entity);
                    } else if (category.equals("7")) {
                        entity.setDate(analysisHappyTimeEntity(jsonObject, i == jsonArray.size() - 1));
                        date.add(entity);
                    }
                }
            }
            // Called even when both arrays are empty, so a first-page load with no items shows an
            // empty list.
            adapter.initData(date);
        }
        return notread;
    }

    /**
     * Copies one blog item's fields into a HappyTimeEntity. Missing keys fall back to "" or "0" as
     * given. When isSetMessageid is true, the item's messageid becomes the paging cursor.
     */
    private HappyTimeEntity analysisHappyTimeEntity(JsonObject jsonObject, boolean isSetMessageid) {
        HappyTimeEntity entity = new HappyTimeEntity();
        String category = GUtils.getString(jsonObject, "category", "");
        String jumpurl = GUtils.getString(jsonObject, "jumpurl", "");
        String goodsid = GUtils.getString(jsonObject, "goodsid", "");
        String goodstype = GUtils.getString(jsonObject, "goodstype", "");
        String backgroundimage = GUtils.getString(jsonObject, "backgroundimage", "");
        String paysuccessurl = GUtils.getString(jsonObject, "paysuccessurl", "");
        String payerrorurl = GUtils.getString(jsonObject, "payerrorurl", "");
        String iscaketopic = GUtils.getString(jsonObject, "iscaketopic", "0");
        String messageid = GUtils.getString(jsonObject, "messageid", "");
        String name = GUtils.getString(jsonObject, "name", "");
        String date = GUtils.getString(jsonObject, "date", "");
        String icon = GUtils.getString(jsonObject, "icon", "");
        // text and iszan are read through getStringNoTrim, unlike the other fields.
        String text = GUtils.getStringNoTrim(jsonObject, "text", "");
        String imagestype = GUtils.getString(jsonObject, "imagestype", "");
        String iscollection = GUtils.getString(jsonObject, "iscollection", "0");//是否收藏
        String comment = GUtils.getString(jsonObject, "comment", "");
        String zan = GUtils.getString(jsonObject, "zan", "0");
        String isprivateletter = GUtils.getString(jsonObject, "isprivateletter", "0");
        String isdelete = GUtils.getString(jsonObject, "isdelete", "0");
        String rewardnum = GUtils.getString(jsonObject, "rewardnum", "0");//打赏次数
        String imagesum = GUtils.getString(jsonObject, "imagesum", "0");
        String adtitle = GUtils.getString(jsonObject, "adtitle", "");
        String shareurl = GUtils.getString(jsonObject, "shareurl", "");
        String sharetitle = GUtils.getString(jsonObject, "sharetitle", "");
        String sharecontent = GUtils.getString(jsonObject, "sharecontent", "");
        String shareimage = GUtils.getString(jsonObject, "shareimage", "");
        String userroleid = GUtils.getString(jsonObject, "userroleid", "");
        String iszan = GUtils.getStringNoTrim(jsonObject, "iszan", "0");
        String urlindexs = GUtils.getString(jsonObject, "urlindexs", "0");

        // List fields: thumbnails, full images, their md5s and per-image taketimes. taketimes is
        // stored in `dates`.
        List<String> miniature = GUtils.getStringList(jsonObject, "miniature");
        List<String> images = GUtils.getStringList(jsonObject, "images");
        List<String> md5s = GUtils.getStringList(jsonObject, "md5s");
        List<String> taketimes = GUtils.getStringList(jsonObject, "taketimes");
        String iscomment = GUtils.getString(jsonObject, "iscomment");
        String studentid = GUtils.getString(jsonObject, "studentid");
        String caketips = GUtils.getString(jsonObject, "caketips");
        String caketotal = GUtils.getString(jsonObject, "caketotal");
        String cakenum = GUtils.getString(jsonObject, "cakenum");

        JoupUtils joupUtils = new JoupUtils();
        // The urlindexs string, "0" when absent, is turned into the entity's joup list by
        // JoupUtils.
        entity.joupEntityList = joupUtils.toList(urlindexs);

        entity.category = category;
        entity.jumpurl = jumpurl;
        entity.goodsid = goodsid;
        entity.goodstype = goodstype;
        entity.backgroundimage = backgroundimage;
        entity.paysuccessurl = paysuccessurl;
        entity.payerrorurl = payerrorurl;
        entity.iscaketopic = iscaketopic;
        entity.userroleid = userroleid;
        entity.messageid = messageid;
        entity.name = name;
        entity.md5 = md5s;
        entity.date = date;
        entity.dates = taketimes;
        entity.icon = icon;
        entity.text = text;
        entity.imagestype = imagestype;
        entity.iscollection = iscollection;
        entity.comment = comment;
        entity.zan = zan;
        entity.isprivateletter = isprivateletter;
        entity.isdelete = isdelete;
        entity.rewardnum = rewardnum;
        entity.imagesum = imagesum;
        entity.adtitle = adtitle;
        entity.shareurl = shareurl;
        entity.sharetitle = sharetitle;
        entity.sharecontent = sharecontent;
        entity.shareimage = shareimage;
        entity.iszan = iszan;
        entity.images = images;
        entity.miniature = miniature;
        // Integer.parseInt throws NumberFormatException for a non-numeric messageid, and the
        // exception would propagate out of the parse callback. An empty messageid is skipped,
        // leaving the cursor unchanged.
        if (isSetMessageid && !TextUtils.isEmpty(messageid)) {
            messid = Integer.parseInt(messageid);
        }
        entity.iscomment = iscomment;
        entity.studentid = studentid;
        entity.caketips = caketips;
        entity.caketotal = caketotal;
        entity.cakenum = cakenum;
        return entity;
    }

    /**
     * Builds a WeekPlanEntity from a week-plan endpoint row. It reads the same keys with the same
     * defaults as analysisWeekPlanEntity, and category defaults to "3".
     */
    private WeekPlanEntity analysisPopFindWeekPlanEntity(JsonObject jsonObject, boolean isSetMessageid) {
        WeekPlanEntity weekPlanEntity = new WeekPlanEntity();
        String category = GUtils.getString(jsonObject, "category", "3");
        String messageid = GUtils.getString(jsonObject, "messageid", "");
        String cyde = GUtils.getString(jsonObject, "cyde", "");
        String begin = GUtils.getString(jsonObject, "begin", "");
        String end = GUtils.getString(jsonObject, "end", "");
        String icon = GUtils.getString(jsonObject, "icon", "");
        String name = GUtils.getString(jsonObject, "name", "");
        String date = GUtils.getString(jsonObject, "date", "");
        String title = GUtils.getString(jsonObject, "title", "");
        String type = GUtils.getString(jsonObject, "type", "");
        String content = GUtils.getString(jsonObject, "content", "");
        String image = GUtils.getString(jsonObject, "image", "");
        String zan = GUtils.getString(jsonObject, "zan", "");
        String iszan = GUtils.getString(jsonObject, "iszan", "");
        String isdelete = GUtils.getString(jsonObject, "isdelete", "0");
        String shareurl = GUtils.getString(jsonObject, "shareurl", "");
        String classname = GUtils.getString(jsonObject, "classname", "");

        weekPlanEntity.category = category;
        weekPlanEntity.messageid = messageid;
        weekPlanEntity.cyde = cyde;
        weekPlanEntity.begin = begin;
        weekPlanEntity.end = end;
        weekPlanEntity.icon = icon;
        weekPlanEntity.name = name;
        weekPlanEntity.date = date;
        weekPlanEntity.title = title;
        weekPlanEntity.type = type;
        weekPlanEntity.content = content;
        weekPlanEntity.image = image;
        weekPlanEntity.zan = zan;
        weekPlanEntity.iszan = iszan;
        weekPlanEntity.isdelete = isdelete;
        weekPlanEntity.shareurl = shareurl;
        weekPlanEntity.classname = classname;
        // Updates the paging cursor only for the last row of the array.
        if (isSetMessageid && !TextUtils.isEmpty(messageid)) {
            messid = Integer.parseInt(messageid);
        }
        return weekPlanEntity;
    }

    /**
     * Builds a WeekPlanEntity for a blog-feed item of category "3". The field mapping is identical
     * to the week-plan endpoint parser.
     */
    private WeekPlanEntity analysisWeekPlanEntity(JsonObject jsonObject, boolean isSetMessageid) {
        WeekPlanEntity weekPlanEntity = new WeekPlanEntity();
        String category = GUtils.getString(jsonObject, "category", "3");
        String messageid = GUtils.getString(jsonObject, "messageid", "");
        String cyde = GUtils.getString(jsonObject, "cyde", "");
        String begin = GUtils.getString(jsonObject, "begin", "");
        String end = GUtils.getString(jsonObject, "end", "");
        String icon = GUtils.getString(jsonObject, "icon", "");
        String name = GUtils.getString(jsonObject, "name", "");
        String date = GUtils.getString(jsonObject, "date", "");
        String title = GUtils.getString(jsonObject, "title", "");
        String type = GUtils.getString(jsonObject, "type", "");
        String content = GUtils.getString(jsonObject, "content", "");
        String image = GUtils.getString(jsonObject, "image", "");
        String zan = GUtils.getString(jsonObject, "zan", "");
        String iszan = GUtils.getString(jsonObject, "iszan", "");
        String isdelete = GUtils.getString(jsonObject, "isdelete", "0");
        String shareurl = GUtils.getString(jsonObject, "shareurl", "");
        String classname = GUtils.getString(jsonObject, "classname", "");

        weekPlanEntity.category = category;
        weekPlanEntity.messageid = messageid;
        weekPlanEntity.cyde = cyde;
        weekPlanEntity.begin = begin;
        weekPlanEntity.end = end;
        weekPlanEntity.icon = icon;
        weekPlanEntity.name = name;
        weekPlanEntity.date = date;
        weekPlanEntity.title = title;
        weekPlanEntity.type = type;
        weekPlanEntity.content = content;
        weekPlanEntity.image = image;
        weekPlanEntity.zan = zan;
        weekPlanEntity.iszan = iszan;
        weekPlanEntity.isdelete = isdelete;
        weekPlanEntity.shareurl = shareurl;
        weekPlanEntity.classname = classname;
        if (isSetMessageid && !TextUtils.isEmpty(messageid)) {
            messid = Integer.parseInt(messageid);
        }
        return weekPlanEntity;
    }

    /**
     * Builds a DailyDietEntity from a recipe endpoint row. Unlike the blog variant, it reads
     * "content" and "type" directly and does not read shareurl or commentnumber, so those keep the
     * entity's defaults.
     */
    private DailyDietEntity analysisPopFindDailyDietEntity(JsonObject jsonObject, boolean isSetMessageid) {
        DailyDietEntity dailyEntity = new DailyDietEntity();
        String category = GUtils.getString(jsonObject, "category", "2");
        String messageid = GUtils.getString(jsonObject, "messageid", "");
        String icon = GUtils.getString(jsonObject, "icon", "");
        String content = GUtils.getString(jsonObject, "content", "");
        String name = GUtils.getString(jsonObject, "name", "");
        String date = GUtils.getString(jsonObject, "date", "");
        String type = GUtils.getString(jsonObject, "type", "");
        String title = GUtils.getString(jsonObject, "title", "");
        String iszan = GUtils.getString(jsonObject, "iszan", "");
        String isdelete = GUtils.getString(jsonObject, "isdelete", "0");
        String zan = GUtils.getString(jsonObject, "zan", "");
        JsonArray timetablesjsonArray = GUtils.getAsJsonArray(jsonObject, "timetables");

        dailyEntity.category = category;
        dailyEntity.messageid = messageid;
        dailyEntity.icon = icon;
        dailyEntity.content = content;
        dailyEntity.name = name;
        dailyEntity.date = date;
        dailyEntity.type = type;
        dailyEntity.title = title;
        dailyEntity.iszan = iszan;
        dailyEntity.isdelete = isdelete;
        dailyEntity.zan = zan;
        // The entity's timetables list is cleared and refilled only when the array has entries.
        // Otherwise it keeps whatever a new DailyDietEntity starts with.
        if (timetablesjsonArray != null && timetablesjsonArray.size() > 0) {
            dailyEntity.timetables.clear();
            for (int j = 0; j < timetablesjsonArray.size(); j++) {
                JsonObject timetablesjson = timetablesjsonArray.get(j).getAsJsonObject();
                String timetables_content = GUtils.getString(timetablesjson, "content", "");
                String timetables_type = GUtils.getString(timetablesjson, "type", "");
                String timetables_image = GUtils.getString(timetablesjson, "image", "");
                String timetables_miniature = GUtils.getString(timetablesjson, "miniature", "");
                // Each meal entry carries content, type, image and miniature strings, with "" for
                // any missing key.
                Timetables timetables = new Timetables(timetables_content, timetables_type, timetables_image, timetables_miniature);
                dailyEntity.timetables.add(timetables);
            }
        }
        if (isSetMessageid && !TextUtils.isEmpty(messageid)) {
            messid = Integer.parseInt(messageid);
        }
        return dailyEntity;
    }

    /**
     * Builds a DailyDietEntity for a blog-feed item of category "2". The "week" key is stored in
     * the entity's type field, and shareurl and commentnumber are also read.
     */
    private DailyDietEntity analysisDailyDietEntity(JsonObject jsonObject, boolean isSetMessageid) {
        DailyDietEntity dailyEntity = new DailyDietEntity();
        String category = GUtils.getString(jsonObject, "category", "2");
        String messageid = GUtils.getString(jsonObject, "messageid", "");
        String icon = GUtils.getString(jsonObject, "icon", "");
        String name = GUtils.getString(jsonObject, "name", "");
        String date = GUtils.getString(jsonObject, "date", "");
        String title = GUtils.getString(jsonObject, "title", "");
        String commentnumber = GUtils.getString(jsonObject, "commentnumber", "");
        String iszan = GUtils.getString(jsonObject, "iszan", "");
        String isdelete = GUtils.getString(jsonObject, "isdelete", "0");
        String zan = GUtils.getString(jsonObject, "zan", "");
        String week = GUtils.getString(jsonObject, "week", "");
        String shareurl = GUtils.getString(jsonObject, "shareurl", "");
        JsonArray timetablesjsonArray = GUtils.getAsJsonArray(jsonObject, "timetables");

        dailyEntity.category = category;
        dailyEntity.messageid = messageid;
        dailyEntity.icon = icon;
        dailyEntity.name = name;
        dailyEntity.date = date;
        dailyEntity.title = title;
        dailyEntity.type = week;
        dailyEntity.commentnumber = commentnumber;
        dailyEntity.iszan = iszan;
        dailyEntity.isdelete = isdelete;
        dailyEntity.zan = zan;
        dailyEntity.shareurl = shareurl;
        // Same timetable rebuild as the recipe parser.
        if (timetablesjsonArray != null && timetablesjsonArray.size() > 0) {
            dailyEntity.timetables.clear();
            for (int j = 0; j < timetablesjsonArray.size(); j++) {
                JsonObject timetablesjson = timetablesjsonArray.get(j).getAsJsonObject();
                String timetables_content = GUtils.getString(timetablesjson, "content", "");
                String timetables_type = GUtils.getString(timetablesjson, "type", "");
                String timetables_image = GUtils.getString(timetablesjson, "image", "");
                String timetables_miniature = GUtils.getString(timetablesjson, "miniature", "");
                Timetables timetables = new Timetables(timetables_content, timetables_type, timetables_image, timetables_miniature);
                dailyEntity.timetables.add(timetables);
            }
        }
        if (isSetMessageid && !TextUtils.isEmpty(messageid)) {
            messid = Integer.parseInt(messageid);
        }
        return dailyEntity;
    }

    /**
     * First load: dialog shown, not a pull refresh, cache allowed, first page (sizetype 1,
     * messageid 0).
     */
    @Override
    public void onInit() {
        loadClassRoomDate(true, false, true, 1, 0, type, parameter, category);
    }

    /**
     * Pull-down refresh: no dialog, marked as a pull refresh so the new-content message can show,
     * cache not used, first page.
     */
    @Override
    public void onHeader() {
        loadClassRoomDate(false, true, false, 1, 0, type, parameter, category);
    }

    /**
     * Load more: no dialog, marked as a refresh, cache allowed, next page after `messid`, with the
     * current filter and category.
     */
    @Override
    public void onFooter() {
        loadClassRoomDate(false, true, true, 0, messid, type, parameter, category);
    }

    /**
     * Passes the same arguments as onInit. It is used after a category switch.
     */
    @Override
    public void onSilent() {
        loadClassRoomDate(true, false, true, 1, 0, type, parameter, category);
    }

    /**
     * Share text and image for happy-time posts. They are filled by onHappyTimeEntityMore just
     * before the popup opens.
     */
    String sharetitle = "";
    String sharecontent = "";
    String shareimage = "";
    /**
     * Posts results from the image-download thread back to the main thread, where the share call
     * is made.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * type selects the share content: "0" uses the stored happy-time title, text and image, while
     * "1", "2" and "3" use a fixed title from ShareUtils with the item text. flag is 0 for the
     * WeChat chat button and 1 for the Moments button.
     */
    public void shareWithType(final String url, final String content, final String type, final int flag) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("0")) {
                // When there is an image, it is fetched at 540x540 on a new thread, and the share
                // then runs on the main thread through the handler. With no image, the share
                // happens at once with a null bitmap.
                if (!TextUtils.isEmpty(shareimage)) {
                    new Thread() {
                        @Override
                        public void run() {
                            final Bitmap bitmap = ShareUtils.getBitmapFromUrl(shareimage, 540, 540);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShareUtils.shareToWeixin(getLocalContext(), sharetitle, sharecontent, url, bitmap, flag);
                                }
                            });
                        }
                    }.start();
                } else {
                    ShareUtils.shareToWeixin(getLocalContext(), sharetitle, sharecontent, url, null, flag);
                }
            } else if (type.equals("1")) {
                ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getRecipeTitle(getLocalContext()), ShareUtils.getContent(content), url, null, flag);
            } else if (type.equals("2")) {
                ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getWeekTitle(getLocalContext()), ShareUtils.getContent(content), url, null, flag);
            } else if (type.equals("3")) {
                ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getSchoolNotificationTitle(getLocalContext()), ShareUtils.getContent(content), url, null, flag);
            }
        }
    }

    /**
     * Bottom sheet of actions for one feed item. id is the item's messageid, type is the
     * share/report code and isCanDelete shows the delete row. Every action closes the sheet.
     */
    public void showMorePopWindow(final String url, final String id, final String content, final String type, final boolean isCanDelete) {
        View v = View.inflate(this, R.layout.classroom_more_pop_layout, null);
        ViewUtils.showPopWindow(v,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {
                    @Override
                    public void showPop(PopupWindow pop) {
                        View v = getWindow().getDecorView().findViewById(android.R.id.content);
                        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        // Dims the background for 400 ms. The dismiss listener below removes the
                        // dim with the same duration.
                        showDimBg(400);
                    }

                    @Override
                    public void handle(View inflaterView, final PopupWindow pop) {
                        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                dismissDimBg(400);
                            }
                        });
                        final TextView classroom_more_cancel = (TextView) inflaterView.findViewById(R.id.classroom_more_cancel);
                        final LinearLayout classroom_more_weixin = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_weixin);
                        final LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_pengyouquan);
                        final LinearLayout classroom_more_jubao = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_jubao);
                        final LinearLayout classroom_more_delete = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_delete);
                        final LinearLayout lin_delete = (LinearLayout) inflaterView.findViewById(R.id.lin_delete);
                        // The delete row is hidden unless the post allows deletion.
                        if (isCanDelete) {
                            lin_delete.setVisibility(View.VISIBLE);
                        }
                        ViewUtils.setEdgeWithView(ClassRoomActivity.this, classroom_more_cancel, 0, 0, "#c4c4c4", "#ffffff", true);
                        classroom_more_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop.dismiss();
                            }
                        });
                        classroom_more_weixin.setOnClickListener(new View.OnClickListener() {//微信
                            @Override
                            public void onClick(View v) {
                                // An item without a share URL shows a toast instead of sharing.
                                if (!TextUtils.isEmpty(url)) {
                                    shareWithType(url, content, type, 0);
                                } else {
                                    base.toast("暂无分享地址");
                                }
                                pop.dismiss();
                            }
                        });
                        classroom_more_pengyouquan.setOnClickListener(new View.OnClickListener() {//朋友圈
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(url)) {
                                    shareWithType(url, content, type, 1);
                                } else {
                                    base.toast("暂无分享地址");
                                }
                                pop.dismiss();
                            }
                        });
                        classroom_more_jubao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reports the item, sending the current user's name as poster
                                // together with the item's type code and text.
                                complaintApp(id, getMyInfo().getName(), type, content);
                                pop.dismiss();
                            }
                        });
                        classroom_more_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletion asks for confirmation first. Only the right button
                                // calls deleteTask, and the sheet closes while the dialog stays
                                // open.
                                final MaterialDialog dialog = new MaterialDialog(getLocalContext());
                                dialog.content("确定要删除?");
                                dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
                                    @Override
                                    public void onBtnLeftClick() {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
                                    @Override
                                    public void onBtnRightClick() {
                                        deleteTask(id);
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                pop.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * Sends a report for one item with a "submitting" dialog. Stored or cached results are ignored
     * because onDb is empty.
     */
    private void complaintApp(final String messageid, final String poster, final String type, final String content) {
        loadDateFromNet("complaintApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> map) {
                map.put("messageid", messageid);
                map.put("poster", poster);
                map.put("type", type);
                map.put("content", content);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams webServiceParams) {
                webServiceParams.isShowDialog = true;
                webServiceParams.DialogMessage = "正在提交...";
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                base.toast("举报成功");
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    /**
     * Deletes one post by messageid. On success the list is emptied and the first page is
     * reloaded.
     */
    private void deleteTask(final String messageid) {
        loadDateFromNet("delClassBlogApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> map) {
                map.put("messageid", messageid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams webServiceParams) {
                webServiceParams.isDialogType = true;
                webServiceParams.isShowDialog = true;
                webServiceParams.DialogMessage = "正在删除该条记录";
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                base.toast("删除成功，正在刷新");
                // Empties the shared list before the reload. onInit's first-page parse clears it
                // again once data arrives.
                date.clear();
                onInit();
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    /**
     * Maps the stored role code to a RoleType, checking parent, then teacher, then dean. An
     * unknown code falls back to PATRIARCH.
     */
    protected RoleType getRoleType() {
        return pre.getRoleType().equals(RoleType.PATRIARCH.ecode) ? RoleType.PATRIARCH :
                pre.getRoleType().equals(RoleType.TEACHER.ecode) ? RoleType.TEACHER :
                        pre.getRoleType().equals(RoleType.DEAN.ecode) ? RoleType.DEAN : RoleType.PATRIARCH;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0 reloads the first page.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            onInit();
        }
    }

    @Override
    public void onRefresh(String type, Object obj) {
        // Reacts only to the "blog" refresh key, the same key passed to showUploadTipDialog in
        // onCreate. Other keys are ignored.
        if (!TextUtils.isEmpty(type) && type.equals("blog")) {
            onInit();
        }
    }
}
