/*
 * Shows a progress dialog at 85% width with a title, a count label and a progress bar; back or an
 * outside tap cancels it. It does no loading of its own. Callers fetch the views through the
 * getters and update their text and progress from outside. setUiBeforShow resets the bar to 0
 * before the dialog appears.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;

public class LoadBitmapDialog extends BaseDialog {
    public View v;
    public TextView num;
    public ProgressBar parogress;
    public TextView title;

    public LoadBitmapDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        v = View.inflate(getContext(), R.layout.show_jindu_layout, null);
        num = (TextView) v.findViewById(R.id.num);
        title = (TextView) v.findViewById(R.id.title);
        // These fields stay null until onCreateView runs, so the getters return null if called
        // before the dialog has been created.
        parogress = (ProgressBar) v.findViewById(R.id.progressbar_photo);
        return v;
    }

    @Override
    public boolean setUiBeforShow() {
        parogress.setProgress(0);

        return false;
    }

    public TextView getTitle() {
        return title;
    }

    public  TextView   getNum(){
        return  num;
    }
    /**
     * Replacing the field does not put the new view into the layout; it only changes what getNum
     * returns.
     */
    public void setNum(TextView num) {
        this.num = num;
    }

    public ProgressBar getParogress() {
        return parogress;
    }

    public void setParogress(ProgressBar parogress) {
        this.parogress = parogress;
    }
}
