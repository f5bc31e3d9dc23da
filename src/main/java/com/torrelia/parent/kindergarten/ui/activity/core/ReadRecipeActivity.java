/*
 * Shows a three-tab pager of weekly meal plans: last week, this week and next week. Each tab is a
 * WriteRecipeFragment that is told its week by a number, and the current week opens first. In
 * onCreate a role callback sets up the title bar, and the right button opens
 * DietEditSelectDateActivity. Upload progress from uploadManager is routed to the screen's
 * progress methods until an "upload_start" refresh detaches it. The public showMorePopWindow
 * offers sharing to WeChat friends or Moments through shareWithType, or reporting a post through
 * complaintApp.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DietEditSelectDateActivity;
import com.torrelia.parent.kindergarten.ui.fragment.WriteRecipeFragment;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 家长读食谱的界面
 *
 */
public class ReadRecipeActivity extends BaseViewPagerFragmentActivity {

    /**
     * 设置本周科目存储
     */
    private List<String> haveWrite = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so anything a caller adds is seen by every other holder
     * of the list.
     */
    public List<String> getHaveWrite() {
        return haveWrite;
    }

    /**
     * The three fragments are created with the activity and reused by getFragmentList. Their list
     * order must match the tab titles in builder, so index 1 is this week.
     */
    WriteRecipeFragment preWeek = new WriteRecipeFragment();
    WriteRecipeFragment nowWeek = new WriteRecipeFragment();
    WriteRecipeFragment nextWeek = new WriteRecipeFragment();

    /**
     * Forwarded unchanged as the "isopen" extra when the right button is tapped. It is false until
     * something assigns it.
     */
    public boolean isopen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Teachers and deans get the same title setup. Parents differ only in the second flag
        // passed to setTitleShow.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType role) {
                setTitleShow(true, false);
            }

            @Override
            public void onTeacher(RoleType role) {
                setTitleShow(true, true);
            }

            @Override
            public void onDean(RoleType role) {
                setTitleShow(true, true);
            }
        });
        setTitleText("每日饮食");
        setRightBackgroundResource(R.drawable.add_icon_3);
        // Maps the four upload stages to the screen's progress display. Only the overall progress
        // value is used; the per-file progress, the index and the task count are ignored.
        uploadManager.setCallback(new UploadManager.CallBack() {
            @Override
            public void onStart(int tasknum) {
                updateStart();
            }

            @Override
            public void onUploading(int allprogress, int progress, int index, int tasknum) {
                updateProgress(allprogress);
            }

            @Override
            public void onComplete() {
                updateComplete();
            }

            @Override
            public void onFailure(String error) {
                showUploadErrorMessage(error);
            }
        });
        showUploadTipDialog("recipe");
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCompleteNoToast();
    }

    @Override
    public void onRefresh(String tag, Object object) {
        super.onRefresh(tag, object);
        // Once an upload reports its start through a refresh, the callback is cleared. After that,
        // progress, completion and failure no longer reach the handlers set in onCreate.
        if ("upload_start".equals(tag)) {
            uploadManager.setCallback(null);
        }
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        Intent intent = new Intent(getLocalContext(), DietEditSelectDateActivity.class);
        intent.putExtra("isopen", isopen);
        startActivity(intent);
    }

    @Override
    public void builder(BaseViewPagerFragmentActivity.TabBuilder builders) {
        List<String> srcList = new ArrayList<String>();

        // Tab order matters: these titles pair by index with the fragments added in
        // getFragmentList.
        srcList.add("上周");
        srcList.add("本周");
        srcList.add("下周");

        // setFirstPage(1) points at the second title, 本周, which matches nowWeek at index 1 of the
        // fragment list.
        builders.setTextList(srcList)
                .setFirstPage(1)
                .setBgColor(getResources().getColor(R.color.theme_color))
                .setNavigationBarNoCheckedColor(Color.TRANSPARENT)
                .setNavigationBarCheckedColor(getResources().getColor(R.color.attendance_theme_color))
                .setTextColorNoChecked(Color.GRAY)
                .setTextColorChecked(getResources().getColor(R.color.attendance_theme_color));
    }


    @Override
    public List<Fragment> getFragmentList(List<Fragment> list) {
        // Week types 1, 2 and 3 follow the same last/this/next order as the tab titles.
        preWeek.setWeekType(1);
        nowWeek.setWeekType(2);
        // Only the current-week fragment gets the first-load flag, which matches it being the page
        // opened first.
        Bundle nowBundle = new Bundle();
        nowBundle.putBoolean("bundle_is_first_load", true);
        nowWeek.setArguments(nowBundle);
        nextWeek.setWeekType(3);
        list.add(preWeek);
        list.add(nowWeek);
        list.add(nextWeek);
        return list;
    }

    /**
     * 选择不同类型的分享方式
     *
     * @param url
     * @param content
     * @param type    0----日志 1----食谱 2---周计划 3----通知
     */
    public void shareWithType(String url, String content, String type, int flag) {
        // A null or empty type does nothing, and so does any value other than "0" to "3". For
        // example, type "1" shares with the recipe title. The flag is passed through unchanged:
        // the popup uses 0 for a friend and 1 for Moments.
        if (TextUtils.isEmpty(type))
            return;
        if (type.equals("0")) {
            ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getBlogTitle(getLocalContext()), ShareUtils.getContent(content), url, null, flag);
        } else if (type.equals("1")) {
            ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getRecipeTitle(getLocalContext()), ShareUtils.getContent(content), url, null, flag);
        } else if (type.equals("2")) {
            ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getWeekTitle(getLocalContext()), ShareUtils.getContent(content), url, null, flag);
        } else if (type.equals("3")) {
            ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getSchoolNotificationTitle(getLocalContext()), ShareUtils.getContent(content), url, null, flag);
        }
    }

    /**
     * 展示MorePopwindow
     */
    public void showMorePopWindow(final String url, final String id, final String content, final String type) {
        View v = View.inflate(getLocalContext(), R.layout.classroom_more_pop_layout, null);
        ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {
                    @Override
                    public void showPop(final PopupWindow pop) {
                        // The popup is shown at the bottom of the activity's content view. The 400
                        // dim duration here is matched by the undim in the dismiss listener below.
                        View v = getWindow().getDecorView().findViewById(android.R.id.content);
                        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        showDimBg(400);
                    }

                    @Override
                    public void handle(View inflaterView, final PopupWindow pop) {
                        // Every way of closing the popup goes through this listener, including
                        // each action button's dismiss, so the background dim is undone on any
                        // dismissal.
                        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                dismissDimBg(400);
                            }
                        });
                        final TextView classroom_more_cancel = (TextView) inflaterView.findViewById(R.id.classroom_more_cancel);
                        LinearLayout classroom_more_weixin = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_weixin);
                        LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_pengyouquan);
                        LinearLayout classroom_more_jubao = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_jubao);

                        ViewUtils.setEdgeWithView(getLocalContext(), classroom_more_cancel, 0, 0, "#c4c4c4", "#ffffff", true);
                        classroom_more_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop.dismiss();
                            }
                        });
                        classroom_more_weixin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 微信好友
                                shareWithType(url,
                                        content,
                                        type,
                                        0);
                                pop.dismiss();
                            }
                        });
                        classroom_more_pengyouquan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 朋友圈
                                shareWithType(url,
                                        content,
                                        type,
                                        1);
                                pop.dismiss();
                            }
                        });
                        classroom_more_jubao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The report is sent with the current user's name as poster, and
                                // the popup closes once the request has been started.
                                complaintApp(id, getMyInfo().getName(), type, content);
                                pop.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * 举报
     */
    private void complaintApp(final String messageid,
                              final String poster,
                              final String type,
                              final String content) {
        // Sends the message id, poster, type and content to complaintApp.action while showing a
        // "正在提交..." dialog. On success it shows a fixed toast; on failure it shows the text the
        // server returned.
        loadDateFromNet("complaintApp.action", new ParamsListener() {
                    @Override
                    public void onAddParamsListener(LinkedHashMap<String, String> params) {
                        params.put("messageid", messageid);
                        params.put("poster", poster);
                        params.put("type", type);
                        params.put("content", content);
                    }

                    @Override
                    public void onAddIntercalateListener(WebServiceParams intercalate) {
                        intercalate.isShowDialog = true;
                        intercalate.DialogMessage = "正在提交...";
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
                }
        );
    }
}
