/*
 * Builds dialogs from layouts: a loading dialog with text, a two-button confirm dialog, a
 * picture-picking grid dialog and an image share preview sent through the WX API. Each builder
 * stores its dialog in mDialog or mAlertDialog, replacing the previous one, and returns it without
 * showing it, so the caller calls show(). Button clicks are forwarded to caller interfaces that
 * receive the dialog and decide when to dismiss it; only the share dialog dismisses itself.
 */
package com.torrelia.parent.kindergarten.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.Base;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ShareImageGridAdapter;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.Serializable;
import java.util.List;

/**
 * <strong>根据布局创建Dialog</strong><br/>
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class DialogFactory {
    // Holds the last Dialog built by a loading or picture builder; each such call overwrites it.
    public Dialog mDialog;

    public Activity context;
    // Holds the last AlertDialog built by CreateAlertDialog or createShareDialog.
    public AlertDialog mAlertDialog;

	// Used only to show a toast from the share dialog.
	public Base base;

    // Callbacks of the picture dialog: listerCount gets each count the grid adapter reports, and
    // ok gets the adapter's bitmap list.
    public interface OnShareDialogClick extends Serializable{
        void ok(List<Bitmap> data, Dialog dia);void cancel(Dialog dia);
        void listerCount(int count);
    }

    public interface OnDialogClick {
        void ok(AlertDialog dia);
        void cancel(AlertDialog dia);
    }


    // The Activity is both the dialog context and the context for Base.
    public DialogFactory(Activity context) {
        this.context = context;
	    base = new Base(context);

    }

    /**
     * @param content 显示的消息内容
     * @return Dialog
     * @description: 生成加载dialog
     */
    public Dialog createLoadingDialog(CharSequence content) {
        this.mDialog = new Dialog(context, R.style.MyDialogStyle);
        this.mDialog.setContentView(R.layout.loading_dialog);
        // Back presses and outside touches cannot close this dialog, so the caller must dismiss
        // it.
        this.mDialog.setCancelable(false);
        this.mDialog.setCanceledOnTouchOutside(false);

        // The size is set after setContentView so the window wraps the loading layout.
        this.mDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = (TextView) this.mDialog.findViewById(R.id.text);

        // With null content or no R.id.text view, the layout's default text stays.
        if (content != null && textView != null) {
            if (content != null && StringUtils.isNotEmpty(String.valueOf(content))) {
                textView.setText(content);
            }
            // An empty string also replaces the layout's text, clearing it.
            if ("".equals(String.valueOf(content))) {
                textView.setText(content);
            }
        }
        return this.mDialog;
    }

    /**
     * @param content 显示的消息内容
     * @return Dialog
     * @description: 生成加载dialog
     */
    public Dialog createLoadingDialog(CharSequence content, boolean canTouchCancel) {
        this.mDialog = new Dialog(context, R.style.MyDialogStyle);
	    this.mDialog.setContentView(R.layout.loading_dialog);
        this.mDialog.setCancelable(canTouchCancel);
        this.mDialog.setCanceledOnTouchOutside(true);
        this.mDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = (TextView) this.mDialog.findViewById(R.id.text);
        // Unlike the one-argument overload, there is no null check on textView here, so
        // loading_dialog must contain R.id.text.
        if (content != null && StringUtils.isNotEmpty(String.valueOf(content))) {
            textView.setText(content);
        }
        if ("".equals(String.valueOf(content))) {
            textView.setText(content);
        }
        return this.mDialog;
    }

    public Dialog CreateAlertDialog(String title, final OnDialogClick onDialogClick) {
        this.mAlertDialog = new AlertDialog.Builder(context).create();
        // Not cancelable, so only the caller's ok or cancel handlers can close it.
        this.mAlertDialog.setCancelable(false);
        // Buttons are looked up in the inflated view, so these ids must exist in
        // show_alert_dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.show_alert_dialog, null);
        // Zero spacing lets the inflated layout fill the dialog, and the window then spans the
        // full width.
        this.mAlertDialog.setView(view, 0, 0, 0, 0);
        this.mAlertDialog.getWindow()
                .setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button cancel = (Button) view.findViewById(R.id.id_alter_cancel);
        Button ok = (Button) view.findViewById(R.id.id_alter_ok);
        TextView text = (TextView) view.findViewById(R.id.id_alter_title);
        text.setText(title);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClick.cancel(mAlertDialog);

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClick.ok(mAlertDialog);
            }
        });
        return this.mAlertDialog;
    }

    // The grid adapter shows the given bitmaps and reports selection counts through listerCount.
    // Clicking ok passes the adapter's bitmap list only when it is non-null; otherwise the click
    // does nothing.
    public Dialog createPicSelectDialog(List<Bitmap> date, final OnShareDialogClick onDialogClick) {
        this.mDialog = new Dialog(context, R.style.MyDialogStyle);
        this.mDialog.setContentView(R.layout.share_selectpic_dialog);
        // The local final copy lets the click handlers keep this dialog even if mDialog is
        // reassigned by a later builder call.
        final Dialog dialog = this.mDialog;
        this.mDialog.setCancelable(false);
        this.mDialog.setCanceledOnTouchOutside(false);

        this.mDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button cancel = (Button) this.mDialog.findViewById(R.id.id_alter_cancel);
        Button ok = (Button) this.mDialog.findViewById(R.id.id_alter_ok);
        GridView gridview = (GridView) this.mDialog.findViewById(R.id.share_pic_gridview);
        final ShareImageGridAdapter adapter = new ShareImageGridAdapter(context,date);

        adapter.setTextCallback(new ShareImageGridAdapter.TextCallback() {
            @Override
            public void onListen(int count) {
                onDialogClick.listerCount(count);
            }
        });
        gridview.setAdapter(adapter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClick.cancel(dialog);

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter.getBitmapList() != null){
                    onDialogClick.ok(adapter.getBitmapList(),dialog);
                }
            }
        });
        return this.mDialog;
    }


    // Cancelable, with 10 px of spacing left and right. The send handler dismisses the dialog and
    // sends the bitmap to the WX API.
    public Dialog createShareDialog(final Bitmap bitmap,final IWXAPI api) {
        this.mAlertDialog = new AlertDialog.Builder(context).create();
        this.mAlertDialog.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.blog_share_layout, null);
        this.mAlertDialog.setView(view, 10, 0, 10, 0);
        final AlertDialog dialog = this.mAlertDialog;
        this.mAlertDialog.getWindow()
                .setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView imageView = (ImageView) view.findViewById(R.id.blog_share_layout_imageview);
        TextView send = (TextView) view.findViewById(R.id.blog_share_layout_send);
        imageView.setImageBitmap(bitmap);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fixed title is used as both the message title and its description.
                String title = "kdjfkl";
                if(!TextUtils.isEmpty(title)){
                    WXImageObject imgObj = new WXImageObject(bitmap);

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    msg.description = title;
                    msg.title = title;
                    // The 150x150 thumbnail is a separate scaled bitmap, made before the source
                    // bitmap is recycled.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    dialog.dismiss();
                    // After this, the caller's bitmap is recycled and must not be drawn or reused.
                    bitmap.recycle();
                    msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Utils.buildTransaction builds the transaction id from the "img" prefix.
                    req.transaction = Utils.buildTransaction("img");
                    req.message = msg;
                    // Targets the timeline scene rather than a single chat.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;

                    api.sendReq(req);


                }else{
                    base.toast("请输入此刻的想法！");
                }

            }
        });

        return this.mAlertDialog;
    }
}
