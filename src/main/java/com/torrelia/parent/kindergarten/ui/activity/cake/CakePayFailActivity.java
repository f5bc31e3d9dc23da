/*
 * Payment-failure screen. After the base title setup it wires two buttons that both open
 * CakeHomeActivity; the retry button first calls the inherited refresh with "retry_pay". It also
 * provides showMorePopWindow, a bottom share sheet. The sheet shares a link through
 * ShareUtils.shareToWeixin with the cake share description and cake icon, or shows a toast when no
 * link is given. It can also show a delete row that opens a confirmation dialog. The window is
 * dimmed while the sheet is open and undimmed on every dismissal.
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
import com.torrelia.parent.kindergarten.utils.ViewUtils;

public class CakePayFailActivity extends BaseTitleActivity {


    private Button btn_retry_pay,btn_back;
    private String shareurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView runs after this, so its findViewById calls can find the buttons of this layout.
        initConetntView(R.layout.cake_pay_fail_layout);
        setTitleShow(true, false);
        setTitleText("支付失败");

        // The order matters: initEvent dereferences the buttons that initView assigns, so swapping
        // the two calls throws a NullPointerException.
        initData();
        initView();
        initEvent();
    }

    private void initData() {
    }

    private void initView() {
        btn_retry_pay = (Button) findViewById(R.id.btn_retry_pay);
        btn_back = (Button) findViewById(R.id.btn_back);
    }

    private void initEvent() {
        btn_retry_pay.setOnClickListener(clickListener);
        btn_back.setOnClickListener(clickListener);
    }

    /**
     * This is a field initializer, so the listener already exists when onCreate reaches initEvent;
     * one instance serves both buttons and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent it;
            switch (view.getId()){
                case R.id.btn_retry_pay:
                    // The inherited refresh is called before the home screen is started, so
                    // whatever it does happens first.
                    refresh("retry_pay");
                    it = new Intent(CakePayFailActivity.this, CakeHomeActivity.class);
                    startActivity(it);
                    break;
                case R.id.btn_back:
                    it = new Intent(CakePayFailActivity.this, CakeHomeActivity.class);
                    startActivity(it);
                    break;
            }
        }
    };


    /**
     * Builds the share sheet from classroom_more_pop_layout. url and content feed both share rows,
     * and isCanDelete decides whether the delete row is forced visible. ViewUtils.showPopWindow
     * receives the inflated view, its size, the bottom animation style and a callback with the two
     * hooks below.
     */
    public void showMorePopWindow(final String url, final String content, final boolean isCanDelete) {
        View v = View.inflate(getLocalContext(), R.layout.classroom_more_pop_layout, null);

        ViewUtils.showPopWindow(v, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {

            @Override
            public void showPop(PopupWindow pop) {
                // Anchors the popup at the bottom of the activity's content root. The same 400 is
                // passed to dismissDimBg below, so dimming in and out use one value.
                View v = getWindow().getDecorView().findViewById(android.R.id.content);
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

                showDimBg(400);
            }

            @Override
            public void handle(View inflaterView, final PopupWindow pop) {
                // Undims on dismissal; every button handler below ends by calling pop.dismiss(),
                // so this listener runs for each of them.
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

                // INVISIBLE rather than GONE, so the report row keeps its space in the layout.
                lin_jubao.setVisibility(View.INVISIBLE);

                // This only turns the row on; with false, its visibility stays whatever the layout
                // declares.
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
                        // An empty or null url shows a toast instead of sharing; either way, the
                        // sheet closes afterwards.
                        if(!TextUtils.isEmpty(url)){
                            ShareUtils.shareToWeixin(CakePayFailActivity.this, content, ShareUtils.getCakeShareDesc(), url,
                                    ImageUtils.compressImageFromResouce(CakePayFailActivity.this, R.drawable.cake_share_icon, 120), 0);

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
                            // This is the same share call as the row above, differing only in the
                            // final argument, 1 instead of 0.
                            ShareUtils.shareToWeixin(CakePayFailActivity.this, content, ShareUtils.getCakeShareDesc(), url,
                                    ImageUtils.compressImageFromResouce(CakePayFailActivity.this, R.drawable.cake_share_icon, 120), 1);

                        }else{
                            base.toast("暂无分享地址");
                        }

                        pop.dismiss();
                    }
                });

                // The report row only closes the sheet.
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
                        // Both buttons of this confirmation dialog only close it. The sheet is
                        // dismissed immediately after the dialog is shown.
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
