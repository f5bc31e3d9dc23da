// Stand-in for FlycoDialog 1.x (com.flyco.dialog.widget.internal.BaseAlertDialog), written from the app's call sites.
package com.flyco.dialog.widget.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;

/**
 * Alert built in code: a title, a content text and a row of buttons. Subclasses say how many
 * buttons there are and what a tap on each one does.
 */
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {
    protected String title = "温馨提示";
    protected String content;
    protected int contentGravity = Gravity.CENTER_VERTICAL;
    protected String[] btnTexts = {"取消", "确定"};
    protected TextView tvTitle;
    protected TextView tvContent;
    protected TextView[] buttons;

    public BaseAlertDialog(Context context) {
        super(context);
        widthScale(0.88f);
    }

    @SuppressWarnings("unchecked")
    public T title(String title) {
        this.title = title;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T content(String content) {
        this.content = content;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T contentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        return (T) this;
    }

    /** Button texts from left to right. */
    @SuppressWarnings("unchecked")
    public T btnText(String... btnTexts) {
        this.btnTexts = btnTexts;
        return (T) this;
    }

    protected abstract int btnNum();

    /** A tap on button {@code index} (0 is the leftmost). */
    protected abstract void onBtnClick(int index);

    @Override
    public View onCreateView() {
        int pad = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(3));
        root.setBackground(bg);

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setPadding(pad, pad, pad, 0);
        root.addView(tvTitle);

        tvContent = new TextView(context);
        tvContent.setTextColor(Color.DKGRAY);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvContent.setPadding(pad, dp(12), pad, dp(12));
        root.addView(tvContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.RIGHT);
        row.setPadding(dp(8), 0, dp(8), dp(8));
        buttons = new TextView[btnNum()];
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            TextView btn = new TextView(context);
            btn.setTextColor(Color.parseColor("#468ED0"));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btn.setPadding(dp(15), dp(10), dp(15), dp(10));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBtnClick(index);
                }
            });
            buttons[i] = btn;
            row.addView(btn);
        }
        root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public boolean setUiBeforShow() {
        tvTitle.setText(title);
        tvTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        tvContent.setText(content);
        tvContent.setGravity(contentGravity);
        tvContent.setVisibility(content == null ? View.GONE : View.VISIBLE);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setText(btnTexts != null && i < btnTexts.length ? btnTexts[i] : "");
        }
        return true;
    }

    protected int dp(float dp) {
        return (int) (dp * dm.density + 0.5f);
    }
}
