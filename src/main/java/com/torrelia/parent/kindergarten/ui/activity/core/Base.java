/*
 * Screen helper that wraps an Activity or Context and gives its callers loading indicators, toasts
 * and a set of custom AlertDialogs. Loading can be shown two ways: as an Activity-managed dialog
 * addressed by an int id, or as an EventBus message that some other subscriber turns into a
 * dialog; hideLoadingDialog clears both. The pay, picture-share, upgrade, confirm and points
 * dialogs each follow one pattern: create, show, swap in a layout, look up its views, then report
 * button presses through a small callback interface. Screen size is read once at construction, and
 * onDestory drops the held references.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.UpdateEntity;
import com.torrelia.parent.kindergarten.model.eventbus.EvbLoadDialogMessage;
import com.torrelia.parent.kindergarten.service.UpgradeService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ShareImageGridAdapter;
import com.torrelia.parent.kindergarten.utils.ToastUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class Base {

    /**
     * Null when the instance was built from a non-Activity Context; the Activity-only methods
     * below then fail, so they need an Activity-backed instance.
     */
    public Activity activity;
    public Context context;
    /**
     * Id of the managed dialog last opened by showLoading (1 or 2), or 0 when none is open;
     * hideLoading uses it to remove the same dialog.
     */
    private int DialogId;
    /**
     * Pixel size read from the display metrics at construction; it is not refreshed later, for
     * example after a rotation.
     */
    public int widthScreen;
    public int heightScreen;
    /**
     * Only dismissed in hideLoading and cleared in recycleLoadDialog; nothing shown here assigns
     * it.
     */
    private Dialog mDialog;
    TextView integration_reward_label_end;
    SeekBar bar;
    LinearLayout lin_1, lin_2;

    private int msrcoe;

    public Base(Activity activity) {
        this.activity = activity;
        context = activity;
        this.widthScreen = activity.getResources().getDisplayMetrics().widthPixels;
        this.heightScreen = activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Accepts any Context; only an Activity also fills the activity field, so an application or
     * service Context leaves it null.
     */
    public Base(Context context) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            this.context = context;
        } else {
            this.context = context;
        }
        this.widthScreen = context.getResources().getDisplayMetrics().widthPixels;
        this.heightScreen = context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Clears the held Activity, Context and notification references. After this the loading
     * methods return early on their null checks.
     */
    public void onDestory() {
        activity = null;
        context = null;
        notificationManager = null;
        notification = null;
    }

    /**
     * Does not open a dialog itself; it posts a "show" message, and whichever EventBus subscriber
     * handles it displays the dialog. A null context makes it a no-op.
     */
    public void showLoadingDialog(final CharSequence title) {
        if (context != null) {
            //使用EventBus显示对话框
            sendShowLoadingMessage(title);
        }
    }

    /**
     * Uses the Activity's managed-dialog API: showDialog(id, args) hands the Bundle to the
     * Activity's onCreateDialog/onPrepareDialog for id 1. Skipped when there is no Activity or it
     * is finishing, since showing a dialog on a finishing Activity can fail. title must be
     * non-null because of toString().
     */
    public void showLoading(final CharSequence title) {
        if (activity == null)
            return;
        if (activity.isFinishing())
            return;
        Bundle arg = new Bundle();
        arg.putString("title", title.toString());
        activity.showDialog(1, arg);
        DialogId = 1;
    }

    /**
     * Same as showLoading(title) but uses id 2 and passes the cancelable flag as well, so the
     * Activity can build a dialog that the back key may or may not close.
     */
    public void showLoading(final CharSequence title, boolean cancelable) {
        if (activity == null)
            return;
        if (activity.isFinishing())
            return;
        Bundle arg = new Bundle();
        arg.putString("title", title.toString());
        arg.putBoolean("cancelable", cancelable);
        activity.showDialog(2, arg);
        DialogId = 2;
    }

    public void showLoadingDialog() {
        showLoadingDialog("正在加载数据中...");
    }

    public void showLoading() {
        showLoading("正在加载数据中...");
    }

    /**
     * Only takes effect when the textView field has been set; otherwise the call is ignored.
     */
    public void setLoadingDialogText(final CharSequence title) {
        if (textView != null) {
            textView.setText(title);
        }
    }

    /**
     * Clears both loading mechanisms: the EventBus dialog through a "dismiss" message and the
     * managed dialog through hideLoading. It is safe to call when only one of them is showing.
     */
    public void hideLoadingDialog() {
        sendDismissMessage();
        hideLoading();
    }

    /**
     * removeDialog dismisses the managed dialog and drops the Activity's cached copy, so the next
     * showDialog with the same id builds it afresh. Resetting DialogId to 0 makes a second call a
     * no-op.
     */
    public void hideLoading() {
        if (activity == null)
            return;
        if (DialogId != 0) {
            activity.removeDialog(DialogId);
            DialogId = 0;
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    // Leaves mDialog untouched while the Activity is finishing, because it is torn
                    // down along with its window.
                    if (activity.isFinishing()) {
                        return;
                    } else {
                        mDialog.dismiss();
                    }
                }
            }
        }
    }

    public void recycleLoadDialog() {
        hideLoadingDialog();
        mDialog = null;
    }

    /**
     * Toast提示
     */
    public void toast(final CharSequence text) {
        // Every toast overload ends in the three-argument form; icon type 1 is the default here.
        toast(text, Toast.LENGTH_SHORT, 1);
    }

    /**
     * Toast提示
     *
     * @param duration 时间
     */
    public void toast(final CharSequence text, int duration) {
        toast(text, duration, 1);
    }

    /**
     * Toast提示
     *
     * @param icontype Toast内容的图标类型
     */
    public void toastIcon(final CharSequence text, int icontype) {
        toast(text, Toast.LENGTH_SHORT, icontype);
    }

    /**
     * Toast提示
     *
     * @param duration 时间
     * @param icontype Toast内容的图标类型
     */
    public void toast(final CharSequence text, int duration, int icontype) {
        // ToastUtils renders the text with an icon chosen by icontype, and the duration argument
        // is not passed on.
        ToastUtils.makeText(context, text, Toast.LENGTH_SHORT, icontype);
    }


    /**
     * Toast提示
     */
    public void toastReward(String text) {
        // Builds a toast with the custom toast_content layout instead of the platform's default
        // look.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        View v = LayoutInflater.from(context).inflate(R.layout.toast_content, null);
        TextView content = (TextView) v.findViewById(R.id.toast_content);
        content.setText(text);
        toast.setView(v);
        toast.show();
    }

    /**
     * 关闭输入键盘
     *
     * @param window
     */
    public void closeSoftInputMode(final Window window) {
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN asks the window to hide the soft keyboard whenever it
        // gains focus, not just once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private NotificationManager notificationManager = null;
    private Notification notification = null;
    /**
     * Fixed notification id that cancelNotify cancels.
     */
    private int notifyId = 275;

    /**
     * 取消通知
     */
    public void cancelNotify() {
        // A no-op unless notificationManager has been set; onDestory clears it as well.
        if (notificationManager != null)
            notificationManager.cancel(notifyId);
    }


    /**
     * Callback for showSelectPayDialog; ok receives the chosen payment type and a templet value.
     */
    public interface OnPayDialogClick {

        public void cancel(AlertDialog mdialog);

        public void ok(AlertDialog mdialog, int type, int templet);
    }

    /**
     * Shared by the two row listeners and the OK listener, so OK reports whichever row was tapped
     * last, or the type the dialog was opened with.
     */
    private int payType = 1;

    /**
     * type sets the initially selected method: 1 highlights the first row, any other value the
     * second. For example, opening with type 2 and tapping the first row makes OK report 1.
     */
    public void showSelectPayDialog(final OnPayDialogClick onDialogClick, String title, String price, int type) {
        this.payType = type;
        final AlertDialog builder = new AlertDialog.Builder(context).create();
        // The dialog is shown before its content is replaced; findViewById on the dialog only
        // finds the layout's views after show() has set up the window and setContentView has
        // installed the layout.
        if (!activity.isFinishing()) {
            if (!builder.isShowing()) {
                builder.show();
            }
        }
        // 点击屏幕之外的位置不会消失
        builder.setCancelable(false);
        // Zero spacing removes the default padding around the custom view.
        builder.setView(null, 0, 0, 0, 0);
        builder.setContentView(R.layout.show_select_pay_dialog);
        // The dialog spans the screen width and is as tall as its content.
        builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button mCancel = (Button) builder.findViewById(R.id.id_alter_cancel);
        Button mOk = (Button) builder.findViewById(R.id.id_alter_ok);

        RelativeLayout rela_weixin = (RelativeLayout) builder.findViewById(R.id.baby_confir_order_weixin_lin);
        RelativeLayout rela_zhifubao = (RelativeLayout) builder.findViewById(R.id.baby_confir_order_weixin_zhifubao);
        final TextView baby_confir_order_weixin_img = (TextView) builder.findViewById(R.id.baby_confir_order_weixin_img);
        final TextView baby_confir_order_zhifubao_img = (TextView) builder.findViewById(R.id.baby_confir_order_zhifubao_img);

        TextView id_alter_title = (TextView) builder.findViewById(R.id.id_alter_title);
        TextView id_alter_price = (TextView) builder.findViewById(R.id.id_alter_price);
        id_alter_title.setText(title);
        id_alter_price.setText(price);

        rela_weixin.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baby_confir_order_weixin_img.setBackgroundResource(R.drawable.baby_selecter_ok);
                baby_confir_order_zhifubao_img.setBackgroundResource(R.drawable.baby_selecter_no);
                payType = 1;
            }
        });
        rela_zhifubao.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baby_confir_order_weixin_img.setBackgroundResource(R.drawable.baby_selecter_no);
                baby_confir_order_zhifubao_img.setBackgroundResource(R.drawable.baby_selecter_ok);
                payType = 2;
            }
        });
        // 1 微信
        // 2 支付宝
        if (payType == 1) {
            baby_confir_order_weixin_img.setBackgroundResource(R.drawable.baby_selecter_ok);
            baby_confir_order_zhifubao_img.setBackgroundResource(R.drawable.baby_selecter_no);
        } else {
            baby_confir_order_weixin_img.setBackgroundResource(R.drawable.baby_selecter_no);
            baby_confir_order_zhifubao_img.setBackgroundResource(R.drawable.baby_selecter_ok);
        }
        mCancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDialogClick.cancel(builder);
                builder.dismiss();
            }
        });
        mOk.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The templet argument is always -1 from this dialog.
                onDialogClick.ok(builder, payType, -1);
                builder.dismiss();
            }
        });
    }

    /**
     * Callback for showPicSelectDialog; listerCount passes on the selection count reported by the
     * grid adapter.
     */
    public interface OnShareDialogClick {

        public void cancel(AlertDialog mdialog);

        public void ok(List<Bitmap> bitmaplist, AlertDialog mdialog);

        public void listerCount(int count);
    }

    /**
     * Unlike the other dialogs, the whole body is skipped when the Activity is finishing, so no
     * dialog is created at all. date is handed straight to ShareImageGridAdapter, which tracks the
     * selection.
     */
    public void showPicSelectDialog(List<Bitmap> date, final OnShareDialogClick onDialogClick) {
        if (!activity.isFinishing()) {
            final AlertDialog builder = new AlertDialog.Builder(context).create();
            if (!builder.isShowing()) {
                builder.show();
            }
            // 点击屏幕之外的位置不会消失
            builder.setCancelable(false);
            // Ten pixels of spacing on the left and right of the content.
            builder.setView(null, 10, 0, 10, 0);
            builder.setContentView(R.layout.share_selectpic_dialog);
            builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            Button mCancel = (Button) builder.findViewById(R.id.id_alter_cancel);
            Button mOk = (Button) builder.findViewById(R.id.id_alter_ok);
            GridView gridView = (GridView) builder.findViewById(R.id.share_pic_gridview);
            final ShareImageGridAdapter adapter = new ShareImageGridAdapter(activity, date);
            // Forwards each count change from the adapter to the caller, for example so it can
            // show how many pictures are chosen.
            adapter.setTextCallback(new ShareImageGridAdapter.TextCallback() {
                @Override
                public void onListen(int count) {
                    onDialogClick.listerCount(count);
                }
            });
            gridView.setAdapter(adapter);
            mCancel.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onDialogClick.cancel(builder);
                    builder.dismiss();
                }
            });
            // OK does not dismiss the dialog; the caller gets the AlertDialog and decides when to
            // close it, for example after the share finishes. Nothing happens when the adapter's
            // list is null.
            mOk.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (adapter.getBitmapList() != null) {
                        onDialogClick.ok(adapter.getBitmapList(), builder);
                    }
                }
            });

        }
    }

    /**
     * Two-button callback used by ShowAlertDialog and showIntegralDialog.
     */
    public interface OnDialogClick {
        public void cancel(AlertDialog mdialog);

        public void ok(AlertDialog mdialog);
    }

    /**
     * Upgrade prompt. context must be an Activity because of the cast. isupgrade "2" makes the
     * update forced, "1" optional; any other value keeps the layout's default visibilities and
     * cancelability, while Cancel then behaves as in the forced case. It returns an UpdateEntity
     * holding the progress bar, progress text, OK button and dialog, so the caller keeps
     * references to these views.
     */
    public UpdateEntity MyAlerDialogtip(String content, final String url, final String isupgrade) {

        final AlertDialog builder = new AlertDialog.Builder(context).create();
        if (!((Activity) context).isFinishing()) {
            if (!builder.isShowing()) {
                builder.show();
            }
        }
        builder.setView(null, 0, 0, 0, 0);
        builder.setContentView(R.layout.popwindow_alerdialog);
        builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView id_alter_title = (TextView) builder.findViewById(R.id.id_alter_title);
        Button mCancel = (Button) builder.findViewById(R.id.id_alter_cancel);
        final Button mOk = (Button) builder.findViewById(R.id.id_alter_ok);
        ImageView id_divi_btn = (ImageView) builder.findViewById(R.id.id_divi_btn);
        ProgressBar progressbar_updown = (ProgressBar) builder.findViewById(R.id.progressbar_updown);
        TextView progressbar_num = (TextView) builder.findViewById(R.id.progressbar_num);
        UpdateEntity entity = new UpdateEntity(progressbar_updown, progressbar_num, mOk);
        entity.builder = builder;
        // 点击屏幕之外的位置不会消失
        builder.setCanceledOnTouchOutside(false);

        // In the forced case the back key cannot close the dialog and Cancel and its divider are
        // hidden; the progress bar and text are shown so the download can be followed inside the
        // dialog.
        if (isupgrade.equals("2")) {// 强制升级
            // 返回键不会消失
            builder.setCancelable(false);
            id_divi_btn.setVisibility(View.GONE);
            mCancel.setVisibility(View.GONE);
            progressbar_updown.setVisibility(View.VISIBLE);
            progressbar_num.setVisibility(View.VISIBLE);
        } else if (isupgrade.equals("1")) {// 不是强制升级
            id_divi_btn.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.VISIBLE);
            progressbar_updown.setVisibility(View.GONE);
            progressbar_num.setVisibility(View.GONE);
            builder.setCancelable(true);
        }

        id_alter_title.setText(content);
        mCancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isupgrade.equals("1")) {// 不是强制升级
                    builder.dismiss();
                } else {
                    Toast.makeText(context, "请升级此版本！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Both paths need external storage; without it they show a toast and close the dialog.
        // Starting the download passes url to UpgradeService.
        mOk.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When forced, the dialog stays open and OK is greyed out and made unclickable, so
                // a second tap cannot start a second download.
                if (isupgrade.equals("2")) {// 强制升级
                    if (Utils.isHaveSDcard()) {
                        Intent updateIntent = new Intent(context, UpgradeService.class);
                        updateIntent.putExtra("url", url);
                        context.startService(updateIntent);
                        mOk.setTextColor(Color.parseColor("#808080"));
                        mOk.setClickable(false);
                    } else {
                        Base.this.toast("请插入sdcard后尝试下载！");
                        builder.dismiss();
                    }
                } else {
                    // When optional, the dialog closes first and the download continues in the
                    // service.
                    if (Utils.isHaveSDcard()) {
                        builder.dismiss();
                        Intent updateIntent = new Intent(context, UpgradeService.class);
                        updateIntent.putExtra("url", url);
                        context.startService(updateIntent);
                    } else {
                        Base.this.toast("请插入sdcard后尝试下载！");
                        builder.dismiss();
                    }
                }

            }
        });
        return entity;
    }

    private TextView textView = null;

    /**
     * loadtype 2 and loadstatus "show" are the values the EventBus subscriber reads. message must
     * be non-null because of toString().
     */
    public void sendShowLoadingMessage(CharSequence message) {
        EvbLoadDialogMessage msg = new EvbLoadDialogMessage();
        msg.text = message.toString();
        msg.loadstatus = "show";
        msg.loadtype = 2;
        EventBus.getDefault().post(msg);
    }

    /**
     * Carries only loadstatus "dismiss"; the text and loadtype fields are not set.
     */
    public void sendDismissMessage() {
        EvbLoadDialogMessage msg = new EvbLoadDialogMessage();
        msg.loadstatus = "dismiss";
        EventBus.getDefault().post(msg);
    }

    /**
     * Generic confirm dialog showing title. Both buttons call the callback first and then dismiss,
     * so the callback sees the dialog while it is still open.
     */
    public void ShowAlertDialog(String title, final OnDialogClick onDialogClick) {
        final AlertDialog builder = new AlertDialog.Builder(context).create();
        if (!activity.isFinishing()) {
            if (!builder.isShowing()) {
                builder.show();
            }
        }
        // 点击屏幕之外的位置不会消失
        builder.setCancelable(false);
        builder.setView(null, 0, 0, 0, 0);
        builder.setContentView(R.layout.show_alert_dialog);
        builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button mCancel = (Button) builder.findViewById(R.id.id_alter_cancel);
        Button mOk = (Button) builder.findViewById(R.id.id_alter_ok);
        TextView id_alter_title = (TextView) builder.findViewById(R.id.id_alter_title);
        id_alter_title.setText(title);
        mCancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDialogClick.cancel(builder);
                builder.dismiss();
            }
        });
        mOk.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDialogClick.ok(builder);
                builder.dismiss();
            }
        });
    }

    /**
     * @param price    实付金额
     * @param integral 消费积分
     */
    @SuppressLint("InflateParams")
    public void showIntegralDialog(float price, float integral, float totalIntegral, final OnDialogClick callback) {
        View v = LayoutInflater.from(context).inflate(R.layout.integral_dialog_layout, null);
        final AlertDialog builder = new AlertDialog.Builder(context).create();
        if (!builder.isShowing()) {
            builder.setView(v, 0, 0, 0, 0);
            builder.show();
        }
        builder.setCancelable(false);
        builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView total = (TextView) builder.findViewById(R.id.base_integral_total);
        TextView inte = (TextView) builder.findViewById(R.id.base_integral_xiaofei);
        TextView money = (TextView) builder.findViewById(R.id.base_integral_money);
        total.setText(" 总积分：     " + (int) totalIntegral + " 积分");
        inte.setText("消费积分：     " + (int) integral + " 积分");
        money.setText("实付金额：     " + price + " 元");
        Button cancelButton = (Button) builder.findViewById(R.id.base_integral_edit_cancel);
        Button okButton = (Button) builder.findViewById(R.id.base_integral_edit_submit);
        // Gives both buttons a corner radius of 3, no border width and a colour pair each: blue
        // tones for OK and pink tones for Cancel.
        ViewUtils.setEdgeWithView(context, okButton, 3, 0f, "#2aa9ea", "#6cd3ed", true);
        ViewUtils.setEdgeWithView(context, cancelButton, 3, 0f, "#d9075d", "#e73792", true);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.cancel(builder);
                builder.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK leaves the dialog open; the callback receives the AlertDialog and is
                // responsible for dismissing it, while Cancel dismisses it here.
                callback.ok(builder);
            }
        });
    }

}
