/*
 * Animated line chart drawn over ChartXYView's axes. Each LineEntity holds points in chart units
 * and an animator whose value counts how many points are revealed. setStart starts every animator
 * and asks for a redraw. Each drawChart converts the revealed points to screen coordinates around
 * centerPoint, draws a dot and a value label at each one, and joins them with a solid or dashed
 * path. It keeps posting invalidate until every line's animator reaches its point count.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.torrelia.parent.kindergarten.model.entity.LineEntity;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.List;

public class ChartLineView extends ChartXYView {

    public List<LineEntity> list;
    public boolean isStart = false;

    public ChartLineView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartLineView(final Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    public void setStart(final boolean isStart) {
        // With a null list only the flag is set: no animator starts and no redraw is posted.
        this.isStart = isStart;
        if (list != null) {
            isComplete = false;
            for (int i = 0; i < list.size(); i++) {
                final LineEntity entity = list.get(i);
                if (entity != null) {
                    entity.animator.start();
                }
            }
            postInvalidate();
        }
    }

    public boolean isComplete = false;

    public List<LineEntity> getList() {
        return list;
    }

    public void setList(final List<LineEntity> list) {
        this.list = list;
    }

    @SuppressLint("NewApi")
    @Override
    public void drawChart(final Canvas canvas, final PointF centerPoint, final List<PointF> xPointList, final List<PointF> yPointList) {
        if (isStart) {
            super.drawChart(canvas, centerPoint, xPointList, yPointList);
            // Assumed finished until some line in the loop below shows otherwise.
            isComplete = true;
            for (int j = 0; j < list.size(); j++) {
                final LineEntity line = list.get(j);
                if (line != null) {

                    // 画线
                    final List<PointF> pointList = line.pointList;
                    // A new path per line, so segments of one line never join another.
                    final Path path = new Path();

                    for (int i = 0; i < pointList.size(); i++) {
                        final PointF lintPiont = pointList.get(i);
                        // Point i appears once the animated value reaches i. At 2.5, points 0 to 2
                        // are drawn and the segment to point 3 is not.
                        if ((Float) line.animator.getAnimatedValue() >= i) {
                            if (i == 0) {
                                // x is an offset from centerPoint.x. y is scaled from chart units
                                // to pixels and flipped upward: y 50 with yLength 500 and
                                // yRelaLength 100 lands 250 px above centerPoint.y.
                                path.moveTo(lintPiont.x + centerPoint.x, centerPoint.y - lintPiont.y * entity.yLength / entity.yRelaLength);
                            } else {
                                path.lineTo(lintPiont.x + centerPoint.x, centerPoint.y - lintPiont.y * entity.yLength / entity.yRelaLength);
                            }
                            // 设置画笔
                            setPaint(line.color, line.width, 2);
                            // 画圆点
                            final float rdius = 4;
                            // Same conversion as the path, so the dots sit on the line's vertices.
                            canvas.drawCircle(lintPiont.x + centerPoint.x, centerPoint.y - lintPiont.y * entity.yLength / entity.yRelaLength, rdius, mPaint);
                            setTextPaint(Color.BLACK, 35f);
                            // 画Y坐标
                            final float textScroll = 15f;
                            // The label shows the chart-unit y, shifted 15 px to the right of the
                            // dot.
                            canvas.drawText(Utils.baoliu(lintPiont.y, "0") + "", lintPiont.x + centerPoint.x + textScroll,
                                    centerPoint.y - lintPiont.y * entity.yLength / entity.yRelaLength, mPaint);

                            // 设置画笔
                            setPaint(line.color, line.width, 2);
                        }

                    }
                    /**
                     * 创建虚线效果 第一个参数：虚实部的长度。 第二个参数：偏移量。
                     */
                    if (line.isDash) {
                        // 10 px dashes with 10 px gaps, starting at phase 1.
                        final PathEffect effects = new DashPathEffect(new float[] { 10, 10 }, 1);
                        mPaint.setPathEffect(effects);
                    } else {
                        mPaint.setPathEffect(null);
                    }

                    // 实际画线处
                    canvas.drawPath(path, mPaint);
                    // Cleared so the next line's dots and labels are not drawn with this effect.
                    mPaint.setPathEffect(null);
                    // A single flag covers all lines: it stays true only when every line's animated
                    // value equals exactly its point count.
                    if ((Float) line.animator.getAnimatedValue() != pointList.size()) {
                        isComplete = false;
                        postInvalidate();
                    }

                }

            }
        }

    }
}
