/*
 * Manages an input bar that switches between the system soft keyboard and an emoji panel held in a
 * FuncLayout. Chosen emoji go into an EditText supplied by the caller, as image spans. Only the
 * two-argument constructor inflates the bar, finds its views and registers the emoji panel under
 * FUNC_TYPE_EMOTION. The soft-keyboard callbacks inherited from AutoHeightLayout drive the panel's
 * visibility, its height and the switch icon through onFuncChange. A BACK press collapses a shown
 * panel before normal handling; emoji taps do nothing until setEtChat has supplied a target.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.circle.emoji.EmojiClickListener;
import com.torrelia.parent.kindergarten.ui.activity.circle.emoji.EmojiPageView;
import com.torrelia.parent.kindergarten.ui.activity.circle.emoji.MyImageSpan;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiEnitity;

/**
 * 键盘基栏，继承于键盘基类
 */
public class EmoticonsKeyBoard extends AutoHeightLayout implements FuncLayout.OnFuncChangeListener {
    /**
     * Panel keys used with FuncLayout. onFuncChange compares against FUNC_TYPE_EMOTION to pick the
     * switch icon, and onSoftPop passes Integer.MIN_VALUE, which matches neither key.
     */
    public static final int FUNC_TYPE_EMOTION = -1;
    public static final int FUNC_TYPE_APPPS = -2;

    protected LayoutInflater mInflater;
    protected FuncLayout mLyKvml;
    /**
     * While true, dispatchKeyEvent consumes exactly one BACK event. It clears the flag and returns
     * true without resetting the panel.
     */
    private boolean mDispatchKeyEventPreImeLock = false;
    private EmojiPageView emojiPageView;
    private ImageView ivSwitch;
    private EditText mEtChat;
    private TextView tvComplete;
    private RelativeLayout rlBottombar;
    /**
     * Set to true by a tap on the switch icon and exposed to callers through the getter and setter
     * above.
     */
    private boolean isClickToggleButton;
    /**
     * @return the ivSwitch
     */
    public ImageView getIvSwitch() {
        return ivSwitch;
    }

    public FuncLayout getFuncView() {
        return mLyKvml;
    }

    /**
     * @return the rlBottombar
     */
    public RelativeLayout getRlBottombar() {
        return rlBottombar;
    }

    /**
     * @param mEtChat the mEtChat to set
     */
    public void setEtChat(EditText mEtChat) {
        this.mEtChat = mEtChat;
    }


    /**
     * @return the isClickToggleButton
     */
    public boolean isClickToggleButton() {
        return isClickToggleButton;
    }

    /**
     * @param isClickToggleButton the isClickToggleButton to set
     */
    public void setClickToggleButton(boolean isClickToggleButton) {
        this.isClickToggleButton = isClickToggleButton;
    }

    /**
     * One handler serves both the switch icon and the complete button, choosing the action by view
     * id.
     */
    private OnClickListener clickListener = new OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_switch:
                    isClickToggleButton = true;
                    toggleFuncView(FUNC_TYPE_EMOTION);
                    break;
                case R.id.tv_complete:
                    reset();//退出表情模式
                    break;
            }
        }
    };

    public EmoticonsKeyBoard(Context context) {
        super(context);
    }

    /**
     * The order matters: initView looks up views that inflateKeyboardBar has just attached, and
     * initFuncView needs the mLyKvml that initView assigned.
     */
    public EmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateKeyboardBar();
        initView();
        initFuncView();
    }


    public EmoticonsKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses this layout as the root, so the bar's views become direct children of this view.
     */
    protected void inflateKeyboardBar() {
        mInflater.inflate(R.layout.circle_post_view_keyboard, this);
    }

    /**
     * Inflated with no parent, so the view stays detached until FuncLayout.addFuncView adds it.
     */
    protected View inflateFunc() {
        return mInflater.inflate(R.layout.circle_post_view_func_emoticon, null);
    }

    private void initView() {
        ivSwitch = (ImageView) findViewById(R.id.iv_switch);
        tvComplete = (TextView) findViewById(R.id.tv_complete);
        mLyKvml = (FuncLayout) findViewById(R.id.ly_kvml);
        rlBottombar = (RelativeLayout) findViewById(R.id.rl_input_title);
        ivSwitch.setOnClickListener(clickListener);
        tvComplete.setOnClickListener(clickListener);
    }

    /**
     * Inserts the emoji's text at the cursor, then wraps that range in the image span. The whole
     * text is rebuilt and set again, and the cursor is placed after the insert. Example: cursor at
     * 3 with a 4-character value gives a span over 3..7 and a cursor at 7.
     */
    public void input(EditText editText, MyImageSpan imageSpan, EmojiEnitity emojiEntity) {
        int startindex = editText.getSelectionStart();
        Editable editable = editText.getText();
        editable.insert(startindex, emojiEntity.value);
        SpannableStringBuilder spannable = new SpannableStringBuilder(editable);
        spannable.setSpan(imageSpan, startindex, emojiEntity.value.length() + startindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setText(spannable);
        editText.setSelection(emojiEntity.value.length() + startindex);
    }

    /**
     * 模拟软键盘删除键
     */
    public static void backspace(EditText editText) {
        // Only a key-down event is sent (action 0 is ACTION_DOWN) with keycode DEL, flagged as
        // coming from the soft keyboard. The EditText handles it as an ordinary backspace.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }

    protected void initFuncView() {
        initEmoticonFuncView();
    }

    /**
     * Registers the emoji view under FUNC_TYPE_EMOTION and subscribes to panel changes. Taps and
     * deletes are routed into mEtChat, and both are ignored while mEtChat is null.
     */
    protected void initEmoticonFuncView() {
        View keyboardView = inflateFunc();
        emojiPageView = (EmojiPageView)keyboardView.findViewById(R.id.emoji_page_view);
        mLyKvml.addFuncView(FUNC_TYPE_EMOTION, keyboardView);
        mLyKvml.setOnFuncChangeListener(this);
        emojiPageView.setEmojiClickListener(new EmojiClickListener() {
            @Override
            public void onEmojiClick(MyImageSpan imageSpan, EmojiEnitity emojiEntity) {
                if (mEtChat != null) {
                    input(mEtChat, imageSpan, emojiEntity);
                }
            }
            @Override
            public void onEmojiDelete() {
                if (mEtChat != null) {
                    backspace(mEtChat);
                }
            }
        });
    }

    /**
     * 添加功能布局
     * @param view
     */
    public void addFuncView(View view) {
        // Registers the view under FUNC_TYPE_APPPS, so toggleFuncView(FUNC_TYPE_APPPS) can switch
        // to it.
        mLyKvml.addFuncView(FUNC_TYPE_APPPS, view);
    }

    /**
     * 切换布局
     *
     * @param key
     */
    public void toggleFuncView(int key) {
        // Passes FuncLayout the current keyboard state and the EditText, so it can choose between
        // showing the panel and showing the keyboard.
        mLyKvml.toggleFuncView(key, isSoftKeyboardPop(), mEtChat);
    }

    /**
     * 设置功能区域高度。
     *
     * @param h
     */
    protected void setFuncViewHeight(int h) {
        // The cast requires mLyKvml to sit inside a LinearLayout; any other parent makes it throw
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLyKvml.getLayoutParams();
        params.height = h;
        mLyKvml.setLayoutParams(params);
    }

    /**
     * 收起软键盘并隐藏所有功能区域
     */
    public void reset() {
        // After a reset the keyboard is closed, every panel is hidden, and the face icon is back,
        // so the next tap opens the emoji panel.
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        mLyKvml.hideAllFuncView();
        ivSwitch.setImageResource(R.drawable.comment_face_icon);
    }

    /**
     * 添加功能区域键盘监听
     *
     * @param listener
     */
    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        mLyKvml.addOnKeyBoardListener(listener);
    }


    @Override
    public void onSoftPop(int height) {
        super.onSoftPop(height);
        // Integer.MIN_VALUE matches no panel key, so onFuncChange shows the face icon while the
        // keyboard is up.
        mLyKvml.setVisibility(true);
        onFuncChange(Integer.MIN_VALUE);
    }

    @Override
    public void onSoftClose() {
        super.onSoftClose();
        // If only the keyboard was showing, closing it collapses everything. Otherwise a panel
        // stays open, and the icon is synced to that panel's key.
        if (mLyKvml.isOnlyShowSoftKeyboard()) {
            reset();
        } else {
            onFuncChange(mLyKvml.getCurrentFuncKey());
        }
    }

    /**
     * @return boolean if boolean is true，the ACTION_DOWN need't be executed subsequently，otherwise the boolean should be false;
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true return means the event is consumed. For BACK: with the lock set, it is swallowed;
        // with the panel shown, the panel is reset and a second BACK is needed to leave; otherwise
        // normal dispatch runs.
        boolean flag = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (mDispatchKeyEventPreImeLock) {
                    mDispatchKeyEventPreImeLock = false;
                    break;
                }
                if (mLyKvml.isShown()) {
                    //足额全屏按键区域显示，首次点击一次为效果需要，全部隐藏，需要第二次点击返回才可退出，体验稍微具备争议
                    reset();
                } else {
                    flag = super.dispatchKeyEvent(event);
                }
                break;
            default:
                flag = super.dispatchKeyEvent(event);
                break;
        }
        return flag;
    }


    /**
     * @param direction       Direction of focus change
     * @param previouslyFocusedRect The rectangle of the view that had focus
     * @return 全屏时不接受焦点，返回false
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Refuses focus in full-screen mode. getContext() must be an Activity or the cast throws.
        return EmoticonsKeyboardUtils.isFullScreen((Activity) getContext()) ? false : super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * 全屏下。弥补反馈键不可用的弊端。可在activity -> dispatchKeyEvent里面调用。以下解释同上
     *
     * @return boolean
     */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        // Returns true only when it consumed BACK by collapsing a shown panel in full screen. For
        // any other non-null event, a key-down is forwarded to mEtChat when it has focus, and the
        // method returns false so the activity keeps dispatching. mEtChat must be set before such
        // events arrive.
        boolean flag;
        if (event == null) {
            flag = false;
        } else {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext()) && mLyKvml.isShown()) {
                        reset();
                        return true;
                    }
                    break;

            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                boolean isFocused;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    isFocused = mEtChat.isFocused();
                } else {
                    isFocused = mEtChat.isFocused();
                }
                if (isFocused) {
                    mEtChat.onKeyDown(event.getKeyCode(), event);
                }
            }
            flag = false;

        }
        return flag;
    }


    @Override
    public void requestChildFocus(View child, View focused) {
        // In full screen, focus requests from children are not passed up the hierarchy.
        if (!EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
            super.requestChildFocus(child, focused);
        }
    }

    /**
     * onKeyboardShowing或者切换表情或者更多时，对应区域高度改变
     *
     * @param height
     */
    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        // Forwards each new measured keyboard height to FuncLayout.
        mLyKvml.updateHeight(height);
    }

    @Override
    public void onFuncChange(int key) {
        // While the emoji panel is active the icon shows a keyboard, so a tap goes back to typing;
        // any other key restores the face icon.
        if (key == EmoticonsKeyBoard.FUNC_TYPE_EMOTION) {
            ivSwitch.setImageResource(R.drawable.keybroad_icon);
        } else {
            ivSwitch.setImageResource(R.drawable.comment_face_icon);
        }
    }



}
