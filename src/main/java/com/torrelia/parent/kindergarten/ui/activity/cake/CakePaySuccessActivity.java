/*
 * Payment-success screen. It reads a share link from the launching Intent and a share title from
 * stored preferences. It then offers a share button that opens a bottom sheet and a back button
 * that opens CakeHomeActivity. The sheet, built by showMorePopWindow, shares through
 * ShareUtils.shareToWeixin using ShareUtils.getContent() and the launcher icon, and shows a toast
 * when the link is empty. The window is dimmed while the sheet is open. The title is read again on
 * each share click, so a value stored after this screen was created is still picked up.
 */
package com.torrelia.parent.kindergarten.ui.activity.cake;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

public class CakePaySuccessActivity extends BaseTitleActivity {


    private Button btn_share,btn_back;
    private String shareurl = "";
    private String sharetitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is read before the layout is set. getStringExtra yields null when the extra is
        // missing, which later makes both share rows show a toast instead of sharing.
        Intent it = getIntent();
        if (it != null) {
            shareurl = it.getStringExtra("shareurl");
            // Uses preference file "cake_home_pre" and key "share_title"; the click handler reads
            // the same pair again.
            sharetitle = SharedPreferencesUtils.getString(this, "cake_home_pre", "share_title");
        }

        initConetntView(R.layout.cake_pay_success_layout);
        setTitleShow(true, false);
        setTitleText("支付成功");

        initData();
        // initEvent dereferences the buttons that initView assigns, so these calls must keep this
        // order.
        initView();
        initEvent();
    }

    private void initData() {
    }

    private void initView() {
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_back = (Button) findViewById(R.id.btn_back);
    }

    private void initEvent() {
        btn_share.setOnClickListener(clickListener);
        btn_back.setOnClickListener(clickListener);
    }

    /**
     * This is a field initializer, so the listener exists before onCreate wires it; it dispatches
     * on the view id of the clicked button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent it;
            switch (view.getId()){
                case R.id.btn_share:
                    // The title is re-read so the sheet gets the latest stored value. The sheet is
                    // opened with isCanDelete false, so the delete row is not forced visible.
                    sharetitle = SharedPreferencesUtils.getString(CakePaySuccessActivity.this, "cake_home_pre", "share_title");
                    showMorePopWindow(shareurl, sharetitle, false);
                    break;
                case R.id.btn_back:
                    it = new Intent(CakePaySuccessActivity.this, CakeHomeActivity.class);
                    startActivity(it);
                    break;
            }
        }
    };


    /**
     * Builds and shows the bottom share sheet. url is the shared link and content is the share
     * title. isCanDelete only ever turns the delete row on, never off. ViewUtils.showPopWindow is
     * given the inflated view, full width and wrapped height, the bottom animation style, and the
     * callback whose showPop and handle hooks follow.
     */
    public void showMorePopWindow(final String url,final String content, final boolean isCanDelete) {
        View v = View.inflate(getLocalContext(), R.layout.classroom_more_pop_layout, null);

        ViewUtils.showPopWindow(v, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {

            @Override
            public void showPop(PopupWindow pop) {
                // Anchors the popup at the bottom of the activity's content root and dims the
                // background with 400, the same value dismissDimBg receives below.
                View v = getWindow().getDecorView().findViewById(android.R.id.content);
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

                showDimBg(400);
            }

            @Override
            public void handle(View inflaterView, final PopupWindow pop) {
                // Every button below ends with pop.dismiss(), so this listener undims the window
                // whichever button closed the sheet.
                pop.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        dismissDimBg(400);
                    }
                });
                TextView classroom_more_cancel = (TextView) inflaterView.findViewById(R.id.classroom_more_cancel);
                LinearLayout classroom_more_weixin = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_weixin);
                LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_pengyouquan);
                LinearLayout classroom_more_jubao = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_jubao);
                LinearLayout classroom_more_delete = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_delete);
                LinearLayout lin_delete = (LinearLayout) inflaterView.findViewById(R.id.lin_delete);
                LinearLayout lin_jubao = (LinearLayout) inflaterView.findViewById(R.id.lin_jubao);

                // INVISIBLE keeps the report row's space in the layout while hiding it.
                lin_jubao.setVisibility(View.INVISIBLE);

                // When the flag is false, the delete row keeps the visibility declared in the
                // layout.
                if (isCanDelete) {
                    lin_delete.setVisibility(View.VISIBLE);
                }
                ViewUtils.setEdgeWithView(getLocalContext(),
                        classroom_more_cancel, 0, 0, "#c4c4c4", "#ffffff", true);

                // 取消
                classroom_more_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                    }
                });

                classroom_more_weixin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With a null or empty url, the row shows a toast and skips sharing; the
                        // sheet is dismissed in both cases.
                        if(!TextUtils.isEmpty(url)){
                            ShareUtils.shareToWeixin(CakePaySuccessActivity.this, content, ShareUtils.getContent(), url,
                                    ImageUtils.compressImageFromResouce(CakePaySuccessActivity.this, R.drawable.ic_launcher, 120), 0);

                        }else{
                            base.toast("暂无分享地址");
                        }

                        pop.dismiss();
                    }
                });

                classroom_more_pengyouquan.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(url)){
                            // This matches the row above except that the final argument is 1
                            // instead of 0.
                            ShareUtils.shareToWeixin(CakePaySuccessActivity.this, content, ShareUtils.getContent(), url,
                                    ImageUtils.compressImageFromResouce(CakePaySuccessActivity.this, R.drawable.ic_launcher, 120), 1);

                        }else{
                            base.toast("暂无分享地址");
                        }

                        pop.dismiss();
                    }
                });

                // The report row only dismisses the sheet.
                classroom_more_jubao.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 举报
                        pop.dismiss();
                    }
                });

                classroom_more_delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog's left and right buttons both only dismiss it. The sheet
                        // itself is dismissed right after the dialog is shown.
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

}
