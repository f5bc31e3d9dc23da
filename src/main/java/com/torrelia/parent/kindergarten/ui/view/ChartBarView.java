/*
 * Animated bar chart drawn on the axes supplied by ChartXYView. setStart starts each bar's
 * animator and asks for a redraw. On each drawChart, a bar's pixel height is its value times the
 * animator's current fraction of animatorValue, with a number label above it. Bars pair with
 * xPointList by index. While any bar's fraction is not yet exactly 1, drawChart posts another
 * invalidate, so frames keep coming until isComplete is set.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.torrelia.parent.kindergarten.model.entity.BarEntity;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChartBarView extends ChartXYView {

    /** 水平朝向 */
    public static final int HORIZONTAL = 2;
    /** 垂直朝向 */
    public static final int VERTICAL = 1;

    public int oritation = HORIZONTAL;
    /** 数据集 */
    public List<BarEntity> date = new ArrayList<BarEntity>();
    /**
     * drawChart draws nothing, not even the axes, until this is true.
     */
    public boolean isStart = false;
    public boolean isComplete = false;

    public ChartBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartBarView(final Context context) {
        super(context);
    }

    /************************** 获取，设置值 **********************************/
    public List<BarEntity> getDate() {
        return date;
    }

    public void setDate(final List<BarEntity> date) {
        this.date = date;
    }

    public int getOritation() {
        return oritation;
    }

    public void setOritation(final int oritation) {
        this.oritation = oritation;
    }

    public boolean isStart() {
        return isStart;
    }

    @SuppressLint("NewApi")
    // Android3.0后才可用
    @TargetApi(11)
    public void setStart(final boolean isStart) {
        this.isStart = isStart;
        // Clearing isComplete restarts drawChart's redraw loop. A bar whose animator has zero
        // duration is not started.
        isComplete = false;
        for (int i = 0; i < date.size(); i++) {
            final BarEntity barEntity = date.get(i);
            if (barEntity.animator.getDuration() > 0) {
                barEntity.animator.start();
            }
        }
        postInvalidate();
    }

    /************************** 绘制图形 **********************************/

    @SuppressLint("NewApi")
    @Override
    public void drawChart(final Canvas canvas, final PointF centerPoint, final List<PointF> xPointList, final List<PointF> yPointList) {
        if (isStart) {
            super.drawChart(canvas, centerPoint, xPointList, yPointList);
            switch (oritation) {
                case HORIZONTAL: // 水平布局

                    // Counts the bars whose animation fraction is exactly 1 in this frame.
                    int temp = 0;
                    for (int i = 0; i < xPointList.size(); i++) {// 逐个绘制柱子
                        // date is indexed by x point index, so it needs at least as many entries
                        // as xPointList.
                        final BarEntity barEntity = date.get(i);
                        final PointF point = xPointList.get(i);
                        // 画内部矩形，柱状区域
                        setPaint(barEntity.color, 3.0f, 1);
                        // For example, value 200, animatorValue 100 and an animated value of 50
                        // give a bar 100 px tall in this frame.
                        final float value = barEntity.value * ((Float) barEntity.animator.getAnimatedValue() / barEntity.animatorValue);
                        if (value > 0) {
                            // The bar is barEntity.width wide, centred on point.x, and rises value
                            // pixels from bottomMargin above the axis point.
                            canvas.drawRect(point.x - barEntity.width / 2, point.y - barEntity.bottomMargin - value, point.x + barEntity.width / 2,
                                    point.y - barEntity.bottomMargin, mPaint);
                            setTextPaint(Color.BLACK, 35f);
                            if (value >= 0) {
                                // With a real-unit range, the pixel height is scaled back to chart
                                // units: yRelaLength 100, yLength 500 and value 250 give a label
                                // of 50. Otherwise the pixel height itself is printed. Either way
                                // the label sits 15 dp above the bar's left edge.
                                if (entity.yRelaLength > 0) {
                                    canvas.drawText(Utils.baoliu(entity.yRelaLength * value / entity.yLength, "0"), point.x - barEntity.width / 2,
                                            point.y - barEntity.bottomMargin - value - Utils.dp2px(context, 15), mPaint);
                                } else {
                                    canvas.drawText(Utils.baoliu(value, "0"), point.x - barEntity.width / 2, point.y - barEntity.bottomMargin - value
                                            - Utils.dp2px(context, 15), mPaint);
                                }

                                // setTextPaint replaced the paint, so the bar paint is restored
                                // here.
                                setPaint(barEntity.color, 3.0f, 1);
                            }
                        }

                        if ((Float) barEntity.animator.getAnimatedValue() / barEntity.animatorValue == 1) {
                            temp++;
                        }

                    }
                    if (temp == xPointList.size()) {
                        isComplete = true;
                    }

                    break;
            }
            // Posting invalidate from inside drawing is what advances the animation frame by
            // frame.
            if (!isComplete) {
                postInvalidate();
            }
        }
    }
}
