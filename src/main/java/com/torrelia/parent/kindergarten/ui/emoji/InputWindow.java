/*
 * Plain text input bar, inflated on each initWindow() call, hidden, and appended to the host
 * activity as an extra content view. show() fills in either a grey placeholder hint or starting
 * text, reveals the bar and forces the keyboard. The send button passes the text to the
 * InputCallBack and then dismisses the bar, which clears the text.
 */
package com.torrelia.parent.kindergarten.ui.emoji;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;

/**
 * 文字输入框,作为内容视图添加到activity中
 */
public class InputWindow {
    public View                     v;
    public EditText                 edit_input;
    public Button                   send_button;
    public LinearLayout             lin, lin1;
    public InputMethodManager       manger;
    public boolean                  isShowing = false;
    private WindowManager.LayoutParams params;
    public BaseActivity             activity  = null;
    public InputCallBack            callBack;

    public InputWindow(BaseActivity activity) {
        this.activity = activity;
        initWindow();
    }

    public InputCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(InputCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Afterwards show() and dismiss() would call getSystemService on a null activity, so this must
     * be the last call.
     */
    public void onDestory() {
        activity = null;
        manger = null;
        v = null;
    }

    /**
     * There is no guard against repeat calls: the constructor runs it once, and each further call
     * inflates and adds another view and repoints the fields at it.
     */
    public void initWindow() {
        buildParams();
        v = View.inflate(activity, R.layout.input_window_layout, null);
        edit_input = (EditText) v.findViewById(R.id.edit_input);
        send_button = (Button) v.findViewById(R.id.send_button);
        lin = (LinearLayout) v.findViewById(R.id.lin);
        lin1 = (LinearLayout) v.findViewById(R.id.lin1);
        send_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a callback the tap does nothing; with one, the callback sees the text,
                // even when empty, before dismiss() clears it.
                if (callBack != null) {
                    callBack.onEditResult(edit_input, edit_input.getText().toString());
                    dismiss();
                }
            }
        });
        if (MyApplication.emojilist.size() == 0) {
            MyApplication.emojilist = EmojiUtils.addToRes();
        }
        // dismiss() runs before the view is added, so the bar is hidden and empty from its first
        // layout.
        dismiss();
        activity.addContentView(v, params);
    }

    private void buildParams() {
        // params is the activity window's own attributes object, so the gravity change applies to
        // that object.
        params = activity.getWindow().getAttributes();
        params.gravity = Gravity.CENTER_VERTICAL;
    }

    public void show(String replayHing) {
        // replayHing must not be null. If it contains the placeholder phrase, the field shows that
        // phrase as a grey hint and keeps its empty text; otherwise the argument becomes editable
        // text, so show("hi") opens with "hi" already typed.
        if (replayHing.contains("点击添加文字")) {
            edit_input.setHintTextColor(0xffc4c4c4);
            edit_input.setHint("点击添加文字");
        } else {
            edit_input.setText(replayHing);
        }
        lin.setVisibility(View.VISIBLE);
        lin1.setVisibility(View.VISIBLE);
        edit_input.requestFocus();
        if (manger == null) {
            manger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        }
        manger.showSoftInput(edit_input, InputMethodManager.SHOW_FORCED);
        isShowing = true;
    }

    public void dismiss() {
        edit_input.clearFocus();
        // 隐藏软键盘
        if (manger == null) {
            manger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        }
        manger.hideSoftInputFromWindow(edit_input.getWindowToken(), 0);
        lin.setVisibility(View.GONE);
        lin1.setVisibility(View.GONE);
        edit_input.setText("");
        isShowing = false;
    }

    public void hideInputBoard() {
        InputMethodManager manger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            manger.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public interface InputCallBack {
        void onEditResult(EditText edit, String result);
    }
}
