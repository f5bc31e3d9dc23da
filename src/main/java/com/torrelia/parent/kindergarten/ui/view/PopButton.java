/*
 * Places a set of views around a center button in a FrameLayout and, when that button is tapped,
 * moves each view out along its own angle or back toward the middle. initView runs once and calls
 * layout, which adds the entity views first and the center view last; onLayout relies on that
 * order to place child i at viewList.get(i).rect. popLayout_out and popLayout_in start a thread
 * that posts one message per entity to handler, 150 ms apart, and the handler calls pop1 or pop2,
 * whose animators rewrite the rect and request layout. The flags taning and isTan, shared by the
 * click listener, the threads and the animators, block a new toggle while one is running and
 * record whether the views are out.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrelia.parent.kindergarten.model.entity.ViewEntity;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹性按钮组，一般情况下需要把该组件放到一个合适的位置，让所有View能完全显示出来
 */

public class PopButton extends FrameLayout {

	public RedPointImageView centerView;

	public Context context;
	/**
	 * Each entity supplies its child view, an angle in degrees, a travel length, a duration and
	 * the rect that onLayout uses to place the view.
	 */
	public List<ViewEntity> viewList = new ArrayList<ViewEntity>();
	public String certerBg = "";
	public int width;
	public int height;

	/**
	 * isTan is true once the views are out; taning is true while a toggle runs and is cleared 150
	 * ms after an animation ends or is cancelled; isEnable gates both the center tap and pop1 and
	 * pop2 and starts false, so nothing moves until setEnable(true).
	 */
	public boolean isTan = false;
	public boolean taning = false;
	public boolean isEnable = false;
	public Handler handler;
	private boolean isStart = false;

	public PopButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PopButton(Context context) {
		super(context);
		this.context = context;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	/**
	 * Does nothing once layout has set isStart; the Handler takes the calling thread's looper, so
	 * pop1 and pop2 later run on this thread.
	 */
	public void initView(List<ViewEntity> viewList, String image, int width, int height, final boolean isNewMessage) {
		if (!isStart) {
			this.width = width;
			this.height = height;
			this.certerBg = image;
			this.viewList = viewList;
			handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					int what = msg.what;
					ViewEntity entity = (ViewEntity) msg.getData().getSerializable("entity");
					if (entity != null) {
						// A what of 1 moves the entity outward, and any other value moves it back.
						if (what == 1) {
							pop1(entity);
						} else {
							pop2(entity);
						}
					}
					return false;
				}
			});
			layout(isNewMessage);
		}
	}

	public void setNewMessage(boolean isNewMessage) {
		if (null != centerView) {

			centerView.setShowPoint(isNewMessage);

			// Expects viewList to be non-empty with a RedPointImageView as the last entity's view,
			// or the cast throws ClassCastException; the flag goes to setShowPoint on both that
			// view and the center view.
			ViewEntity entity = viewList.get(viewList.size() - 1);
			RedPointImageView mRedPointImageView = (RedPointImageView) entity.v;
			mRedPointImageView.setShowPoint(isNewMessage);
		}
	}

	public void addCenterView(boolean isNewMessage) {
		centerView.setEdge(true);

		if (isNewMessage) {
			centerView.setShowPoint(true);
		} else {
			centerView.setShowPoint(false);
		}
		// Taps are ignored while a toggle runs or isEnable is false; otherwise isTan picks between
		// collapsing and expanding.
		centerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!taning && isEnable) {

					if (isTan) {
						popLayout_in();
					} else {
						popLayout_out();
					}
				}
			}
		});

		if (TextUtils.isEmpty(certerBg)) {
			certerBg = "";
		} else {
			try {
				throw new Exception("please add center backgroud");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// centerView is the last child, so each of the three callbacks below makes only the center
		// button visible, after loading succeeds, fails or is cancelled; until then it stays
		// invisible as layout left it.
		ImageUtils.Showbitmap(certerBg, centerView.getImg(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				for (int i = 0; i < getChildCount(); i++) {
					View v = PopButton.this.getChildAt(i);
					if (i == (PopButton.this.getChildCount() - 1)) {
						v.setVisibility(VISIBLE);
					}
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				for (int i = 0; i < getChildCount(); i++) {
					View v = PopButton.this.getChildAt(i);
					if (i == (PopButton.this.getChildCount() - 1)) {
						v.setVisibility(VISIBLE);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				for (int i = 0; i < getChildCount(); i++) {
					View v = PopButton.this.getChildAt(i);
					if (i == (PopButton.this.getChildCount() - 1)) {
						v.setVisibility(VISIBLE);
					}
				}
			}
		});
	}

	public void layout(boolean isNewMessage) {

		centerView = new RedPointImageView(context);
		LayoutParams params = new LayoutParams(width, height);
		params.gravity = Gravity.CENTER;
		for (int i = 0; i < viewList.size(); i++) {// 组装view组 View.INVISIBLE
			ViewEntity entity = viewList.get(i);
			// Entity views start invisible and are removed from any earlier parent first, since
			// addView throws for a child that already has one.
			entity.v.setVisibility(View.INVISIBLE);
			if (entity.v.getParent() != null) {
				((ViewGroup) entity.v.getParent()).removeView(entity.v);
			}
			addView(entity.v);
		}
		centerView.setLayoutParams(params);
		centerView.setVisibility(INVISIBLE);
		if (centerView.getParent() != null) {
			((ViewGroup) centerView.getParent()).removeView(centerView);
		}
		// Added after every entity view so it is the last child, the position onLayout and the
		// image-load callbacks count on.
		addView(centerView);
		addCenterView(isNewMessage);
		isStart = true;
	}

	public void suoLayout() {
		if (!taning && isTan) {
			popLayout_in();
		}
	}

	public void popLayout_out() {
		// Children are made visible before the thread starts, so each view appears where it is and
		// then moves out; popLayout_in does not hide them again.
		for (int i = 0; i < getChildCount(); i++) {
			View v = PopButton.this.getChildAt(i);
			if (v.getVisibility() != View.VISIBLE) {
				v.setVisibility(View.VISIBLE);
			}
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// taning is checked once when the thread starts, so a call made while a toggle is
				// running does nothing; isTan flips after the last message is posted, not when the
				// animations finish.
				if (!taning) {
					taning = true;
					for (int i = 0; i < viewList.size(); i++) {
						try {
							ViewEntity entity = viewList.get(i);
							Bundle bun = new Bundle();
							bun.putSerializable("entity", entity);
							Message msg = new Message();
							msg.setData(bun);
							msg.what = 1;
							handler.sendMessage(msg);
							// Staggers the entities: with four entries the last starts about 450
							// ms after the first.
							Thread.sleep(150);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					isTan = true;
				}
			}
		});
		thread.start();
	}

	public void popLayout_in() {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (!taning) {
					taning = true;
					for (int i = 0; i < viewList.size(); i++) {
						try {
							ViewEntity entity = viewList.get(i);
							Bundle bun = new Bundle();
							bun.putSerializable("entity", entity);
							Message msg = new Message();
							msg.setData(bun);
							msg.what = 2;
							handler.sendMessage(msg);
							Thread.sleep(150);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					isTan = false;
				}
			}
		});
		thread.start();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void pop1(final ViewEntity entity) {
		if (isEnable) {
			final View v = entity.v;

			// Top-left that centers v in this layout, worked out in int before widening, so an odd
			// difference loses half a pixel: (301 - 100) / 2 gives 100.
			final float x = (this.getMeasuredWidth() - v.getMeasuredWidth()) / 2;
			final float y = (this.getMeasuredHeight() - v.getMeasuredHeight()) / 2;

			if (v != null) {
				ValueAnimator animator = ValueAnimator.ofFloat(0, entity.length);
				animator.setDuration(entity.duration);
				animator.start();
				animator.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (Float) animation.getAnimatedValue();
						// The final update, where value equals length, moves nothing and only
						// schedules taning to clear, so the view stays where the previous frame
						// put it.
						if (value < entity.length) {
							taning = true;
							// Screen y grows downward, so the sine is subtracted: at angle 90 and
							// value 40 the view sits 40 pixels above center with an unchanged
							// left.
							entity.rect.left = (int) (x + value * Math.cos(Math.toRadians(entity.angle)));
							entity.rect.top = (int) (y - value * Math.sin(Math.toRadians(entity.angle)));
							entity.rect.right = (int) (x + value * Math.cos(Math.toRadians(entity.angle))) + v.getMeasuredWidth();
							entity.rect.bottom = (int) (y - value * Math.sin(Math.toRadians(entity.angle))) + v.getMeasuredHeight();
							requestLayout();
						} else {
							Handler mHander = new Handler();
							mHander.postDelayed(new Runnable() {
								@Override
								public void run() {
									taning = false;
								}
							}, 150);
						}
					}
				});
				animator.addListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						taning = true;
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						Handler mHander = new Handler();
						mHander.postDelayed(new Runnable() {
							@Override
							public void run() {
								taning = false;
							}
						}, 150);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						Handler mHander = new Handler();
						mHander.postDelayed(new Runnable() {
							@Override
							public void run() {
								taning = false;
							}
						}, 150);
					}
				});
			}
		}

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void pop2(final ViewEntity entity) {
		if (isEnable) {

			final View v = entity.v;
			// Starts from the view's current spot and moves the opposite way along the same angle,
			// so after a pop1 of length 100 it travels back up to 100 toward the center.
			final float x = v.getX();
			final float y = v.getY();
			if (v != null) {
				ValueAnimator animator = ValueAnimator.ofFloat(0, entity.length);
				animator.setDuration(entity.duration);
				animator.start();
				animator.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (Float) animation.getAnimatedValue();
						if (value < entity.length) {
							taning = true;
							entity.rect.left = (int) (x - value * Math.cos(Math.toRadians(entity.angle)));
							entity.rect.top = (int) (y + value * Math.sin(Math.toRadians(entity.angle)));
							entity.rect.right = (int) (x - value * Math.cos(Math.toRadians(entity.angle))) + v.getMeasuredWidth();
							entity.rect.bottom = (int) (y + value * Math.sin(Math.toRadians(entity.angle))) + v.getMeasuredHeight();
							requestLayout();
						} else {
							Handler mHander = new Handler();
							mHander.postDelayed(new Runnable() {
								@Override
								public void run() {
									taning = false;
								}
							}, 150);
						}
					}
				});

				animator.addListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						taning = true;
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						Handler mHander = new Handler();
						mHander.postDelayed(new Runnable() {
							@Override
							public void run() {
								taning = false;
							}
						}, 150);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						Handler mHander = new Handler();
						mHander.postDelayed(new Runnable() {
							@Override
							public void run() {
								taning = false;
							}
						}, 150);
					}
				});
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// super first places every child by FrameLayout rules, center view included, and then each
		// child except the last moves to its entity rect; this needs viewList to match the
		// children before the center view one for one.
		for (int i = 0; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			Rect r = viewList.get(i).rect;
			child.layout(r.left, r.top, r.right, r.bottom);
		}
	}
}
