/*
 * Shows a centred dialog, 90% of the screen wide with a fade-in, that names a student, shows the
 * entity's remaintime text and a wish containing the name, and offers check and close buttons. The
 * data has to be passed with setOpenDialogEntity before the view is created, because onCreateView
 * reads it only once, through initView, to fill the texts. Both buttons dismiss the dialog and
 * then call the matching CallBack method.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.animation.FadeEnter.FadeEnter;
import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.cake.CakeOpenDialogEntity;

public class CakeGatherOpenDialog extends BaseDialog {

    private CakeOpenDialogEntity openDialogEntity;
    private ImageButton checkImageButton;
    private ImageView close;
    private TextView tv_student_name;
    private TextView tv_remain_time;
    private TextView tv_wish_content;

    public void setOpenDialogEntity(CakeOpenDialogEntity openDialogEntity) {
        this.openDialogEntity = openDialogEntity;
    }

    private View v;
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public CakeGatherOpenDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Outside touches cannot close the dialog, but it stays cancelable, so closing by touch
        // goes through the close button.
        setCancelable(true);
    }

    @Override
    public View onCreateView() {
        widthScale(0.9f);
        showAnim(new FadeEnter());
        v = View.inflate(getContext(), R.layout.dialog_cake_gather_open, null);
        // initView has to run before initEvent, because the listeners are attached to views that
        // initView looks up.
        initData();
        initView(v);
        initEvent();
        return v;
    }

    @Override
    public boolean setUiBeforShow() {
        return false;
    }


    private void initData() {
    }

    private void initView(View v) {
        checkImageButton = (ImageButton) v.findViewById(R.id.check_image_button);
        close = (ImageView) v.findViewById(R.id.close);
        tv_student_name = (TextView) v.findViewById(R.id.tv_student_name);
        tv_remain_time = (TextView) v.findViewById(R.id.tv_remain_time);
        tv_wish_content = (TextView) v.findViewById(R.id.tv_wish_content);
        if (openDialogEntity != null) {
            // A missing name becomes an empty string, so neither the label nor the wish text shows
            // "null".
            String studentname="";
            if(!TextUtils.isEmpty(openDialogEntity.studentname)){
                studentname=openDialogEntity.studentname;
            }
            tv_student_name.setText(studentname+"小朋友");
            tv_remain_time.setText(openDialogEntity.remaintime);
            tv_wish_content.setText("幼信通送来一份祝福\n祝"+studentname+"小朋友生日快乐!");
            // The bolding runs after setText because setStudentName copies the text that is
            // already in the view.
            setStudentName(tv_student_name,studentname);
        }
    }

    /**
     * Bolds the first num.length() characters of the view's current text, which is exactly the
     * name part of "name + suffix". For a name of 4 characters the span covers positions 0 to 4,
     * and the suffix stays in normal weight.
     */
    private void setStudentName(TextView tv_student_name, String num) {
        int count=0;
        if(!TextUtils.isEmpty(num)){
            count=num.length();
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tv_student_name.getText().toString());
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        stringBuilder.setSpan(styleSpan, 0, count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_student_name.setText(stringBuilder);
    }

    private void initEvent() {
        checkImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a callback the button does nothing, not even dismiss; with one, the
                // dialog is dismissed before check or close runs.
                if (callBack != null) {
                    dismiss();
                    callBack.check();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    dismiss();
                    callBack.close();
                }
            }
        });
    }

    public interface CallBack {
        void check();

        void close();
    }
}
