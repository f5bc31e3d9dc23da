/*
 * A ListView whose rows slide sideways to show a 删除 label. On each press, dispatchTouchEvent finds
 * the pressed row, places it beside the label in a new horizontal LinearLayout and keeps that
 * wrapper in mListItem. Later moves set isSlid once the gesture is fast or mostly horizontal.
 * onTouchEvent then scrolls the wrapper with the finger, and on release either starts leftScroll
 * or snaps back. computeScroll drives the Scroller and settles the row closed at 0 (status 0) or
 * open at a third of the screen width (status 1).
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.utils.ViewUtils;

/**
 * 滑动删除，本地侧滑删除
 *
 */
public class ScrollDeleteListView extends ListView {

	/**
	 * Set on press and, while sliding, advanced on every move, so dx in onTouchEvent is the motion
	 * since the previous event, not since the press.
	 */
	private int x_down;

	private int y_down;

	private View mListItem;

	private Scroller mScroller;
	private int mCurrentPosition;

	/**
	 * 0 means the row is closed and 1 means it rests open at a third of the screen width. It
	 * changes only in computeScroll and on snap-back in ACTION_UP.
	 */
	private int status = 0;

	public enum RomoveDerection {
		Right, LEFT
	}

	private RomoveDerection direction;
	private int mTouchSlop;
	/**
	 * Set by ACTION_MOVE in dispatchTouchEvent and cleared on ACTION_UP. While it is true,
	 * onTouchEvent drags the row instead of letting the list handle the event.
	 */
	private boolean isSlid = false;
	private int mScreenWidth;

	private VelocityTracker mVelocityTracker;
	/**
	 * In pixels per second. getScrollVelocity computes over 1000 ms units and caps the result at
	 * 2000.
	 */
	private static final int SNAP_VELOCITY = 600;

	private deleteCallBack delete;

	public void setDelete(deleteCallBack delete) {
		this.delete = delete;
	}

	public ScrollDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		mScroller = new Scroller(context);
		setSelector(new ColorDrawable(Color.parseColor("#00000000")));

	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			addVelocityTracker(ev);
		    // While a snap animation is still running, a new press passes through without choosing
		    // a new row.
		    if (!mScroller.isFinished()) {
		        return super.dispatchTouchEvent(ev);
		    }
			x_down = (int) ev.getX();
			y_down = (int) ev.getY();
			// pointToPosition gives an adapter position; subtracting getFirstVisiblePosition turns
			// it into a child index. Example: first visible position 4 and pressed position 6 give
			// child 2.
			mCurrentPosition = pointToPosition(x_down + getScrollX(),
					y_down + getScrollY());
			if (mCurrentPosition == INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}
			mListItem = getChildAt(mCurrentPosition - getFirstVisiblePosition());
			
			addDeleteView();

		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			
			Log.i("ScrollDeleteLog", "-dispatchTouchEvent--getScrollVelocity()---->"+getScrollVelocity());

			// A closed row starts sliding on a rightward move faster than 600 px/s, or on a move
			// that passes the touch slop horizontally while staying within it vertically. An open
			// row uses a fast leftward move instead, with the same slop test.
			if(status==0){
					if(ev.getX() - x_down > 0&&Math.abs(getScrollVelocity())-SNAP_VELOCITY>0){//快速滑动
						isSlid = true;
					}else if(Math.abs(ev.getX() - x_down) > mTouchSlop
							&& Math.abs(ev.getY() - y_down) < mTouchSlop){
						isSlid = true;
					}
				
			}else if(status==1){
					if(ev.getX() - x_down < 0&&Math.abs(getScrollVelocity())-SNAP_VELOCITY>0){
						isSlid = true;
					}else if(Math.abs(ev.getX() - x_down) > mTouchSlop
							&& Math.abs(ev.getY() - y_down) < mTouchSlop){
							isSlid = true;
						}
					
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Without a recognised slide or a pressed row, the list scrolls normally.
		if (!isSlid||mListItem==null) {
			return super.onTouchEvent(ev);
		}
		// Stops ancestors from taking over the gesture while a row is being dragged.
		requestDisallowInterceptTouchEvent(true);

		addVelocityTracker(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:

			Log.i("ScrollDeleteLog", "----------ev.getX()-x_down------>"+(ev.getX()-x_down));
			Log.i("ScrollDeleteLog", "----------getScrollVelocity()------>"+getScrollVelocity());
			Log.i("ScrollDeleteLog", "----------SNAP_VELOCITY------>"+SNAP_VELOCITY);
			
				// Example on a 1080 px screen: a release at scrollX 250 lies within 180 to 360 and
				// animates open, while 100 snaps straight back to 0. A fast rightward fling also
				// animates open.
				if(ev.getX()-x_down>0&&Math.abs(getScrollVelocity())>SNAP_VELOCITY){
						leftScroll();
			}else if(mListItem.getScrollX()>=mScreenWidth/6&&mListItem.getScrollX()<=mScreenWidth / 3){
				leftScroll();
			}else {
				mListItem.scrollTo(0, 0);
				status = 0;
			}
			
			recycleVelocityTracker();

			isSlid = false;
			break;
		case MotionEvent.ACTION_MOVE:
			
			// Once scrollX leaves 0 to width/3, further moves are consumed without scrolling. This
			// holds the drag near that band, overshooting by at most one event's dx.
			if(mListItem.getScrollX()>mScreenWidth/3||mListItem.getScrollX()<0){
				return true;
			}
			
			Log.i("ScrollDeleteLog", "-----mScreenWidth/3-------->"+(mScreenWidth / 3));
			Log.i("ScrollDeleteLog", "-----getScrollX()-------->"+mListItem.getScrollX());

			int x = (int) ev.getX();
			int dx = x_down - x;
			x_down = x;
			// Positive dx raises scrollX and shifts the content left. A closed row follows only
			// leftward motion, and an open row follows only rightward motion.
			if (status == 0) {
				if(dx<0){
					return true;
				}
				mListItem.scrollBy(dx, 0);

			} else if (status == 1) {
				if (dx > 0) {
					return true;
				}
				mListItem.scrollBy(dx, 0);

			}
			return true;

		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each frame applies the Scroller position while scrollX stays within 0 to width/3. Once
		// it is outside that band, the animation is aborted so the settling step below runs.
		if (mScroller.computeScrollOffset()) {
			if(mListItem.getScrollX()<mScreenWidth/3&&mListItem.getScrollX()>=0){
				mListItem.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postInvalidate();
			}else {
				mScroller.abortAnimation();
			}

			if (mScroller.isFinished()) {
				// At or below a sixth of the screen width, the row returns to 0 and closes. Above
				// that, it goes to a third and counts as open. On a 1080 px
				// screen the limits are 180 and 360.
				if(mListItem.getScrollX()<=mScreenWidth/6&&mListItem.getScrollX()>=0){
					mListItem.scrollTo(0, 0);
					status = 0;
				} else if (mListItem.getScrollX() > mScreenWidth/6) {
					mListItem.scrollTo(mScreenWidth/3, 0);
					status = 1;
				}

			}
		}
	}

	/**
	 * 滑动到初始状态
	 */
	private void rightScroll() {
		direction = RomoveDerection.Right;
		// The distance is measured from the full screen width, not from the open width. The move
		// is toward lower scrollX at 1 ms per pixel.
		int dela_x = mScreenWidth-mListItem.getScrollX();
		mScroller.startScroll(mListItem.getScrollX(), 0,
				-Math.abs(dela_x), 0, Math.abs(dela_x));
		postInvalidate();
	}

	/**
	 * 向左滑动，露出删除按钮
	 */
	private void leftScroll() {
		direction = RomoveDerection.LEFT;
		// Example on a 1080 px screen with scrollX 250: dela_x is 830, so the Scroller aims for
		// 1080 over 6640 ms. computeScroll aborts once scrollX passes 360 and then settles the row
		// open at 360.
		int dela_x = mScreenWidth-mListItem.getScrollX();
		mScroller.startScroll(mListItem.getScrollX(), 0,
				Math.abs(dela_x), 0, Math.abs(dela_x)*8);
		postInvalidate();
	}

	/**
	 * 添加滑动速度检测
	 * 
	 * @param event
	 */
	private void addVelocityTracker(MotionEvent event) {
		// Obtained lazily. It is recycled and nulled on the ACTION_UP of a slide, so the next
		// press obtains a fresh one.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 回收滑动检测
	 * 
	 */
	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Needs the tracker to exist; addVelocityTracker creates it on every press before this runs.
	 */
	private int getScrollVelocity() {
		mVelocityTracker.computeCurrentVelocity(1000, 2000);
		return (int) mVelocityTracker.getXVelocity();

	}

	public interface deleteCallBack {
		void delete(int position, RomoveDerection direction);
	}
	
	/**
	 * Builds a horizontal LinearLayout holding the pressed row followed by the label, then points
	 * mListItem at that wrapper. From then on, the scroll calls in this class act on the wrapper
	 * rather than the bare row.
	 */
	private void addDeleteView(){
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout lin = new LinearLayout(getContext());
		lin.setLayoutParams(p);
		lin.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p1.gravity = Gravity.CENTER;
		TextView deleteView = new TextView(getContext());
		deleteView.setLayoutParams(p1);
		deleteView.setText("删除");
		deleteView.setTextColor(Color.WHITE);
		// Padding here is in raw pixels, not dp.
		deleteView.setPadding(5, 5, 5, 5);
		ViewUtils.setEdgeWithView(getContext(),deleteView,5,0,"#ff0000","#ff0000",true);
		
		lin.addView(mListItem);
		lin.addView(deleteView);
		mListItem = lin;
	}

}
