/*
 * Text input bar with an emoji board, inflated once and appended to the host activity as an extra
 * content view, starting hidden and empty. show() reveals the bar, focuses edit_input and forces
 * the soft keyboard; dismiss() hides the keyboard and the bar and clears the text. The emoji
 * button switches between the soft keyboard and the emoji pages in lin2, using isShowingEmoji
 * together with lin2's visibility. Tapping an emoji writes its text value into edit_input at the
 * cursor and covers it with an image span, and the send button hands non-empty text to the
 * CallBack.
 */
package com.torrelia.parent.kindergarten.ui.emoji;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.view.CustomViewPager;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 带表情面板的输入框,作为内容视图添加到activity中
 */
public class InputEmojiWindow {

    public View                        v;
    public EditText                    edit_input;
    public Button                      send_button;
    public LinearLayout                lin, lin1, lin2;
    public CustomViewPager             mCustomViewPager;
    public PointIndicateView           mPointIndicateView;
    public EmojiAdapter                adapter;
    public ImageView                   emoji_addicom;
    /**
     * Fetched lazily from activity by the first method that needs it; every use re-fetches it when
     * it is null.
     */
    public InputMethodManager          manger;
    public boolean                     isShowing      = false;
    /**
     * Must agree with lin2's visibility: the emoji button acts only when both say open or both say
     * closed, and does nothing when they disagree.
     */
    public boolean                     isShowingEmoji = false;
    private boolean                    isAddView      = false;
    private WindowManager.LayoutParams params;
    public BaseActivity                activity       = null;
    public CallBack                    callBack;

    public InputEmojiWindow(BaseActivity activity) {
        this.activity = activity;
        initWindow();
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Clears activity, manger and v; afterwards show(), dismiss() or the button handlers would
     * call getSystemService on a null activity, so this must be the last call.
     */
    public void onDestory() {
        activity = null;
        manger = null;
        v = null;
    }

    /**
     * The view is added first, then dismiss() hides lin and lin1, clears the text and asks the
     * keyboard to hide, so nothing shows until show().
     */
    private void showWindow() {
        if (!isAddView) {
            activity.addContentView(v, params);
            dismiss();
            isAddView = true;
        }
    }

    public void initWindow() {
        if (!isAddView) {
            buildParams();
            v = View.inflate(activity, R.layout.emoji_input_window_layout, null);
            mCustomViewPager = (CustomViewPager) v.findViewById(R.id.main_viewpager);
            mPointIndicateView = (PointIndicateView) v.findViewById(R.id.main_Indicate);
            emoji_addicom = (ImageView) v.findViewById(R.id.emoji_addicom_edit);
            edit_input = (EditText) v.findViewById(R.id.edit_input);
            send_button = (Button) v.findViewById(R.id.send_button);
            lin = (LinearLayout) v.findViewById(R.id.lin);
            lin1 = (LinearLayout) v.findViewById(R.id.lin1);
            lin2 = (LinearLayout) v.findViewById(R.id.lin2);
            send_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Empty text or a missing callback makes the tap do nothing. The text is not
                    // cleared here, so the callback or a later dismiss() has to clear it.
                    if (!TextUtils.isEmpty(edit_input.getText().toString()) && callBack != null) {
                        callBack.onEditResult(edit_input, edit_input.getText().toString());
                        if (manger == null) {
                            manger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        }
                        manger.hideSoftInputFromWindow(edit_input.getWindowToken(), 0);
                    }
                }
            });

            emoji_addicom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Emoji board open: hide the pages, show the emoji icon, and ask for the
                    // keyboard implicitly.
                    if (lin2.getVisibility() == View.VISIBLE && isShowingEmoji) {
                        lin2.setVisibility(View.GONE);
                        emoji_addicom.setImageResource(R.drawable.emoji_icon);
                        //切换到键盘
                        if (manger == null) {
                            manger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        }
                        manger.showSoftInput(edit_input, InputMethodManager.SHOW_IMPLICIT);
                        isShowingEmoji = false;
                    } else if (lin2.getVisibility() == View.GONE && !isShowingEmoji) {
                        lin2.setVisibility(View.VISIBLE);
                        emoji_addicom.setImageResource(R.drawable.keybroad_icon);
                        if (manger == null) {
                            manger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        }
                        manger.hideSoftInputFromWindow(edit_input.getWindowToken(), 0);
                        isShowingEmoji = true;
                    }
                }
            });
            // The shared static list is filled only when empty, so this window reuses pages
            // another panel may already have loaded.
            if (MyApplication.emojilist.size() == 0) {
                MyApplication.emojilist = EmojiUtils.addToRes();
            }
            // One indicator dot per page, matching the one GridView per inner list that
            // buildGridView() creates.
            mPointIndicateView.initView(MyApplication.emojilist.size(), -1, -1, Utils.dp2px(activity, 10), Utils.dp2px(activity, 10), Utils.dp2px(activity, 10));
            adapter = new EmojiAdapter(activity, buildGridView());
            mCustomViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    mPointIndicateView.setCurrentPosition(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            mCustomViewPager.setAdapter(adapter);
            showWindow();

            isAddView = true;
        }
    }

    /**
     * One seven-column page per inner list of MyApplication.emojilist, with a transparent cache
     * hint and selector; unlike a panel that only reports taps, each grid here edits edit_input
     * directly.
     */
    public List<GridView> buildGridView() {
        List<GridView> list = new ArrayList<GridView>();
        for (int i = 0; i < MyApplication.emojilist.size(); i++) {
            final List<EmojiEnitity> temp = MyApplication.emojilist.get(i);
            GridView gridView = new GridView(activity);
            gridView.setCacheColorHint(Color.parseColor("#00ffffff"));
            gridView.setSelector(new ColorDrawable(0));
            gridView.setHorizontalSpacing(Utils.dp2px(activity, 0));
            gridView.setVerticalSpacing(Utils.dp2px(activity, 5));
            gridView.setNumColumns(7);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            EmojiIconAdapter adapter = new EmojiIconAdapter(activity, R.layout.emoji_icon_item, temp);
            gridView.setAdapter(adapter);
            list.add(gridView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EmojiEnitity entity = (EmojiEnitity) parent.getItemAtPosition(position);
                    ImageSpan span = new ImageSpan(activity, entity.res);
                    // The value is inserted at the selection start without replacing anything, so
                    // any selected text stays and ends up after the emoji.
                    int startindex = edit_input.getSelectionStart();
                    Editable text = edit_input.getText();
                    text.insert(startindex, entity.value);
                    // The Editable is copied into a builder that keeps its existing spans, and the
                    // new ImageSpan covers exactly the inserted value. For example, text "ab" with
                    // the cursor at 1 and a value of length 4 gets the span over 1..5, and the
                    // cursor then goes to 5, right after the emoji.
                    SpannableStringBuilder buf = new SpannableStringBuilder(text);
                    buf.setSpan(span, startindex, startindex + entity.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // setText replaces the whole content with the spanned copy and resets the
                    // cursor, which is why the selection is set again on the next line.
                    edit_input.setText(buf);
                    edit_input.setSelection(startindex + entity.value.length());
                }
            });
        }
        return list;
    }

    private void buildParams() {
        // params is the activity window's own attributes object, not a copy, so setting gravity
        // here changes that object.
        params = activity.getWindow().getAttributes();
        params.gravity = Gravity.CENTER_VERTICAL;
    }

    /**
     * A null or empty argument keeps whatever hint was set before. lin2 and isShowingEmoji are
     * reset neither here nor in dismiss(), so the emoji board state carries over from the last
     * session.
     */
    public void show(String replayHing) {
        if (!TextUtils.isEmpty(replayHing)) {
            edit_input.setHint(replayHing);
            edit_input.setHintTextColor(0xffc4c4c4);
        }
        lin.setVisibility(View.VISIBLE);
        lin1.setVisibility(View.VISIBLE);
        edit_input.requestFocus();
        if (manger == null) {
            manger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        }
        // SHOW_FORCED asks for the keyboard even where the focus request alone would not open it.
        manger.showSoftInput(edit_input, InputMethodManager.SHOW_FORCED);
        isShowing = true;
    }

    public void dismiss() {
        // Focus is cleared and the keyboard hidden before the bar is hidden, then the text is
        // emptied, so the next show() starts with no leftover draft.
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
        // Uses a fresh local manager and the activity's current focus, so it hides the keyboard
        // for any focused view; with no focus, it does nothing.
        InputMethodManager manger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            manger.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public interface CallBack {
        void onEditResult(EditText edit, String result);
    }
}
