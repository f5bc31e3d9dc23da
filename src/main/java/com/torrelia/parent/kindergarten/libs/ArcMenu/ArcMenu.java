/*
 * A ViewGroup that keeps a round "+" control as its last child in the bottom-right corner and lays
 * the other children on a quarter circle around the control's centre. Clicking the control toggles
 * the expanded state. Expanding starts each item at the control's centre through translation and
 * animates it to its laid-out place. Collapsing animates the items back and hides them when the
 * animation ends. Items added through addItem start invisible and collapse the menu before the
 * given listener runs.
 */
package com.torrelia.parent.kindergarten.libs.ArcMenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 扇形菜单:右下角一个圆形"+"按钮,点开后各项沿四分之一圆弧(从左到上)展开,"+"转成"×";
 * 再点按钮或点任一项即收起。项的点击监听可为null,此时点它只收起菜单。
 */
public class ArcMenu extends ViewGroup {

	private static final int CONTROL_SIZE_DP = 50;
	private static final int ITEM_SIZE_DP = 44;
	private static final int RADIUS_DP = 110;
	private static final float FROM_DEGREES = 180f;
	private static final float TO_DEGREES = 270f;
	private static final long DURATION = 200;

	private final TextView mControl;
	private final int mControlSize;
	private final int mItemSize;
	private final int mRadius;
	/**
	 * collapse() returns early while this is false, so item clicks on a closed menu do not replay
	 * the animation.
	 */
	private boolean mExpanded = false;

	public ArcMenu(Context context) {
		this(context, null);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mControlSize = dp(CONTROL_SIZE_DP);
		mItemSize = dp(ITEM_SIZE_DP);
		mRadius = dp(RADIUS_DP);

		mControl = new TextView(context);
		mControl.setText("+");
		mControl.setTextColor(Color.WHITE);
		mControl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		mControl.setGravity(Gravity.CENTER);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(0xFFFE5A72);
		mControl.setBackgroundDrawable(circle);
		mControl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchState();
			}
		});
		addView(mControl);
	}

	private int dp(int value) {
		// Converts dp to px with rounding. For example, 50 dp at density 1.5 is 75.5, which
		// becomes 75.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Adds an item to the end of the arc.
	 */
	public void addItem(View item, final OnClickListener listener) {
		item.setVisibility(View.INVISIBLE);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				collapse();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		// The control stays the last child, so it is drawn above the items.
		addView(item, getChildCount() - 1);
	}

	private void switchState() {
		if (mExpanded) {
			collapse();
		} else {
			expand();
		}
	}

	private void expand() {
		mExpanded = true;
		mControl.animate().rotation(45f).setDuration(DURATION).start();
		for (int i = 0; i < getItemCount(); i++) {
			View item = getChildAt(i);
			// The offset comes from the laid-out positions. Setting it as the translation puts the
			// item on the control's centre, and animating back to 0 lands it at its arc spot. This
			// assumes a layout pass has already happened.
			float[] from = offsetToControl(item);
			item.setTranslationX(from[0]);
			item.setTranslationY(from[1]);
			item.setVisibility(View.VISIBLE);
			item.animate().translationX(0).translationY(0).setDuration(DURATION).start();
		}
	}

	private void collapse() {
		if (!mExpanded) return;
		mExpanded = false;
		mControl.animate().rotation(0f).setDuration(DURATION).start();
		for (int i = 0; i < getItemCount(); i++) {
			final View item = getChildAt(i);
			float[] to = offsetToControl(item);
			item.animate().translationX(to[0]).translationY(to[1]).setDuration(DURATION)
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							// Checked because expand() may run before this animation ends. Without
							// the check, an item of a reopened menu would be hidden.
							if (!mExpanded) {
								item.setVisibility(View.INVISIBLE);
							}
						}
					}).start();
		}
	}

	private int getItemCount() {
		// Every child except the control.
		return getChildCount() - 1;
	}

	private float[] offsetToControl(View item) {
		float dx = (mControl.getLeft() + mControl.getRight()) / 2f - (item.getLeft() + item.getRight()) / 2f;
		float dy = (mControl.getTop() + mControl.getBottom()) / 2f - (item.getTop() + item.getBottom()) / 2f;
		return new float[] { dx, dy };
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The side of the square the menu asks for. At density 1 it is 110 + 25 + 22 + 25 = 182
		// px, plus padding, and resolveSize may shrink or grow it.
		int size = mRadius + mControlSize / 2 + mItemSize / 2 + mControlSize / 2;
		int width = resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		mControl.measure(MeasureSpec.makeMeasureSpec(mControlSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mControlSize, MeasureSpec.EXACTLY));
		for (int i = 0; i < getItemCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mItemSize, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mItemSize, MeasureSpec.EXACTLY));
		}
	}

	/**
	 * The control sits in the bottom-right corner; the items sit on a circle around its centre,
	 * evenly from straight left to straight up.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int controlRight = width - getPaddingRight();
		int controlBottom = height - getPaddingBottom();
		mControl.layout(controlRight - mControlSize, controlBottom - mControlSize, controlRight, controlBottom);
		float cx = controlRight - mControlSize / 2f;
		float cy = controlBottom - mControlSize / 2f;
		int count = getItemCount();
		// Items are spread evenly over 90 degrees. Three items get a step of 45 and sit at 180,
		// 225 and 270 degrees. A single item gets step 0 and sits at 180 degrees.
		float step = count > 1 ? (TO_DEGREES - FROM_DEGREES) / (count - 1) : 0;
		for (int i = 0; i < count; i++) {
			double rad = Math.toRadians(FROM_DEGREES + step * i);
			// Screen y grows downward, so 270 degrees (sin = -1) is straight above the control's
			// centre and 180 degrees is straight left.
			int x = (int) (cx + mRadius * Math.cos(rad));
			int y = (int) (cy + mRadius * Math.sin(rad));
			getChildAt(i).layout(x - mItemSize / 2, y - mItemSize / 2, x + mItemSize / 2, y + mItemSize / 2);
		}
	}
}
