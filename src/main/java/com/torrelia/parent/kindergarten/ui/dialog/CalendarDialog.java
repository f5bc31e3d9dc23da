/*
 * Shows a day picker in a centred dialog, 90% of the screen wide, that fades in and slides out
 * upward. A DatePickerController has to be set before the view is created, because onCreateView
 * hands it to the DayPickerView only once. Without a controller, the picker gets none.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.flyco.animation.FadeEnter.FadeEnter;
import com.flyco.animation.SlideExit.SlideTopExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.calendar.DatePickerController;
import com.torrelia.parent.kindergarten.libs.calendar.DayPickerView;

public class CalendarDialog extends BaseDialog {
    private DatePickerController datePickerController;
    private DayPickerView daypickerview;

    public void setDatePickerController(DatePickerController datePickerController) {
        this.datePickerController = datePickerController;
    }

    /**
     * Holds the inflated layout once onCreateView has run; before that it is null.
     */
    public View v;

    public CalendarDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        // Size and animations are set on each view creation, before the layout is inflated.
        widthScale(0.9f);
        showAnim(new FadeEnter());
        dismissAnim(new SlideTopExit());
        v = View.inflate(getContext(), R.layout.calendar_dialog_layout, null);
        daypickerview = (DayPickerView) v.findViewById(R.id.daypickerview);
        if (datePickerController != null) {
            daypickerview.setController(datePickerController);
        }
        return v;
    }

    @Override
    public boolean setUiBeforShow() {
        return false;
    }



}
