/*
 * Shows one week's kindergarten recipe list and lets the user share, edit or delete an entry, with
 * behaviour that varies by role. The lazy lifecycle first builds the list and its header in
 * onCreateViewLazy and then loads through loadData. loadData passes each response to doJson, which
 * parses it, filters the entries into dealdata with dealData and isAfterNow, feeds the adapter and
 * redraws the header with refreshHeaderView. The adapter's more-click opens showMorePopWindow,
 * whose actions share via shareWithType, open DietEditActivity or call deleteRecipe, which reloads
 * on success. onRefresh lets other screens trigger a reload or switch the header into expert mode.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.DietEditEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RecipeReadEntity;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.core.ReadRecipeActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DietEditActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.ProDietActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.RecipeAdapter;
import com.torrelia.parent.kindergarten.ui.fragment.lazy.MyLazyFragment;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements IRefresh with four load entry points that differ only in the flags they hand to
 * loadData; each of them requests the week held in weekType.
 */
public class WriteRecipeFragment extends MyLazyFragment implements IRefresh {

    private RefreshListView recipe_listview;
    private LinearLayout llNoData;
    /**
     * headerview is inflated by initHeaderView and holds the banner image, the expert-status row
     * and its text; it is added to the list at most once.
     */
    private View headerview, v;
    private RelativeLayout recipe_header_rela;
    private RecipeAdapter adapter;
    private FrescoImageView bannerImage;
    /**
     * Both are copied from the latest response in doJson; introduceurl also decides whether the
     * banner gets a click listener at all.
     */
    private String introduceurl, bannerimage;
    /**
     * Kept after parsing so the more-popup can read the response-wide share content.
     */
    private RecipeReadEntity resultEntity;
    /**
     * Both come from the response, where only the string "1" counts as true; isopen also picks
     * which header variant refreshHeaderView draws, and the open_pro_diet_success event forces it
     * to true.
     */
    private boolean isopen, isupdate;
    private TextView tv_diet_status;
    /**
     * Sent to the server as timetype; 1, 2 and 3 give the header the prefixes 上周, 本周 and 下周, and
     * any other value gets no prefix.
     */
    private int weekType;//上周 本周 下周
    /**
     * Raw day entries from the latest response; the field is repointed to the new response's list
     * on every load.
     */
    private List<RecipeReadEntity.InfoEntity> date;
    /**
     * Filtered copies shown in the list; this same list object is given to RecipeAdapter at
     * construction and refilled in place by dealData.
     */
    private List<RecipeReadEntity.InfoEntity> dealdata;

    /**
     * Defaults to week 1 and creates both lists up front, so the adapter can be built over
     * dealdata before any response arrives.
     */
    public WriteRecipeFragment() {
        weekType = 1;
        date = new ArrayList<>();
        dealdata = new ArrayList<>();
    }


    /**
     * Takes effect on the next loadData call and on the weekType match in onRefresh; a request
     * that is already running keeps the old value.
     */
    public void setWeekType(int weekType) {
        this.weekType = weekType;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before lazyLoadData, because loadData and doJson use the list, adapter and no-data
     * view that initView sets up here.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.read_recipe_activity);
        initView(getContentView());
    }


    /**
     * The first lazy load goes through onInit, so a progress dialog is shown.
     */
    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        onInit();
    }


    /**
     * isZhuanJiaRecipe is the response's isopen flag (or true when called from onRefresh) and
     * switches between the expert text row and the image banner; openurl is the page a parent
     * opens from the text row.
     */
    private void refreshHeaderView(final boolean isZhuanJiaRecipe, final boolean isupdate, final String openurl) {
        if (isZhuanJiaRecipe) {//是专家食谱
            recipe_header_rela.setVisibility(View.VISIBLE);
            bannerImage.setVisibility(View.GONE);
            // Each role callback installs its own text and click behaviour on the text row.
            switRoleType(new RoleTypeCallBack() {

                @Override
                public void onPatriarch(RoleType role) {
                    // Parents get a click target only when a URL came back, and the status text is
                    // not set for them.
                    if (!TextUtils.isEmpty(openurl)) {
                        recipe_header_rela.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.startWebActivity(getActivity(), "专家食谱", openurl);
                            }
                        });
                    }
                }

                @Override
                public void onTeacher(RoleType role) {
                    // Example: weekType 2 with isupdate true gives "本周" followed by
                    // "专家食谱内容已更新,点我查看"; with isupdate false the suffix is "专家食谱内容暂未上传,请等待".
                    StringBuffer status = new StringBuffer("");
                    if (isupdate) {
                        if (weekType == 1) {
                            status.append("上周");
                        } else if (weekType == 2) {
                            status.append("本周");
                        } else if (weekType == 3) {
                            status.append("下周");
                        }
                        status.append("专家食谱内容已更新,点我查看");
                    } else {
                        if (weekType == 1) {
                            status.append("上周");
                        } else if (weekType == 2) {
                            status.append("本周");
                        } else if (weekType == 3) {
                            status.append("下周");
                        }
                        status.append("专家食谱内容暂未上传,请等待");
                    }
                    tv_diet_status.setText(status);
                    recipe_header_rela.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Teachers open ProDietActivity for the same week this fragment shows.
                            Intent intent = new Intent(getActivity(), ProDietActivity.class);
                            intent.putExtra("weektype", weekType);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onDean(RoleType role) {
                    // Deans get the same status text and the same ProDietActivity link as
                    // teachers.
                    StringBuffer status = new StringBuffer("");
                    if (isupdate) {
                        if (weekType == 1) {
                            status.append("上周");
                        } else if (weekType == 2) {
                            status.append("本周");
                        } else if (weekType == 3) {
                            status.append("下周");
                        }
                        status.append("专家食谱内容已更新,点我查看");
                    } else {
                        if (weekType == 1) {
                            status.append("上周");
                        } else if (weekType == 2) {
                            status.append("本周");
                        } else if (weekType == 3) {
                            status.append("下周");
                        }
                        status.append("专家食谱内容暂未上传,请等待");
                    }
                    tv_diet_status.setText(status);
                    recipe_header_rela.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(getActivity(), ProDietActivity.class);
                            intent.putExtra("weektype", weekType);
                            startActivity(intent);
                        }
                    });
                }
            });

        } else {
            // Banner mode hides the text row and shows bannerimage from the last response at a
            // fixed 0.31 aspect ratio.
            recipe_header_rela.setVisibility(View.GONE);
            bannerImage.setVisibility(View.VISIBLE);
            bannerImage.setAspectRatio(0.31f);
            bannerImage.setImageUri(bannerimage);
            // No click listener is attached when the response has no introduceurl.
            if (!TextUtils.isEmpty(introduceurl)) {
                bannerImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switRoleType(new RoleTypeCallBack() {

                            @Override
                            public void onPatriarch(RoleType role) {
                                // Parents and teachers always pass false as the last flag.
                                IntentUtils.startWebActivity(getActivity(), "专家食谱", introduceurl, false);
                            }

                            @Override
                            public void onTeacher(RoleType role) {
                                IntentUtils.startWebActivity(getActivity(), "专家食谱", introduceurl, false);
                            }

                            @Override
                            public void onDean(RoleType role) {
                                // Only the dean passes a variable flag: !isopen. It is true
                                // whenever this branch is reached from doJson, because doJson
                                // takes this branch only when isopen is false.
                                IntentUtils.startWebActivity(getActivity(), "专家食谱", introduceurl, !isopen);
                            }

                        });
                    }
                });
            }
        }
    }

    private void initView(View v) {
        recipe_listview = (RefreshListView) v.findViewById(R.id.recipe_listview);
        llNoData = (LinearLayout) v.findViewById(R.id.ll_no_data);
        initHeaderView();
        // Adds the header only if the list has none yet, so it is never stacked twice.
        if (recipe_listview.getListView().getHeaderViewsCount() == 0) {
            recipe_listview.getListView().addHeaderView(headerview);
        }
        // Light grey dividers 8dp high separate the day cards.
        recipe_listview.getListView().setDivider(new ColorDrawable(0XFFEEEEEE));
        recipe_listview.getListView().setDividerHeight(Utils.dp2px(getActivity(), 8));
        // Only pull-down refresh is enabled; the footer callback below is left empty to match.
        recipe_listview.setFooterRefreshEnable(false);


        setRefreshViewTime(recipe_listview.getRefreshView());

        // The adapter is bound to dealdata, the list that dealData refills, so that list reference
        // must stay the same for the life of the fragment.
        adapter = new RecipeAdapter(getActivity(), dealdata, R.layout.recipe_list_item);
        recipe_listview.setRefreshListener(new XRefreshListener() {
            @Override
            public void onFooterRefresh() {

            }

            @Override
            public void onHeaderRefresh() {
                // Pull-down goes through onHeader, which is loadData with isRefresh true.
                onHeader();
            }
        });
        recipe_listview.getListView().setAdapter(adapter);


    }

    private void initHeaderView() {
        // Caches the header views that refreshHeaderView later updates.
        headerview = View.inflate(getContext(), R.layout.recipe_readlist_headerview, null);
        bannerImage = (FrescoImageView) headerview.findViewById(R.id.recipe_header_image);
        recipe_header_rela = (RelativeLayout) headerview.findViewById(R.id.recipe_header_rela);
        tv_diet_status = (TextView) headerview.findViewById(R.id.tv_diet_status);

    }

    @Override
    public void onInit() {
        loadData(weekType, false, true, false);
    }

    @Override
    public void onHeader() {
        loadData(weekType, false, false, true);
    }

    @Override
    public void onFooter() {
        loadData(weekType, false, false, true);
    }

    @Override
    public void onSilent() {
        loadData(weekType, false, false, false);
    }

    /**
     * Requests recipeNewApp.action for the given timetype; none of this class's callers sets
     * isCache. Both a network success and the onDb callback are parsed by doJson, while failures
     * do nothing, so the previous list stays on screen.
     */
    public void loadData(final int timetype, final boolean isCache, final boolean isShowDialog, final boolean isRefresh) {
        loadDateFromNet("recipeNewApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("timetype", String.valueOf(timetype));
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // The refresh view is read each time a request is built, so initView must already
                // have run.
                intercalate.pullToRefreshView = recipe_listview.getRefreshView();
                intercalate.isCache = isCache;
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isRefresh;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                doJson(result);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
                doJson(result);
            }

            @Override
            public void failure(String result) {

            }
        });
    }

    private void doJson(JsonObject result) {
        resultEntity = GUtils.fromJson(result.toString(), RecipeReadEntity.class);
        // isopen and isupdate are true only for the exact string "1"; any other value, including
        // null, gives false.
        isopen = "1".equals(resultEntity.isopen);
        isupdate = "1".equals(resultEntity.isupdate);
        // The host activity is cast to ReadRecipeActivity to share isopen with it, so this
        // fragment must be hosted there.
        if (!getActivity().isFinishing()) {
            ((ReadRecipeActivity) getActivity()).isopen = isopen;
        }
        introduceurl = resultEntity.introduceurl;
        bannerimage = resultEntity.bannerimage;
        // The previous response's list is emptied, then the field is repointed to the new
        // response's list.
        if (date != null) {
            date.clear();
        }
        this.date = resultEntity.info;
        // dealData must refill dealdata before the adapter is handed it and before the empty check
        // runs.
        dealData();
        adapter.initData(dealdata);
        // An empty filtered list shows the no-data view, even though the header stays in the list.
        if (dealdata.size() <= 0) {
            llNoData.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.GONE);
        }
        adapter.setIsopen(isopen);
        // isopen picks the header variant: the expert text row when true, the banner when false.
        refreshHeaderView(isopen, isupdate, introduceurl);
        // The more-click listener is replaced on every load, so it always works with the latest
        // resultEntity.
        adapter.setOnMoreClickListener(new RecipeAdapter.OnMoreClickListener() {
            @Override
            public void onClick(RecipeReadEntity.InfoEntity recipeReadEntity, final int position) {
                boolean isDelete;
                // Entry flags, like the response flags, are true only for "1"; they decide whether
                // the popup offers delete and edit.
                if (recipeReadEntity.isdelete != null && recipeReadEntity.isdelete.equals("1")) {
                    isDelete = true;
                } else {
                    isDelete = false;
                }
                boolean isEdit;
                if (recipeReadEntity.isedit != null && recipeReadEntity.isedit.equals("1")) {
                    isEdit = true;
                } else {
                    isEdit = false;
                }
                String showdate = recipeReadEntity.date;
                // Type "1" always selects the recipe branch of shareWithType.
                showMorePopWindow(recipeReadEntity.shareurl, recipeReadEntity.messageid, showdate, resultEntity.getShareContent(), "1", isDelete,isEdit,recipeReadEntity);
            }
        });

    }

    /**
     * Copies selected fields of each non-null entry into a new InfoEntity; the timetables list is
     * shared by reference, not duplicated. Entries dated today or later pass through the role
     * check: parents keep them only when they have meals, while teachers and deans keep them all.
     * Earlier or undated entries are kept only when they have meals, whatever the role. Example:
     * today with no timetables is dropped for a parent and kept for a teacher; yesterday with no
     * timetables is dropped for every role.
     */
    private void dealData() {
        // A null list in the response leaves dealdata exactly as it was, without clearing it.
        if (date != null) {
            dealdata.clear();
            for (int i = 0; i < date.size(); i++) {
                final RecipeReadEntity.InfoEntity infoEntity = date.get(i);
                if (infoEntity != null) {
                    if (isAfterNow(infoEntity.date)) {
                        switRoleType(new RoleTypeCallBack() {

                            @Override
                            public void onPatriarch(RoleType role) {//家长只保留今日及之后有食谱的日期
                                if (infoEntity.timetables != null && infoEntity.timetables.size() > 0) {
                                    RecipeReadEntity.InfoEntity dealInfoEntity = new RecipeReadEntity.InfoEntity();
                                    dealInfoEntity.messageid = infoEntity.messageid;
                                    dealInfoEntity.date = infoEntity.date;
                                    dealInfoEntity.type = infoEntity.type;
                                    dealInfoEntity.isexpert = infoEntity.isexpert;
                                    dealInfoEntity.isdelete = infoEntity.isdelete;
                                    dealInfoEntity.isedit = infoEntity.isedit;
                                    dealInfoEntity.shareurl = infoEntity.shareurl;
                                    dealInfoEntity.timetables = infoEntity.timetables;
                                    dealdata.add(dealInfoEntity);
                                }
                            }

                            @Override
                            public void onTeacher(RoleType role) {
                                RecipeReadEntity.InfoEntity dealInfoEntity = new RecipeReadEntity.InfoEntity();
                                dealInfoEntity.messageid = infoEntity.messageid;
                                dealInfoEntity.date = infoEntity.date;
                                dealInfoEntity.type = infoEntity.type;
                                dealInfoEntity.isexpert = infoEntity.isexpert;
                                dealInfoEntity.isdelete = infoEntity.isdelete;
                                dealInfoEntity.isedit = infoEntity.isedit;
                                dealInfoEntity.shareurl = infoEntity.shareurl;
                                dealInfoEntity.timetables = infoEntity.timetables;
                                dealdata.add(dealInfoEntity);
                            }

                            @Override
                            public void onDean(RoleType role) {
                                RecipeReadEntity.InfoEntity dealInfoEntity = new RecipeReadEntity.InfoEntity();
                                dealInfoEntity.messageid = infoEntity.messageid;
                                dealInfoEntity.date = infoEntity.date;
                                dealInfoEntity.type = infoEntity.type;
                                dealInfoEntity.isexpert = infoEntity.isexpert;
                                dealInfoEntity.isdelete = infoEntity.isdelete;
                                dealInfoEntity.isedit = infoEntity.isedit;
                                dealInfoEntity.shareurl = infoEntity.shareurl;
                                dealInfoEntity.timetables = infoEntity.timetables;
                                dealdata.add(dealInfoEntity);
                            }
                        });
                    } else {
                        if (infoEntity.timetables != null && infoEntity.timetables.size() > 0) {
                            RecipeReadEntity.InfoEntity dealInfoEntity = new RecipeReadEntity.InfoEntity();
                            dealInfoEntity.messageid = infoEntity.messageid;
                            dealInfoEntity.date = infoEntity.date;
                            dealInfoEntity.type = infoEntity.type;
                            dealInfoEntity.isexpert = infoEntity.isexpert;
                            dealInfoEntity.isdelete = infoEntity.isdelete;
                            dealInfoEntity.isedit = infoEntity.isedit;
                            dealInfoEntity.shareurl = infoEntity.shareurl;
                            dealInfoEntity.timetables = infoEntity.timetables;
                            dealdata.add(dealInfoEntity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the parsed date is later than now or falls on today's calendar day; an
     * empty string gives false. Example: a date parsed as midnight today is not after the current
     * time, but its year, month and day match today's, so it counts; midnight yesterday fails both
     * tests.
     */
    private boolean isAfterNow(String strdate) {
        boolean isAfter = false;
        if (TextUtils.isEmpty(strdate)) {
            return isAfter;
        } else {
            if (!TextUtils.isEmpty(strdate)) {
                Date date = CalendarUtil.strToDate(strdate);
                Calendar desCalendar = Calendar.getInstance();
                desCalendar.setTime(date);
                Calendar nowCalendar = Calendar.getInstance();
                if (desCalendar.after(nowCalendar)) {
                    isAfter = true;
                } else {
                    // This same-day comparison keeps today's entry even when its parsed time has
                    // already passed.
                    int nowyear = nowCalendar.get(Calendar.YEAR);
                    int nowmonth = nowCalendar.get(Calendar.MONTH);
                    int nowday = nowCalendar.get(Calendar.DAY_OF_MONTH);
                    int desyear = desCalendar.get(Calendar.YEAR);
                    int desmonth = desCalendar.get(Calendar.MONTH);
                    int desday = desCalendar.get(Calendar.DAY_OF_MONTH);
                    if (nowyear == desyear && nowmonth == desmonth && nowday == desday) {
                        isAfter = true;
                    } else {
                        isAfter = false;
                    }
                }
            }
            return isAfter;
        }

    }

    /**
     * type chooses the title and whether content and a thumbnail are used. "1" builds a recipe
     * title from showdate, ignores content and sends home_diet_icon compressed with 120 as the
     * image; "0", "2" and "3" use their own titles with content and no image; any other or empty
     * type shares nothing. flag is passed through unchanged: 0 from the weixin row, 1 from the
     * pengyouquan row.
     */
    public void shareWithType(String url, String showdate, String content, String type, int flag) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("0")) {
                ShareUtils.shareToWeixin(getActivity(), ShareUtils.getBlogTitle(getActivity()),
                        ShareUtils.getContent(content), url, null, flag);
            } else if (type.equals("1")) {//食谱分享
                ShareUtils.shareToWeixin(getActivity(), ShareUtils.getRecipeTitle(getActivity(), showdate),
                        ShareUtils.getContent(), url, ImageUtils.compressImageFromResouce(getActivity(), R.drawable.home_diet_icon, 120), flag);
            } else if (type.equals("2")) {
                ShareUtils.shareToWeixin(getActivity(), ShareUtils.getWeekTitle(getActivity()),
                        ShareUtils.getContent(content), url, null, flag);
            } else if (type.equals("3")) {
                ShareUtils.shareToWeixin(getActivity(), ShareUtils.getSchoolNotificationTitle(getActivity()),
                        ShareUtils.getContent(content), url, null, flag);
            }
        }
    }


    /**
     * Builds a bottom popup with share, delete and edit actions for one day entry.
     * ViewUtils.showPopWindow calls back showPop to place the popup and handle to wire its views,
     * and every action closes the popup once it has run.
     */
    public void showMorePopWindow(final String url, final String id, final String showdate, final String content, final String type,
                                  boolean isDelete, boolean isEdit, final RecipeReadEntity.InfoEntity recipeReadEntity) {
        View v = View.inflate(getContext(), R.layout.classroom_more_pop_layout, null);
        ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {
            @Override
            public void showPop(PopupWindow pop) {
                // The popup is anchored to the bottom of the activity's content root, and the
                // background is dimmed with 400; the host must be a BaseTitleActivity.
                View v = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                ((BaseTitleActivity) getActivity()).showDimBg(400);
            }

            @Override
            public void handle(View inflaterView, final PopupWindow pop) {
                // However the popup is closed, the dim background is removed again.
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ((BaseTitleActivity) getActivity()).dismissDimBg(400);
                    }
                });
                TextView classroom_more_cancel = (TextView) inflaterView.findViewById(R.id.classroom_more_cancel);
                TextView tv_jubao = (TextView) inflaterView.findViewById(R.id.tv_jubao);
                LinearLayout classroom_more_weixin = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_weixin);
                TextView tv_more_weixin = (TextView) inflaterView.findViewById(R.id.tv_more_weixin);
                LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_pengyouquan);
                TextView tv_more_pengyouquan = (TextView) inflaterView.findViewById(R.id.tv_more_pengyouquan);
                LinearLayout lin_delete = (LinearLayout) inflaterView.findViewById(R.id.lin_delete);
                TextView tv_more = (TextView) inflaterView.findViewById(R.id.tv_more);
                LinearLayout classroom_more_jubao = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_jubao);
                ViewUtils.setEdgeWithView(getContext(), classroom_more_cancel, 0, 0, "#c4c4c4", "#ffffff", true);
                // Delete is offered only when the entry's isdelete was "1".
                if (isDelete) {
                    lin_delete.setVisibility(View.VISIBLE);
                } else {
                    lin_delete.setVisibility(View.GONE);
                }
                classroom_more_cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                    }
                });
                classroom_more_weixin.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without a URL a toast is shown instead, although the share rows are
                        // hidden further down whenever url is empty.
                        if (!TextUtils.isEmpty(url)) {
                            shareWithType(url, showdate, content, type, 0);
                        } else {
                            base.toast("暂无分享地址");
                        }
                        pop.dismiss();
                    }
                });
                classroom_more_pengyouquan.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(url)) {
                            shareWithType(url, showdate, content, type, 1);
                        } else {
                            base.toast("暂无分享地址");
                        }
                        pop.dismiss();
                    }
                });
                lin_delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Deletion needs confirmation: the left button only closes the dialog and
                        // the popup, while the right button sends deleteRecipe with the entry's
                        // messageid before closing both.
                        final MaterialDialog dialog = new MaterialDialog(getActivity());
                        dialog.title("是否删除该饮食？")

                                .setOnBtnLeftClickL(new OnBtnLeftClickL() {
                                    @Override
                                    public void onBtnLeftClick() {
                                        dialog.dismiss();
                                        pop.dismiss();
                                    }
                                });
                        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
                            @Override
                            public void onBtnRightClick() {
                                deleteRecipe(id);
                                dialog.dismiss();
                                pop.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                // With no share URL both share rows are hidden and the heading reads "更多" instead
                // of "分享到".
                if (TextUtils.isEmpty(url)) {
                    classroom_more_weixin.setVisibility(View.GONE);
                    tv_more_weixin.setVisibility(View.GONE);
                    classroom_more_pengyouquan.setVisibility(View.GONE);
                    tv_more_pengyouquan.setVisibility(View.GONE);
                    tv_more.setText("更多");
                } else {
                    classroom_more_weixin.setVisibility(View.VISIBLE);
                    tv_more_weixin.setVisibility(View.VISIBLE);
                    classroom_more_pengyouquan.setVisibility(View.VISIBLE);
                    tv_more_pengyouquan.setVisibility(View.VISIBLE);
                    tv_more.setText("分享到");
                }
                // The tv_jubao row is reused as the edit action: it is relabelled "修改", given the
                // modify icon and shown only when isEdit is true.
                tv_jubao.setText("修改");
                if (isEdit) {
                    classroom_more_jubao.setVisibility(View.VISIBLE);
                    tv_jubao.setVisibility(View.VISIBLE);
                } else {
                    classroom_more_jubao.setVisibility(View.GONE);
                    tv_jubao.setVisibility(View.GONE);
                }
                classroom_more_jubao.setBackgroundResource(R.drawable.modify_icon);
                classroom_more_jubao.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Converts the day entry into the editor's DietEditEntity, with one
                        // DataBean per timetable holding its period, both name lists and its
                        // images.
                        DietEditEntity entity = new DietEditEntity();
                        entity.professor = recipeReadEntity.isexpert;
                        ArrayList<DietEditEntity.DataBean> beanList = new ArrayList<>();
                        if (recipeReadEntity.timetables != null) {
                            for (int i = 0; i < recipeReadEntity.timetables.size(); i++) {
                                RecipeReadEntity.InfoEntity.TimetablesEntity timeRntity = recipeReadEntity.timetables.get(i);
                                DietEditEntity.DataBean bean = new DietEditEntity.DataBean();
                                ArrayList<DietEditEntity.ImageBean> imageBeanList = new ArrayList<>();
                                for (int j = 0; j < timeRntity.images.size(); j++) {//编辑 图片数据处理
                                    RecipeReadEntity.InfoEntity.TimetablesEntity.ImagesEntity ImageEntity = timeRntity.images.get(j);
                                    DietEditEntity.ImageBean beans = new DietEditEntity.ImageBean();
                                    // Images that are already on the server are marked isnetwork
                                    // "1", and minimage serves as both the preview URL and the
                                    // path.
                                    beans.simageurl = ImageEntity.minimage;
                                    beans.path = ImageEntity.minimage;
                                    beans.md5 = ImageEntity.md5;
                                    beans.isnetwork = "1";
                                    beans.imageurl = ImageEntity.imageurl;
                                    beans.height = ImageEntity.height;
                                    beans.width = ImageEntity.width;
                                    beans.imagetype = ImageEntity.imagetype;
                                    beans.ip = ImageEntity.ip;
                                    beans.userid = ImageEntity.userid;

                                    imageBeanList.add(beans);
                                }
                                // The raw ArrayList casts require procontent and content to be
                                // ArrayList instances at runtime.
                                bean.pronamelist = (ArrayList) timeRntity.procontent;
                                bean.diynamelist = (ArrayList) timeRntity.content;
                                bean.period = timeRntity.type;
                                bean.image = imageBeanList;
                                beanList.add(bean);
                            }
                            // entity.data stays unset when the entry has no timetables.
                            entity.data = beanList;
                        }
                        Intent intent = new Intent(getActivity(), DietEditActivity.class);
                        intent.putExtra("initParam", "edit_diet");
                        intent.putExtra("isopen", isopen);
                        intent.putExtra("editdata", entity);
                        intent.putExtra("selectdate", recipeReadEntity.date);
                        // selectdate carries the raw date; showdate appends the weekday label from
                        // CalendarUtil in the form date(星期…).
                        intent.putExtra("showdate", recipeReadEntity.date + "(星期" + CalendarUtil.transformWeek("" + CalendarUtil.getWeekDay(recipeReadEntity.date)) + ")");
                        startActivity(intent);
                        pop.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Posts the message id to deleteRecipeNewApp.action with default request settings. On success
     * it shows a toast and reloads through onInit, on failure it shows the returned text, and the
     * onDb callback is ignored.
     */
    private void deleteRecipe(final String messageid) {
        loadDateFromNet("deleteRecipeNewApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", messageid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                base.toast("删除成功");
                onInit();
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }
        });
    }

    @Override
    public void onRefresh(String tag, Object obj) {
        super.onRefresh(tag, obj);
        if (tag.equals("recipe")) {
            if (obj != null) {
                if (obj instanceof String) {
                    String type = (String) obj;
                    if (type.equals("" + weekType)) {
                        onInit();
                    }
                }
            } else {
                onInit();
            }
        } else if ("open_pro_diet_success".equals(tag)) {
            // Switches to expert mode locally without a request.
            isopen = true;
            if (adapter != null) {
                adapter.setIsopen(isopen);
            }
            // Forces the expert header, reusing the last isupdate and introduceurl because no new
            // response is fetched.
            refreshHeaderView(true, isupdate, introduceurl);
        }
    }
}
