/*
 * Implements pull-to-refresh in a FrameLayout that holds the content as child 0 and adds the
 * adapter's header and footer views as children 1 and 2. Dragging moves all three by changing the
 * top values kept in the adapter's XConfig objects, and onLayout copies those tops onto the views'
 * Y positions. On release the view animates to a header or footer refreshing offset or back to
 * rest. When the content animation stops at a refreshing offset, the adapter and the
 * XRefreshListener are told to refresh. completeRefresh animates back to zero, which ends the
 * refresh and, when a key is set, stores the time.
 */
package com.torrelia.parent.kindergarten.libs.XRefresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 
 * 
 * 刷新控件
 * 
 * 
 */
public class XBaseRefreshView extends FrameLayout implements XRefresh
{

	/**
	 * Drag limit in dp; getLinearDistance converts it to pixels, and once the content offset
	 * reaches it, further finger movement adds nothing.
	 */
	public static final float MAXDRAGPOSITION = 150;

	// is enable pull to refresh
	private boolean enable = true;

	// is header enable
	private boolean headerEnable = true;

	// is footer enable
	private boolean footerEnable = true;

	// the touch start point
	private PointF start = new PointF();

	// minimum move distance before a drag counts
	private int mTouchSlop;

	// runing
	private boolean isRuning = false;

	// refreshing
	private boolean isRefreshing = false;

	// can scroll
	private boolean isCanScroll = false;

	// animator is paused
	private boolean isPause = false;

	// refresh listener
	private XRefreshListener listener;

	// refresh header config
	private XConfig headerConfig;

	// refresh footer config
	private XConfig footerConfig;

	// header view animator
	private ValueAnimator headerAnimator;

	// footer view animator
	private ValueAnimator footerAnimator;

	// content view animator
	private ValueAnimator contentAnimator;

	// refresh control adapter
	private XRefreshAdapter adapter;

	// set the refresh time key
	private String refreshTimeKey;

	// the refresh time value
	private String refreshTimeValue;

	// the Direction now
	private XDirection currentDirection = XDirection.NULL;

	/**
	 * Finger position used by onTouchEvent; unlike start, it is moved only when an offset is
	 * applied, so dy measures movement since the last applied step. It is created on the first
	 * ACTION_DOWN seen by onInterceptTouchEvent.
	 */
	private PointF startPoint;

	public XBaseRefreshView(Context context)
	{
		super(context);
		init();
	}

	public XBaseRefreshView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * get the adapter
	 * 
	 * @return
	 */
	public XRefreshAdapter getAdapter()
	{
		// Lazily installs an ArrowRefreshAdapter, so the code below can dereference getAdapter()
		// without a null check.
		if (adapter == null)
		{
			setAdapter(getDefaultAdapter());
		}
		return adapter;
	}

	/**
	 * set the refresh time key
	 * 
	 * @param key
	 */
	public void setRefreshTimeKey(String key)
	{
		// A null or empty key leaves any earlier key in place and only clears the cached time
		// text.
		if (!TextUtils.isEmpty(key))
		{
			refreshTimeKey = key;
		}
		else
		{
			refreshTimeValue = null;
		}
	}

	/**
	 * get the default adapter
	 * 
	 * @return
	 */
	private XRefreshAdapter getDefaultAdapter()
	{
		return new ArrowRefreshAdapter(getContext());
	}

	/**
	 * set the refresh adapter
	 * 
	 * @param adapter
	 */
	public void setAdapter(XRefreshAdapter adapter)
	{
		this.adapter = adapter;
		// Header and footer are added on a posted runnable, after the current layout pass, and
		// only when both views exist.
		if (getAdapter().getHeaderConfig().view != null && getAdapter().getFooterConfig().view != null)
		{
			post(new Runnable()
			{
				@Override
				public void run()
				{
					addHeaderAndFooterView();
				}
			});
		}
	}

	/**
	 * is enable
	 * 
	 * @return enable
	 */
	public boolean isEnable()
	{
		return enable;
	}

	/**
	 * is header enable
	 * 
	 * @return
	 */
	public boolean isHeaderEnable()
	{
		return headerEnable;
	}

	/**
	 * is footer enable
	 * 
	 * @return
	 */
	public boolean isFooterEnable()
	{
		return footerEnable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * update relative View position
	 */
	private void reFreshView()
	{
		// Relies on the child order set up by addHeaderAndFooterView: content first, then header,
		// then footer.
		View contentView = getChildAt(0);
		View headerView = getChildAt(1);
		View footerView = getChildAt(2);
		if (getAdapter() != null)
		{
			if (contentView != null)
				contentView.setY(getAdapter().getContentConfig().top);

			if (headerView != null)
				headerView.setY(getAdapter().getHeaderConfig().top);

			if (footerView != null)
				footerView.setY(getAdapter().getFooterConfig().top);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (changed)
		{
			// A size change resets all three tops without animation, because the footer's resting
			// top depends on this view's height.
			toInitPositionNoTime();
		}
		// Runs on every layout, which is how tops changed by dragging and by animators reach the
		// screen after requestLayout.
		reFreshView();
	}

	/**
	 * which one direction pull to refresh is enable
	 * 
	 * @return XDirection
	 */
	public XDirection checkEnable()
	{
		// Example: enable true, headerEnable true, footerEnable false gives HEADER; enable false
		// gives NULL whatever the other two flags are.
		return enable ? (headerEnable ? footerEnable ? XDirection.All : XDirection.HEADER : footerEnable ? XDirection.FOOTER : XDirection.NULL) : XDirection.NULL;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private boolean change = false;
	/**
	 * Cached measured height; getViewHeight updates it and sets change when the value differs from
	 * the previous call.
	 */
	private int height = 0;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Each press records where the drag starts for both this method and onTouchEvent, and
			// reads the stored last refresh time once so moveListener can show it during the drag.
			start.y = ev.getY();
			start.x = ev.getX();
			if (startPoint == null)
			{
				startPoint = new PointF();
			}
			startPoint.x = ev.getX();
			startPoint.y = ev.getY();
			if (refreshTimeKey != null && adapter != null)
			{
				refreshTimeValue = adapter.getXRefreshTime().getRecentRefreshTime(refreshTimeKey);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive dy means the finger moved up, toward the footer; negative means down,
			// toward the header.
			float dy = start.y - ev.getY();
			float dx = start.x - ev.getX();

			// Only a mostly vertical move beyond the touch slop is considered, and never during a
			// refresh, so the child keeps touches while refreshing.
			if (!isRefreshing && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx))
			{
				// Resetting the start point makes the next comparison relative to this event
				// rather than the press.
				start.y = ev.getY();
				start.x = ev.getX();
				// intercept when the child can't scroll any further in the drag direction
				if (dy > 0)
				{
					// An upward drag is taken over only once the child is at its bottom, so the
					// footer can be pulled out.
					if (canChildPullUp())
					{
						break;
					}
					return true;
				}
				else if (dy < 0)
				{
					// A downward drag is taken over only once the child is at its top, so the
					// header can be pulled out; otherwise the child scrolls normally.
					if (canChildPullDown())
					{
						break;
					}
					return true;
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * linear damping scale for the drag distance
	 * 
	 * @param x
	 * @return
	 */
	public float getLinearDistance(float x)
	{
		// The result falls linearly from 1 at x = 0 to 0 at x = max and stays 0 beyond; for
		// example, with max at 300 px, an offset of 150 px halves each finger move.
		float distance = MAXDRAGPOSITION;
		float max = Utils.dp2px(getContext(), distance);
		float result = 0;
		if (x < max)
		{
			float k = -1f / max;
			result = k * x + 1;

		}
		return result;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN)
		{
			// A press during an animation cancels it and leaves the views where they stopped, so
			// the user can grab them mid-flight.
			if (isRuning)
			{
				stop();
			}
			// Returning true keeps this view receiving the MOVE and UP events of the gesture;
			// during a refresh the press falls through to the superclass.
			if (!isRefreshing)
			{
				return true;
			}
		}
		else if (action == MotionEvent.ACTION_MOVE)
		{
			// Measured from the last applied position, then damped by how far the content is
			// already displaced.
			float dy = event.getY() - startPoint.y;

			float linearScale = getLinearDistance(Math.abs(getAdapter().getContentConfig().top));
			dy = dy * linearScale;

			// The flag becomes true only when it was false and the damped move exceeds the slop;
			// otherwise it resets to false, so a move that applies an offset is followed by one
			// that does not.
			if (!isCanScroll && mTouchSlop < Math.abs(dy))
			{
				isCanScroll = true;
			}
			else
			{
				isCanScroll = false;
			}
			// directionisOk stops a drag that opened one side from pushing the content past zero
			// into the other side.
			if (isCanScroll && directionisOk(getAdapter().getContentConfig().top))
			{
				startPoint.y = event.getY();
				XDirection direction = checkEnable();
				// The sign of the content top records which side is open: positive means the
				// header is showing, negative the footer.
				if (getAdapter().getContentConfig().top > 0)
				{
					currentDirection = XDirection.HEADER;
				}
				else if (getAdapter().getContentConfig().top < 0)
				{
					currentDirection = XDirection.FOOTER;
				}
				else
				{
					currentDirection = XDirection.NULL;
				}
				switch (direction)
				{
				case All:
					// A finger moving up or holding still with the content at or above rest moves
					// toward the footer, except top == 0 with dy == 0, which does nothing; every
					// other case is a header drag.
					if (getAdapter().getContentConfig().top <= 0 && !(dy > 0))
					{
						if (getAdapter().getContentConfig().top >= 0 && !(dy < 0))
						{

						}
						else
						{
							isRuning = true;
							// Each part moves by dy times its own scrollVelocity, truncated to
							// int; with velocity 1.0 and dy 12.6 the top grows by 12.
							getAdapter().getContentConfig().top += (int) (getAdapter().getContentConfig().scrollVelocity * dy);
							getAdapter().getHeaderConfig().top += (int) (getAdapter().getHeaderConfig().scrollVelocity * dy);
							getAdapter().getFooterConfig().top += (int) (getAdapter().getFooterConfig().scrollVelocity * dy);
							// The adapter receives the absolute content offset and the trigger
							// distance so it can update the footer view's look.
							getAdapter().moveListener(XDirection.FOOTER, Math.abs(getAdapter().getContentConfig().top), getAdapter().getFooterConfig().refreshDistance, getChildAt(2), true,
									refreshTimeValue);
							requestLayout();
						}
					}
					else
					{
						isRuning = true;
						getAdapter().getContentConfig().top += (int) (getAdapter().getContentConfig().scrollVelocity * dy);
						getAdapter().getHeaderConfig().top += (int) (getAdapter().getHeaderConfig().scrollVelocity * dy);
						getAdapter().getFooterConfig().top += (int) (getAdapter().getFooterConfig().scrollVelocity * dy);
						getAdapter().moveListener(XDirection.HEADER, Math.abs(getAdapter().getContentConfig().top), getAdapter().getHeaderConfig().refreshDistance, getChildAt(1), true,
								refreshTimeValue);
						requestLayout();
					}
					break;
				case HEADER:
					// With only the header enabled, an upward finger move while the content is at
					// or above rest is ignored, so the content cannot go above zero.
					if (getAdapter().getContentConfig().top <= 0 && !(dy > 0))
					{
					}
					else
					{
						isRuning = true;
						getAdapter().getContentConfig().top += (int) (getAdapter().getContentConfig().scrollVelocity * dy);
						getAdapter().getHeaderConfig().top += (int) (getAdapter().getHeaderConfig().scrollVelocity * dy);
						getAdapter().getFooterConfig().top += (int) (getAdapter().getFooterConfig().scrollVelocity * dy);
						getAdapter().moveListener(XDirection.HEADER, Math.abs(getAdapter().getContentConfig().top), getAdapter().getHeaderConfig().refreshDistance, getChildAt(1), true,
								refreshTimeValue);
						requestLayout();
					}
					break;
				case FOOTER:
					// With only the footer enabled, a downward finger move while the content is at
					// or below rest is ignored.
					if (getAdapter().getContentConfig().top >= 0 && !(dy < 0))
					{

					}
					else
					{
						isRuning = true;
						getAdapter().getContentConfig().top += (int) (getAdapter().getContentConfig().scrollVelocity * dy);
						getAdapter().getHeaderConfig().top += (int) (getAdapter().getHeaderConfig().scrollVelocity * dy);
						getAdapter().getFooterConfig().top += (int) (getAdapter().getFooterConfig().scrollVelocity * dy);
						getAdapter().moveListener(XDirection.FOOTER, Math.abs(getAdapter().getContentConfig().top), getAdapter().getFooterConfig().refreshDistance, getChildAt(2), true,
								refreshTimeValue);
						requestLayout();

					}
					break;
				default:
					break;
				}
			}

		}

		else if (action == MotionEvent.ACTION_UP)
		{
			isCanScroll = false;
			// Header threshold: with a 200 px header and refreshDistance 80, a top above -120
			// means the header's bottom edge passed 80 px, so a header refresh starts.
			if (getAdapter().getHeaderConfig().top > getAdapter().getHeaderConfig().refreshDistance - getAdapter().getHeaderConfig().view.getMeasuredHeight())
			{
				toHeaderRefreshingPosition();
			}
			else if (getAdapter().getFooterConfig().top < getViewHeight() - getAdapter().getFooterConfig().refreshDistance)
			{
				// Footer threshold: its top has risen more than refreshDistance above the bottom
				// edge of this view.
				toFooterRefreshingPosition();
			}
			else
			{
				// Any release short of both thresholds animates back to rest.
				toInitPosition();
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * A header drag may bring top back to exactly zero, while a footer drag stops being accepted
	 * once top reaches zero.
	 */
	private boolean directionisOk(int top)
	{
		boolean isOk = false;
		if (currentDirection == XDirection.NULL)
		{
			isOk = true;
		}
		else if (currentDirection == XDirection.HEADER)
		{
			if (top >= 0)
			{
				isOk = true;
			}
		}
		else if (currentDirection == XDirection.FOOTER)
		{
			if (top < 0)
			{
				isOk = true;
			}
		}
		return isOk;
	}

	/**
	 * can pull down
	 * 
	 * @return boolean
	 */
	private boolean canChildPullDown()
	{
		// True means the content child can still scroll toward its start, so a downward drag is
		// left to the child instead of pulling the header.
		boolean canPullDown = false;
		View mChildView = null;
		if (mChildView == null && getChildCount() > 0)
		{
			mChildView = getChildAt(0);
		}
		if (mChildView instanceof AbsListView)
		{
			AbsListView absListView = (AbsListView) mChildView;
			// For a list, a first row partly hidden above the top padding, or a first visible
			// position past 0, also counts as scrollable.
			if (absListView.getChildCount() > 0
					&& (canScrollVertically(mChildView, -1) || absListView.getChildAt(0).getTop() < absListView.getPaddingTop() || absListView.getFirstVisiblePosition() > 0))
			{
				canPullDown = true;
			}
		}
		else if (mChildView instanceof ScrollView)
		{
			ScrollView scrollView = (ScrollView) mChildView;
			View childView = scrollView.getChildAt(0);
			if (childView != null)
			{
				if (canScrollVertically(mChildView, -1) || (scrollView.getScrollY() < 0 && childView.getHeight() > scrollView.getHeight()))
				{
					canPullDown = true;
				}
			}
			else
			{
				// A ScrollView with no child reports true, which keeps the header from being
				// pulled over it.
				canPullDown = true;
			}
		}
		else if (mChildView instanceof WebView)
		{
			WebView webview = (WebView) mChildView;
			if (canScrollVertically(mChildView, -1) || (webview.getContentHeight() * webview.getScale() > webview.getHeight() && webview.getScrollY() < 0))
			{
				canPullDown = true;
			}
		}
		else
		{
			// Any other view type relies on ViewCompat plus its own scroll offset.
			if (canScrollVertically(mChildView, -1) || mChildView.getScrollY() > 0)
			{
				canPullDown = true;
			}
		}

		return canPullDown;
	}

	/**
	 * can pull up
	 * 
	 * @return boolean
	 */
	private boolean canChildPullUp()
	{
		// Mirror of canChildPullDown for the bottom edge; true means an upward drag is left to the
		// child.
		boolean canPullUp = false;
		View mChildView = null;
		if (mChildView == null && getChildCount() > 0)
		{
			mChildView = getChildAt(0);
		}
		if (mChildView instanceof AbsListView)
		{
			AbsListView absListView = (AbsListView) mChildView;
			// A list counts as able to scroll until its last item is the last visible position.
			if (canScrollVertically(mChildView, 1) || absListView.getLastVisiblePosition() != absListView.getCount() - 1)
			{
				canPullUp = true;
			}
		}
		else if (mChildView instanceof WebView)
		{
			WebView webview = (WebView) mChildView;
			// For a WebView, the scaled content height equals height plus scroll offset only when
			// it is scrolled exactly to the bottom.
			if (canScrollVertically(mChildView, 1) || webview.getContentHeight() * webview.getScale() != webview.getHeight() + webview.getScrollY())
			{
				canPullUp = true;
			}
		}
		else if (mChildView instanceof ScrollView)
		{
			ScrollView scrollView = (ScrollView) mChildView;
			View childView = scrollView.getChildAt(0);
			if (childView != null)
			{
				// The scroll offset less both paddings is compared with how far the child extends
				// below the ScrollView.
				int mScrollHeight = scrollView.getScrollY() - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
				if (mScrollHeight < childView.getHeight() - scrollView.getHeight())
				{
					canPullUp = true;
				}
			}
			else
			{
				canPullUp = true;
			}
		}
		else
		{

			canPullUp = canScrollVertically(mChildView, 1);
		}

		return canPullUp;
	}

	/**
	 * can scroll vertically
	 * 
	 * @param view
	 * @param direction
	 * @return boolean
	 */
	private boolean canScrollVertically(View view, int direction)
	{
		return ViewCompat.canScrollVertically(view, direction);
	}

	private void init()
	{
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		// Scaled touch slop in pixels, the threshold both touch handlers compare moves against.
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	private void moveViewNoTime(float content, float header, float footer)
	{
		// Sets positions directly without requesting layout; onLayout applies them through
		// reFreshView.
		getAdapter().getHeaderConfig().top = (int) header;
		getAdapter().getFooterConfig().top = (int) footer;
		getAdapter().getContentConfig().top = (int) content;
	}

	/**
	 * 移动视图
	 * 
	 * @param content
	 * @param header
	 * @param footer
	 */
	@SuppressLint("NewApi")
	private void moveView(float content, float header, float footer)
	{
		// All three animations last 300 ms, since getDuration ignores its argument.
		headerAnimator = ValueAnimator.ofFloat(getAdapter().getHeaderConfig().top, header).setDuration(getDuration(getAdapter().getHeaderConfig().top));
		footerAnimator = ValueAnimator.ofFloat(getAdapter().getFooterConfig().top, footer).setDuration(getDuration(getAdapter().getFooterConfig().top - getViewHeight()));
		contentAnimator = ValueAnimator.ofFloat(getAdapter().getContentConfig().top, content).setDuration(getDuration(getAdapter().getContentConfig().top));
		headerAnimator.start();
		footerAnimator.start();
		contentAnimator.start();
		headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float value = (Float) animation.getAnimatedValue();
				getAdapter().getHeaderConfig().top = (int) value;
				isPause = false;
			}
		});
		footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float value = (Float) animation.getAnimatedValue();
				getAdapter().getFooterConfig().top = (int) value;
				isPause = false;
			}
		});
		// Only the content animator requests layout, so header and footer moves reach the screen
		// through its updates.
		contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float value = (Float) animation.getAnimatedValue();
				getAdapter().getContentConfig().top = (int) value;
				// Each frame clears isPause, so a stop() only affects the animation it cancelled.
				isPause = false;
				isRuning = true;
				requestLayout();
			}
		});
		contentAnimator.addListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}

			/**
			 * did refresh
			 */
			@Override
			public void onAnimationEnd(Animator animation)
			{
				isRuning = false;
				// Ending at zero completes a refresh: the adapter is told, and the time is stored
				// under refreshTimeKey when one is set.
				if (content == 0)
				{
					if (isRefreshing)
					{
						getAdapter().onComplete();
						if (adapter != null && !TextUtils.isEmpty(refreshTimeKey))
						{
							adapter.getXRefreshTime().setRecentRefreshTime(refreshTimeKey, System.currentTimeMillis());
						}
					}
					currentDirection = XDirection.NULL;
					isRefreshing = false;
				}
				else if (!isPause && content == getAdapter().getHeaderConfig().refreshDistance)
				{

					// Ending at the header's refreshDistance starts a header refresh; isPause
					// excludes ends caused by stop(), since ValueAnimator.cancel() also calls
					// onAnimationEnd.
					isRefreshing = true;
					getAdapter().onHeaderRefresh(getChildAt(1));
					if (listener != null)
					{
						listener.onHeaderRefresh();
					}
				}
				else if (!isPause && content == -getAdapter().getFooterConfig().refreshDistance)
				{
					// Same for the footer, whose refreshing offset is the negative footer
					// distance.
					isRefreshing = true;
					getAdapter().onFooterRefresh(getChildAt(2));
					if (listener != null)
					{
						listener.onFooterRefresh();
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
				// A cancelled content animation clears the refreshing state as well.
				isRuning = false;
				isRefreshing = false;
			}
		});
		footerAnimator.addListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}
		});

		headerAnimator.addListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}
		});
	}

	/**
	 * 没有动画返回初始位置
	 */
	private void toInitPositionNoTime()
	{
		// Nothing happens until the header has been added as child 1.
		if (getChildAt(1) != null)
		{
			// The footer's resting top is the view's bottom edge, so it sits just off screen.
			getAdapter().getFooterConfig().initTop = getViewHeight();
			moveViewNoTime(0, getAdapter().getHeaderConfig().initTop, getAdapter().getFooterConfig().initTop);
		}
	}

	/**
	 * 返回初始位置
	 */
	private void toInitPosition()
	{
		// Posted so the reset runs after the current event or layout pass.
		if (getChildAt(1) != null)
			post(new Runnable()
			{
				@Override
				public void run()
				{
					getAdapter().getFooterConfig().initTop = getViewHeight();
					moveView(0, getAdapter().getHeaderConfig().initTop, getAdapter().getFooterConfig().initTop);
				}
			});
	}

	/**
	 * 返回顶部刷新位置
	 */
	private void toHeaderRefreshingPosition()
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// Example: header height 200 and refreshDistance 80 give content 80, header top
				// -120 so its bottom meets the content, and footer at view height plus 80; the
				// footer also uses the header's distance.
				moveView(0 + getAdapter().getHeaderConfig().refreshDistance, -getChildAt(1).getMeasuredHeight() + getAdapter().getHeaderConfig().refreshDistance, getViewHeight()
						+ getAdapter().getHeaderConfig().refreshDistance);
			}
		});
	}

	/**
	 * 返回底部刷新位置
	 */
	private void toFooterRefreshingPosition()
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// The content moves up by the footer's distance, the footer top rises to that
				// distance above the bottom edge, and the header moves up by the same amount
				// beyond its height.
				moveView(0 - getAdapter().getFooterConfig().refreshDistance, -getChildAt(1).getMeasuredHeight() - getAdapter().getFooterConfig().refreshDistance, getViewHeight()
						- getAdapter().getFooterConfig().refreshDistance);
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void stop()
	{
		// Set before cancelling so the onAnimationEnd that cancel triggers does not start a
		// refresh.
		isPause = true;
		if (headerAnimator != null)
		{
			headerAnimator.cancel();
		}
		if (footerAnimator != null)
		{
			footerAnimator.cancel();
		}
		if (contentAnimator != null)
		{
			contentAnimator.cancel();
		}
	}

	/**
	 * Returns 300 ms for every input.
	 */
	private long getDuration(long x)
	{
		x = Math.abs(x);
		long base = 300;
		return base;
	}

	private void addHeaderAndFooterView()
	{

		// Runs only while the content is the sole child, so posting twice from setAdapter does not
		// add the views again; adding header then footer gives indexes 1 and 2.
		if (getChildCount() == 1)
		{
			View headerView = getAdapter().getHeaderConfig().view;
			View footerView = getAdapter().getFooterConfig().view;

			initHeaderView(headerView);
			initFooterView(footerView);
		}
	}

	@SuppressLint("NewApi")
	private void initHeaderView(View view)
	{
		addView(view);
	}

	public int getViewHeight()
	{
		// change is true only when this call saw a height different from the cached one.
		change = false;
		if (getMeasuredHeight() != height)
		{
			height = getMeasuredHeight();
			change = true;
		}
		return height;
	}

	@SuppressLint("NewApi")
	private void initFooterView(View view)
	{
		// The footer starts at the bottom edge, out of sight until dragged up.
		getAdapter().getFooterConfig().initTop = getViewHeight();
		getAdapter().getFooterConfig().top = getViewHeight();
		addView(view);
	}

	@Override
	public void pullToHeaderRefresh()
	{
		// Starts a header refresh from code; listeners are notified when the animation reaches the
		// refreshing offset.
		toHeaderRefreshingPosition();
	}

	@Override
	public void pullToFooterRefresh()
	{
		toFooterRefreshingPosition();
	}

	@Override
	public void completeRefresh()
	{
		// Animates back to zero, where onAnimationEnd finishes the refresh.
		toInitPosition();
	}

	@Override
	public void completeRefresh(long delayTime)
	{
		// delayTime is in milliseconds.
		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				toInitPosition();
			}
		}, delayTime);
	}

	@Override
	public void setHeaderRefreshEnable(boolean able)
	{
		// The enable flags are read through checkEnable on each applied drag step, so changes take
		// effect mid-gesture.
		headerEnable = able;
	}

	@Override
	public void setFooterRefreshEnable(boolean able)
	{
		footerEnable = able;
	}

	@Override
	public void setEnable(boolean able)
	{
		enable = able;
	}

	@Override
	public void setRefreshListener(final XRefreshListener listener)
	{
		this.listener = listener;
	}

}
