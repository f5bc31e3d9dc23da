// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator), written from the app's call sites.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * A line at the bottom under the selected title that slides to the next one while the pager
 * scrolls. MODE_MATCH_EDGE spans the title's whole width, MODE_WRAP_CONTENT the title's text or
 * content. In MODE_MATCH_EDGE xOffset is taken off both ends. With several colours the line takes the colour at the
 * page index (cycling).
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private int mode = MODE_MATCH_EDGE;
    private float xOffset;
    private float lineHeight;
    private List<Integer> colors;
    private List<PositionData> positionDataList;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.BLACK);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        this.positionDataList = dataList;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        int current = Math.min(position, positionDataList.size() - 1);
        int next = Math.min(current + 1, positionDataList.size() - 1);
        PositionData from = positionDataList.get(current);
        PositionData to = positionDataList.get(next);
        float fromLeft = left(from), fromRight = right(from);
        float toLeft = left(to), toRight = right(to);
        lineRect.left = fromLeft + (toLeft - fromLeft) * positionOffset;
        lineRect.right = fromRight + (toRight - fromRight) * positionOffset;
        lineRect.bottom = getHeight();
        lineRect.top = getHeight() - lineHeight;
        if (colors != null && !colors.isEmpty()) {
            // The colour changes in steps by page index; the library blends the current and next
            // page's colours by the scroll offset.
            paint.setColor(colors.get(current % colors.size()));
        }
        canvas.drawRect(lineRect, paint);
    }

    private float left(PositionData data) {
        // In MODE_WRAP_CONTENT this stub ignores xOffset, which the library also takes off both
        // content edges.
        return mode == MODE_WRAP_CONTENT ? data.mContentLeft : data.mLeft + xOffset;
    }

    private float right(PositionData data) {
        return mode == MODE_WRAP_CONTENT ? data.mContentRight : data.mRight - xOffset;
    }
}
