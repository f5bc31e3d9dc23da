/*
 * Bottom sheet offering two publishing choices. Tapping either one dismisses the sheet and then
 * passes the tapped view to the matching ClickListener method: addNews for tv_first_button and
 * addNotice for tv_second_button. It sets no show or dismiss animation of its own, and it can also
 * be built with an animate view passed to the base class.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.torrelia.parent.kindergarten.R;

public class ShowSelectPublishDialog extends BottomBaseDialog {
    private TextView tvAddNews;
    private TextView tvAddNotice;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private ClickListener clickListener;

    public interface ClickListener {
        void addNews(View view);

        void addNotice(View view);
    }

    public ShowSelectPublishDialog(Context context) {
        super(context);
    }

    public ShowSelectPublishDialog(Context context, View animateView) {
        // Passes animateView unchanged to the base dialog, which decides how it is used.
        super(context, animateView);
    }

    @Override
    public View onCreateView() {
        View v = View.inflate(getContext(), R.layout.dialog_show_select_publish, null);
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
        tvAddNews = (TextView) v.findViewById(R.id.tv_first_button);
        tvAddNotice = (TextView) v.findViewById(R.id.tv_second_button);
        // The click listeners are attached here while the widgets are bound, since setUiBeforShow
        // does nothing.
        tvAddNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View view) {
                // Dismiss runs before the callback; with no listener set, the tap only closes the
                // sheet.
                dismiss();
                if (clickListener != null) {
                    clickListener.addNews(view);
                }
            }
        });
        tvAddNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View view) {
                dismiss();
                if (clickListener != null) {
                    clickListener.addNotice(view);
                }
            }
        });
    }

    private void initEvent() {
    }
}
