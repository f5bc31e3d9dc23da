// Stand-in for AndroidPicker (cn.qqtheme.framework.widget.WheelView), written from the app's call sites.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A wheel of text items, three visible, the middle one selected. Built on NumberPicker; the
 * lines around the selected item follow the {@link LineConfig}.
 */
public class WheelView extends NumberPicker {
    private final Paint linePaint = new Paint();
    private LineConfig lineConfig = new LineConfig();

    public WheelView(Context context) {
        super(context);
        setWrapSelectorWheel(false);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Replaces the items and selects {@code index} (clamped into the list). */
    public void setItems(List<String> items, int index) {
        String[] values = items.toArray(new String[0]);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, values.length - 1));
        setDisplayedValues(values.length == 0 ? null : values);
        setValue(Math.max(0, Math.min(index, values.length - 1)));
    }

    public void setLineConfig(LineConfig lineConfig) {
        this.lineConfig = lineConfig;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (lineConfig.visible) {
            linePaint.setColor(lineConfig.color);
            linePaint.setStrokeWidth(lineConfig.thick);
            float top = getHeight() / 3f;
            float bottom = getHeight() * 2 / 3f;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }

    /** Look of the lines around the selected item. */
    public static class LineConfig {
        private boolean visible = true;
        private int color = Color.parseColor("#83CDE6");
        private float thick = 1;

        public void setColor(int color) {
            this.color = color;
        }
    }
}
