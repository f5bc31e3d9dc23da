/*
 * Shows a scrolling list of collected class-room posts of three kinds, loaded page by page from
 * the "personalCollectionApp.action" endpoint. Each pull-down, first load, silent load and resume
 * requests the first page with messageid "0", while a pull-up sends the messageid remembered from
 * the last parsed item. The response's info array goes through doJson, which builds one
 * ClassRoomEntity per element using a category-specific parser and passes the shared myBookList to
 * the adapter. The adapter's "more" callbacks all open the same bottom popup of share and report
 * actions.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.DBEntity.Timetables;
import com.torrelia.parent.kindergarten.model.entity.ClassRoomEntity;
import com.torrelia.parent.kindergarten.model.entity.DailyDietEntity;
import com.torrelia.parent.kindergarten.model.entity.HappyTimeEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.entity.WeekPlanEntity;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ClassRoomAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.JoupUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ClassRoomFragment extends BaseFragment implements IRefresh {

    private RefreshListView refreshListView;
    /**
     * Both default to -1 when the fragment has no arguments. They are sent with every request;
     * type also decides whether onActivityCreated loads at all.
     */
    private int              type     = -1;
    private int              multiType = -1;
    private int              category = 0;
    private ClassRoomAdapter adatper;
    private List<ClassRoomEntity> myBookList = new ArrayList<>();
    /**
     * Paging cursor for onFooter. It holds the messageid of the last element of the most recent
     * response, and is replaced only when that element was parsed and had a non-empty messageid.
     */
    private String messageid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read in onCreate, so type and multiType are set before onActivityCreated and
            // onResume trigger a load.
            type = getArguments().getInt("type", -1);
            multiType = getArguments().getInt("multiType", -1);

        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mybookbooks_classroom_fragment, null);
        initView(v);
        initEvent();
        ViewGroup vg = (ViewGroup) v.getParent();
        if (vg != null) {
            vg.removeAllViewsInLayout();
        }
        return v;
    }

    /**
     * All three adapter callbacks ignore the entity and position they receive and open the same
     * popup, so the popup never knows which post it was opened for.
     */
    private void initEvent() {
        adatper.setCallBack(new ClassRoomAdapter.CallBack() {
            @Override
            public void onWeekPlanEntityMore(WeekPlanEntity weekPlanEntity, int postion) {
                showMorePopWindow();
            }

            @Override
            public void onHappyTimeEntityMore(HappyTimeEntity happyTimeEntity, int postion) {
                showMorePopWindow();
            }

            @Override
            public void onDailyDietEntityMore(DailyDietEntity dailyDietEntity, int postion) {
                showMorePopWindow();
            }


        });
        registerListener();
    }

    private void registerListener() {
        // Pull-down and pull-up on the list are routed to the IRefresh methods onHeader and
        // onFooter, so the gestures and the interface calls share one request path.
        refreshListView.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                ClassRoomFragment.this.onHeader();
            }

            @Override
            public void onFooterRefresh() {
                ClassRoomFragment.this.onFooter();
            }

        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing is loaded here when no type argument was given, but onResume calls onInit
        // without this check.
        if (type != -1) {
            onInit();
        }
    }

    private void initView(View v) {
        refreshListView = (RefreshListView) v.findViewById(R.id.mybookbooks_classroom_refreshview);
        refreshListView.getListView().setDivider(new ColorDrawable(0xffeeeeee));
        // Dividers are an 8dp light-grey gap between cards, with dp2px converting to pixels for
        // the current screen.
        refreshListView.getListView().setDividerHeight(Utils.dp2px(getActivity(), 8));
        // The adapter is built on the same myBookList instance that doJson clears and fills, and
        // initData is called with that list after each response.
        adatper = new ClassRoomAdapter(getActivity(), myBookList);
        refreshListView.getListView().setAdapter(adatper);
    }

    /**
     * The messageid, type and multiType parameters shadow the fields of the same names. The
     * request always uses the values passed in, and the field is only read by onFooter when it
     * makes the call.
     */
    private void loadData(final String messageid, final int sizetype,
                          final boolean isShowDialog, final boolean isRefresh,final int type,final int multiType) {
        loadDateFromNet("personalCollectionApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", messageid);
                params.put("sizetype", sizetype + "");
                params.put("type", type + "");
                // Only the values 1 and 2 are sent. For any other value, including the default -1
                // when no multiType argument was given, the key is left out of the request.
                if (multiType == 1){

                    params.put("multiType", multiType + "");

                } else if (multiType == 2){

                    params.put("multiType", multiType + "");

                }

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // Caching is turned off so every call goes to the network. isRefresh marks pull
                // gestures, and the list's refresh view is handed to the request settings
                // alongside it.
                intercalate.isCache = false;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isShowDialog = isShowDialog;
                intercalate.pullToRefreshView = refreshListView.getRefreshView();
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                Log.d("TAG"," load data success");
                // Passes the messageid the request was sent with, not the field, so doJson can
                // tell a first-page request ("0") from a next-page one.
                doJson(result, messageid);
            }

            @Override
            public void onDb(JsonObject result, WebService w) {

            }

            @Override
            public void failure(String result) {
                Log.d("TAG","load data fail");
                // On failure the list is left unchanged and only the message string is shown as a
                // toast.
                base.toast(result);
            }
        });
    }

    /**
     * Turns a response into list rows. A null result changes nothing. Otherwise the list is reset
     * for first-page requests, successful info elements are appended, and the adapter is refreshed
     * even when nothing was added.
     */
    private void doJson(JsonObject result, String messageid) {
        if (result != null) {
            // The clear happens before the success check. A first-page request whose response is
            // not a success therefore empties the list, and initData then shows it empty.
            if (!TextUtils.isEmpty(messageid) && messageid.equals("0")) {
                myBookList.clear();
            }
            if (GUtils.getIsSuccess(result)) {
                JsonArray info = GUtils.getAsJsonArray(result, "info");
                if (info != null && info.size() > 0) {
                    for (int i = 0; i < info.size(); i++) {
                        ClassRoomEntity classRoomEntity = new ClassRoomEntity();
                        JsonObject json = info.get(i).getAsJsonObject();
                        String category;
                        // A missing category is treated as "1". An element with no category key is
                        // parsed as a HappyTimeEntity.
                        category = GUtils.getString(json, "category", "1");
                        if (!TextUtils.isEmpty(category)) {
                            if (category.equals("1")) {
                                // Only the last element, i == info.size() - 1, may move the paging
                                // cursor. With three elements, only index 2 updates
                                // this.messageid.
                                classRoomEntity.setDate(analysisHappyTimeEntity(json,i == (info
                                        .size() -1)));
                            } else if (category.equals("2")) {
                                classRoomEntity.setDate(analysisDailyDietEntity(json,i == (info
                                        .size() -1)));
                            } else if (category.equals("3")) {
                                classRoomEntity.setDate(analysisWeekPlanEntity(json,i == (info
                                        .size() -1)));
                            }
                        }
                        // An element whose category is not "1", "2" or "3" is still added as a
                        // row, but with no data set on it.
                        myBookList.add(classRoomEntity);
                    }
                }
            }
            // initData runs for every non-null result, including failures and empty info arrays.
            adatper.initData(myBookList);
        }

    }


    /**
     * Copies the week-plan fields into a WeekPlanEntity, using "" for each missing string field.
     * When isSetMessageid is true, it also advances the paging cursor.
     */
    private WeekPlanEntity analysisWeekPlanEntity(JsonObject result, boolean isSetMessageid){
        WeekPlanEntity weekPlanEntity = new WeekPlanEntity();

        String category = GUtils.getString(result, "category","3");
        String messageid = GUtils.getString(result, "messageid","");
        String cyde = GUtils.getString(result, "cyde","");
        String begin = GUtils.getString(result, "begin","");
        String end = GUtils.getString(result,"end","" );
        String icon = GUtils.getString(result, "icon","");
        String name = GUtils.getString(result, "name","");
        String date = GUtils.getString(result, "date", "");
        String title = GUtils.getString(result, "title","");
        String type = GUtils.getString(result, "type","");
        String content = GUtils.getString(result, "content","");
        String image = GUtils.getString(result, "image","");
        String zan = GUtils.getString(result,"zan", "");
        String iszan = GUtils.getString(result,"iszan", "");
        String userroleid = GUtils.getString(result,"userroleid", "");
        JsonArray table = GUtils.getAsJsonArray(result,"table");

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
        weekPlanEntity.userroleid = userroleid;

        // Same cursor rule in all three parsers. If the last item has messageid "57", the next
        // onFooter sends messageid=57 with sizetype 0, and doJson appends because "57" is not "0".
        if (isSetMessageid && !TextUtils.isEmpty(messageid)) {
            this.messageid = messageid;
        }
        return weekPlanEntity;
    }

    /**
     * Builds a DailyDietEntity from the flat fields plus one Timetables object per element of the
     * "timetables" array, keeping the array order.
     */
    private DailyDietEntity analysisDailyDietEntity(JsonObject result, boolean isSetMessageid){
        DailyDietEntity dailyDietEntity = new DailyDietEntity();
        String category = GUtils.getString(result, "category","2");

        String messageid = GUtils.getString(result, "messageid","");
        String icon = GUtils.getString(result, "icon","");
        String name = GUtils.getString(result, "name","");
        String date = GUtils.getString(result, "date", "");
        String title = GUtils.getString(result, "title","");
        String commentnumber = GUtils.getString(result, "commentnumber","");
        String iszan = GUtils.getString(result, "iszan","");
        String zan = GUtils.getString(result, "zan","");
        String userroleid = GUtils.getString(result, "userroleid", "");
        JsonArray timetables = GUtils.getAsJsonArray(result,"timetables");


        dailyDietEntity.category = category;
        dailyDietEntity.messageid = messageid;
        dailyDietEntity.icon = icon;
        dailyDietEntity.name = name;
        dailyDietEntity.date = date;
        dailyDietEntity.title = title;
        dailyDietEntity.commentnumber = commentnumber;
        dailyDietEntity.iszan = iszan;
        dailyDietEntity.zan = zan;
        dailyDietEntity.userroleid = userroleid;
        // The entity's existing timetables list is cleared only when the response has a non-empty
        // array. An absent or empty array leaves it as the entity was constructed.
        if (timetables != null && timetables.size() > 0) {
            dailyDietEntity.timetables.clear();
            for (int i = 0; i < timetables.size(); i++){
                JsonObject timetablesjson = timetables.get(i).getAsJsonObject();
                String timetables_content = GUtils.getString(timetablesjson,"content","");
                String timetables_type = GUtils.getString(timetablesjson,"type", "");
                String timetables_image = GUtils.getString(timetablesjson, "image","");
                String timetables_miniature = GUtils.getString(timetablesjson, "miniature","");
                dailyDietEntity.timetables.add(new Timetables(timetables_content, timetables_type,timetables_image, timetables_miniature));
            }
        }

        if (isSetMessageid && !TextUtils.isEmpty(messageid)) {
            this.messageid = messageid;
        }

        return dailyDietEntity;
    }

    /**
     * Builds a HappyTimeEntity. Flag and counter fields default to "0" and text fields to "", the
     * string-list fields are filled directly from their arrays, and the urlindexs value is
     * converted by JoupUtils.
     */
    private HappyTimeEntity analysisHappyTimeEntity(JsonObject result, boolean isSetMessageid) {
        HappyTimeEntity happyTimeentity = new HappyTimeEntity();

        // The default here is "", unlike doJson's "1". An element sent without a category is
        // routed here by doJson but ends up with an empty category on the entity.
        String category = GUtils.getString(result, "category","");

        String messageid = GUtils.getString(result, "messageid", "");
        String name = GUtils.getString(result, "name", "");
        String date = GUtils.getString(result, "date", "");
        String icon = GUtils.getString(result, "icon", "");
        String text = GUtils.getStringNoTrim(result, "text", "");
        String imagestype = GUtils.getString(result, "imagestype", "");
        // Flag and count fields such as iscollection, zan, isdelete, rewardnum and imagesum fall
        // back to "0" rather than "", so code reading them gets a numeric-looking string when the
        // key is absent.
        String iscollection = GUtils.getString(result, "iscollection", "0");
        String comment = GUtils.getString(result, "comment", "");
        String zan = GUtils.getString(result, "zan", "0");

        String isprivateletter = GUtils.getString(result,"isprivateletter","0");

        String isdelete = GUtils.getString(result, "isdelete", "0");
        String rewardnum = GUtils.getString(result, "rewardnum", "0");
        String imagesum = GUtils.getString(result, "imagesum", "0");
        String shareurl = GUtils.getString(result, "shareurl", "");
        String userroleid = GUtils.getString(result, "userroleid", "");
        String iszan = GUtils.getStringNoTrim(result, "iszan", "0");
        String urlindexs = GUtils.getString(result, "urlindexs", "0");
        List<String> miniature = GUtils.getStringList(result,"miniature");
        List<String> images  = GUtils.getStringList(result, "images");
        List<String> md5s =GUtils.getStringList(result,"md5s");
        List<String> taketimes= GUtils.getStringList(result,"taketimes");
        /******************   解析  urlindexs 数据*************************/

        JoupUtils joup = new JoupUtils();

        // urlindexs defaults to "0" when missing, and that value is what joup.toList receives.
        happyTimeentity.joupEntityList = joup.toList(urlindexs);



        happyTimeentity.category = category;
        happyTimeentity.userroleid = userroleid;
        happyTimeentity.messageid = messageid;
        happyTimeentity.name = name;
        happyTimeentity.md5 = md5s;
        happyTimeentity.date = date;
        happyTimeentity.dates = taketimes;
        happyTimeentity.icon =icon;
        happyTimeentity.text =text;
        happyTimeentity.imagestype =imagestype;
        happyTimeentity.iscollection= iscollection;
        happyTimeentity.comment =comment;
        happyTimeentity.zan =zan;
        happyTimeentity.isprivateletter  = isprivateletter;
        happyTimeentity.isdelete =isdelete;
        happyTimeentity.rewardnum =rewardnum;
        happyTimeentity.imagesum =imagesum;
        happyTimeentity.shareurl =shareurl;
        happyTimeentity.iszan =iszan;
        happyTimeentity.images = images;
        happyTimeentity.miniature =miniature;
        if (isSetMessageid && !TextUtils.isEmpty(messageid)) {
            this.messageid = messageid;
        }
        return happyTimeentity;
    }

    /**
     * Inflates the "more" layout and hands it to ViewUtils.showPopWindow. showPop places the
     * window and dims the activity, and handle wires the buttons and the dismiss listener. Both
     * callbacks cast the host activity to BaseTitleActivity.
     */
    public void showMorePopWindow() {
        View v = View.inflate(getActivity(), R.layout.classroom_more_pop_layout, null);

        ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {
            @Override
            public void showPop(PopupWindow pop) {
                // The popup is anchored to the window's content view at the bottom with zero
                // offsets, full width and wrap-content height, and uses the AnimBottom style.
                View decorView = getActivity().getWindow().getDecorView();
                View v = decorView.findViewById(android.R.id.content);
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

                ((BaseTitleActivity) getActivity())
                        .showDimBg(400);
            }

            @Override
            public void handle(View inflaterView, PopupWindow pop) {
                // Every way of closing the popup, whether a button or another dismiss, goes
                // through this listener, so the dim started in showPop is always undone with the
                // same 400 value.
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ((BaseTitleActivity) getActivity())
                                .dismissDimBg(400);
                    }
                });
                TextView  classroom_more_cancel = (TextView) inflaterView
                        .findViewById(R.id.classroom_more_cancel);
                LinearLayout classroom_more_weixin = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_weixin);
                LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_pengyouquan);
                LinearLayout classroom_more_jubao = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_jubao);
                // Styles the cancel button with a grey border and white fill.
                ViewUtils.setEdgeWithView(getActivity(), classroom_more_cancel,
                        0, 0, "#c4c4c4", "#ffffff", true);

                classroom_more_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();

                    }
                });

                // The two share options and the report option only show a toast with their label
                // and close the popup.
                classroom_more_weixin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        base.toast("分享到微信朋友");
                        pop.dismiss();
                    }
                });
                classroom_more_pengyouquan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        base.toast("分享到微信朋友圈");
                        pop.dismiss();
                    }
                });
                classroom_more_jubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        base.toast("举报");
                        pop.dismiss();

                    }
                });
            }
        });

    }

    @Override
    public void onInit() {
        // First-page load with a progress dialog.
        loadData("0", 1, true, false, type,multiType);
    }

    @Override
    public void onHeader() {
        // Same first page as onInit, but flagged as a pull refresh and shown without a dialog.
        loadData("0", 1, false, true, type,multiType);
    }

    @Override
    public void onFooter() {
        // Requests the page after the remembered messageid with sizetype 0. Because the value is
        // not "0", the results are appended rather than replacing the list.
        loadData(messageid, 0, false, true,type,multiType);
    }

    @Override
    public void onSilent() {
        // Sends the same arguments as onInit, dialog included.
        loadData("0", 1, true, false, type,multiType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume, even when type is still -1, which replaces
        // whatever pages were loaded before.
        onInit();
    }
}
