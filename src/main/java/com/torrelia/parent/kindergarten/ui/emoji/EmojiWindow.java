/*
 * Emoji and picture-picker panel that inflates its layout once, appends it to the host activity as
 * an extra content view and starts it hidden. The emoji pages come from the shared
 * MyApplication.emojilist, which is filled on first use. Each inner list becomes one seven-column
 * GridView page in a CustomViewPager, and page changes drive a dot indicator. Three containers
 * carry the visible state: show() reveals lin and lin1, lin2 holds the emoji pages and is toggled
 * on its own, and isShowing records the last change. Taps on an emoji or on the picture button go
 * only to the CallBack the caller sets; the panel never edits text itself.
 */
package com.torrelia.parent.kindergarten.ui.emoji;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.view.CustomViewPager;
import com.torrelia.parent.kindergarten.ui.view.MyIM;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板,作为内容视图添加到activity中
 */
public class EmojiWindow {
    public View                         v;
    public RelativeLayout               input_rela;
    public LinearLayout                 lin, lin1, lin2;
    public CustomViewPager              mCustomViewPager;
    public PointIndicateView            mPointIndicateView;
    public EmojiAdapter                 adapter;
    public ImageView                    emoji_addicom, picture_addicom;
    /**
     * Set true by show() and showEmojiBroad(), and false by dismiss(), dismissEmojiBroad() and a
     * consumed back key; it is not read back from the views, so it reflects only the last of these
     * calls.
     */
    public boolean                      isShowing     = false;
    /**
     * Guards initWindow() and showWindow(), so the layout is inflated and added to the activity at
     * most once per instance.
     */
    private boolean                     isAddView     = false;
    private WindowManager.LayoutParams  params;
    public BaseActivity                 activity      = null;
    public CallBack                     callBack;

    /**
     * Building and attaching happen right away, so the panel is already part of the activity's
     * content when the constructor returns.
     */
    public EmojiWindow(BaseActivity activity) {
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
     * Only drops the activity reference; afterwards any path that reaches activity, such as
     * hideInputBoard() or tapping an emoji, would dereference null, so this must be the last call
     * on the object.
     */
    public void onDestory() {
        activity = null;
    }

    /**
     * The view is added with params first, then dismiss() hides lin, lin1 and lin2, so the panel
     * stays invisible until show() or showEmojiBroad().
     */
    private void showWindow() {
        if (!isAddView) {
            activity.addContentView(v, params);
            dismiss();
            isAddView = true;
        }
    }

    /**
     * buildParams() must run first because showWindow() at the end adds the view with params; once
     * isAddView is true, a repeat call does nothing.
     */
    public void initWindow() {
        if (!isAddView) {
            buildParams();
            v = View.inflate(activity, R.layout.emoji_layout, null);
            input_rela = (RelativeLayout) v.findViewById(R.id.input_rela);
            mCustomViewPager = (CustomViewPager) v.findViewById(R.id.main_viewpager);
            mPointIndicateView = (PointIndicateView) v.findViewById(R.id.main_Indicate);
            emoji_addicom = (ImageView) v.findViewById(R.id.emoji_addicom);
            picture_addicom = (ImageView) v.findViewById(R.id.picture_addicom);
            lin = (LinearLayout) v.findViewById(R.id.lin);
            lin1 = (LinearLayout) v.findViewById(R.id.lin1);
            lin2 = (LinearLayout) v.findViewById(R.id.lin2);
            picture_addicom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onPictureClickListtener((ImageView) v);
                    }
                }
            });

            emoji_addicom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switchEmojiBoard();
                }
            });
            // Pages are loaded into the shared static list only when it is empty, so every panel
            // in the process reuses the same page lists and later windows skip
            // EmojiUtils.addToRes().
            if (MyApplication.emojilist.size() == 0) {
                MyApplication.emojilist = EmojiUtils.addToRes();
            }
            // The indicator gets one dot per page, matching the one GridView per inner list that
            // buildGridView() creates.
            mPointIndicateView.initView(MyApplication.emojilist.size(), -1, -1, Utils.dp2px(activity, 10), Utils.dp2px(activity, 10), Utils.dp2px(activity, 10));
            adapter = new EmojiAdapter(activity, buildGridView());
            // Keeps the highlighted dot in step with the page the user lands on; the scroll
            // callbacks need no work.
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
     * 隐藏输入载面板
     */
    public void dissmissControlBoard() {
        // Hides only lin1; lin, lin2 and isShowing are left as they are.
        lin1.setVisibility(View.GONE);
    }

    public void switchEmojiBoard() {
        // Only VISIBLE and GONE are handled; if lin2 were INVISIBLE, neither branch runs and the
        // call does nothing.
        if (lin2.getVisibility() == View.VISIBLE) {
            dismissEmojiBroad();
        } else if (lin2.getVisibility() == View.GONE) {
            showEmojiBroad();
        }
    }

    public void goneInputKeyBoard() {
        input_rela.setVisibility(View.GONE);
    }

    /**
     * Builds one page per inner list of MyApplication.emojilist, in the same order as the
     * indicator dots; for example, 3 lists give 3 GridViews. Each grid has a transparent cache
     * hint and selector, so tapped cells show no highlight, and 7 stretched columns with no
     * horizontal gap.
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
                    // The entity comes from this page's own EmojiIconAdapter, so position is the
                    // index within the page, not across all pages.
                    EmojiEnitity entity = (EmojiEnitity) parent.getItemAtPosition(position);
                    MyIM span = new MyIM(activity, entity.res);
                    // With no callback set, the tap is dropped.
                    if (callBack != null) {
                        callBack.onClickEmoji(span, entity);
                    }
                }
            });
        }
        return list;
    }

    private void buildParams() {
        // Gravity and soft-input mode are set on the attributes object the activity window
        // returns, and a separate copy is kept for addContentView. Adjust-resize lets the layout
        // shrink for the keyboard, and state-hidden stops the keyboard from opening on its own.
        WindowManager.LayoutParams tempparams = activity.getWindow().getAttributes();
        tempparams.gravity = Gravity.CENTER_VERTICAL;
        tempparams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        params = new WindowManager.LayoutParams();
        params.copyFrom(tempparams);
    }

    public void show() {
        lin.setVisibility(View.VISIBLE);
        lin1.setVisibility(View.VISIBLE);
        isShowing = true;
    }

    public void dismiss() {
        lin.setVisibility(View.GONE);
        lin1.setVisibility(View.GONE);
        lin2.setVisibility(View.GONE);
        isShowing = false;
    }

    public void dismissEmojiBroad() {
        isShowing = false;
        lin2.setVisibility(View.GONE);
    }

    public void showEmojiBroad() {
        // lin is forced visible as well, while lin1 is left in whatever state it had.
        if (lin.getVisibility() != View.VISIBLE) {
            lin.setVisibility(View.VISIBLE);
        }
        isShowing = true;
        lin2.setVisibility(View.VISIBLE);
    }

    public void hideInputBoard() {
        // Hides the soft keyboard for whichever view holds focus in the activity, not only views
        // of this panel; with no focused view, nothing happens.
        InputMethodManager manger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            manger.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public interface CallBack {
        void onClickEmoji(MyIM span, EmojiEnitity entity);

        void onPictureClickListtener(ImageView imageview);
    }

    public void hideSelectPictrue() {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        picture_addicom.setVisibility(View.INVISIBLE);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first event of a held back key is considered; repeats are returned as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Returns true only when the emoji board was open and has just been closed, so the
            // caller can skip its own back handling; false lets the activity proceed as usual.
            if (lin2.getVisibility() == View.VISIBLE) {
                lin2.setVisibility(View.GONE);
                isShowing = false;
                flag = true;
            }
        }
        return flag;
    }
}
