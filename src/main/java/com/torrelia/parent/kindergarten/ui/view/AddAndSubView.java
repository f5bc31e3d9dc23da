/*
 * Compound counter widget: it inflates a layout with plus and minus images and a number label, and
 * keeps an integer num between minNum and maxNum. Each click changes num by one, passes the raw
 * value to the add or sub listener, clamps it, shows it, then passes the clamped value to the
 * change listener. setNum, setMinNum and setMaxNum update only the label and never fire a
 * listener.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;

/** 加减控件 */
public class AddAndSubView extends LinearLayout {

    /**
     * Public, so writing it directly skips the label update that setNum performs.
     */
    public int num = 1;// 控件默认数字
    int minNum = 1;// 最小数
    int maxNum = Integer.MAX_VALUE;// 最大数
    ImageView ivAdd, ivSub;
    TextView tvShow;
    AddListener addListener;
    SubListener subListener;

    public AddAndSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddAndSubView(Context context) {
        super(context);
        initView();
    }

    public void setAddListener(final AddListener addListener) {
        this.addListener = addListener;
    }

    public void setSubListener(final SubListener subListener) {
        this.subListener = subListener;
    }

    /**
     * Stores the new maximum first, then pulls num down to it; for example, num 8 with
     * setMaxNum(5) shows 5.
     */
    public void setMaxNum(final int maxNum) {
        this.maxNum = maxNum;
        if (num > maxNum) {
            setNum(maxNum);
        }
    }

    public int getMaxNum() {
        return maxNum;
    }

    /** 初始化view */
    private void initView() {
        // Inflated with no parent and then added as a child, so the ids are looked up in v itself.
        final View v = View.inflate(getContext(), R.layout.add_sub_view, null);
        ivAdd = (ImageView) v.findViewById(R.id.iv_customview_add);
        ivSub = (ImageView) v.findViewById(R.id.iv_customview_sub);
        tvShow = (TextView) v.findViewById(R.id.tv_customview_show);
        addView(v);
        // listener
        registerListener();
    }

    /** 注册监听器 */
    private void registerListener() {

        ivAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The add listener sees the value before clamping: at num == maxNum it gets maxNum
                // + 1, and num is then set back to maxNum.
                num++;
                if (addListener != null) {
                    addListener.onAdd(num);
                }
                if (num > maxNum) {
                    num = maxNum;
                }
                tvShow.setText("" + num);
                if (listener != null) {
                    listener.onChange(num);
                }
            }
        });
        ivSub.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same order as add: onSub can receive minNum - 1 before num is raised back to
                // minNum.
                num--;
                if (subListener != null) {
                    subListener.onSub(num);
                }
                if (num < minNum) {
                    num = minNum;
                }
                tvShow.setText("" + num);
                if (listener != null) {
                    listener.onChange(num);
                }
            }
        });
    }

    public int getNum() {
        return num;
    }

    public void setNum(final int num) {
        this.num = num;
        if (tvShow != null) {
            tvShow.setText("" + num);
        }

    }

    public void setMinNum(final int minNum) {
        // Compares against the new minimum before storing it; the raise goes through setNum, so no
        // listener hears of it.
        if (num < minNum) {
            setNum(minNum);
        }
        this.minNum = minNum;

    }

    public interface AddListener {

        public void onAdd(int num);
    }

    public interface SubListener {

        public void onSub(int num);
    }

    public interface ASVChangeListener {

        public void onChange(int num);
    }

    /**
     * Called after every click with the clamped value, even when clamping left num unchanged.
     */
    ASVChangeListener listener;

    /**
     * 数值改变监听,任何一个按钮事件发生，都会回调
     */
    public void setASVChangeListener(final ASVChangeListener listener) {
        this.listener = listener;

    }

}
