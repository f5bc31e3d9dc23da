/*
 * Collects property-value holders for one View through chained calls, then start() builds a single
 * nineoldandroids ObjectAnimator that runs all of them together. Each property name is recorded in
 * map, so only the first holder for a name is kept and later calls for that property are ignored.
 * The "By" variants read the view's current value when they are called, not when start() runs.
 * Duration, delay, interpolator, start and end actions and an outer listener are stored and
 * applied in start(). The internal listener posts the actions to the view and forwards every
 * callback to the outer listener.
 */
package com.torrelia.parent.kindergarten.utils;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Android属性动画辅助类
 */
public class MyViewAnimator {
    /**
     * Animation length in milliseconds, handed to setDuration in start(); defaults to 500.
     */
    private long duration = 500;
    /**
     * Delay in milliseconds before the animator begins, applied in start(); defaults to 0.
     */
    private long startdetay = 0;
    /**
     * Holders in the order they were added; it is never cleared, so a second start() replays the
     * same holders.
     */
    private List<PropertyValuesHolder> list;
    /**
     * Keyed by property name and used only to reject a second holder for a property already in
     * list.
     */
    private HashMap<String, PropertyValuesHolder> map;

    /**
     * Rebuilt from list on each start().
     */
    private PropertyValuesHolder[] holderlist;

    /**
     * 开始执行的动画
     */
    private ObjectAnimator animator;
    /**
     * Left null to keep the animator's default interpolator.
     */
    private Interpolator mInterpolator;
    /**
     * Caller's listener, reached only through the internal listener.
     */
    private Animator.AnimatorListener mAnimatorListener;

    /**
     * 目标view
     */
    private View target;

    /**
     * Posted to the target view when the animation ends; only one is kept, and a later
     * withEndAction replaces it.
     */
    private Runnable endAction;
    private Runnable startAction;

    /**
     * The internal listener is built once here and added to every animator that start() creates.
     * It reads startAction, endAction and mAnimatorListener when each callback fires, so setting
     * them after construction still takes effect.
     */
    public MyViewAnimator(View target) {
        this.target = target;
        list = new ArrayList<PropertyValuesHolder>();
        map = new HashMap<String, PropertyValuesHolder>();

        listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animatio) {
                // The action is posted to the view's queue rather than run inline, so it runs on
                // the UI thread after this callback returns.
                if (startAction != null && target != null)
                    target.post(startAction);
                if (mAnimatorListener != null)
                    mAnimatorListener.onAnimationStart(animatio);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (mAnimatorListener != null)
                    mAnimatorListener.onAnimationRepeat(animation);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end action is posted only from onAnimationEnd; onAnimationCancel below only
                // forwards to the outer listener.
                if (endAction != null && target != null)
                    target.post(endAction);
                if (mAnimatorListener != null)
                    mAnimatorListener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mAnimatorListener != null)
                    mAnimatorListener.onAnimationCancel(animation);

            }
        };
    }

    /**
     * 开始执行动画
     */
    public void start() {
        // start() throws IllegalArgumentException when no holder has been added or the target is
        // null, so at least one property call must come first.
        if (list == null) {
            throw new IllegalArgumentException("list is null");
        }
        if (list.size() == 0) {
            throw new IllegalArgumentException("list size==0");
        }
        if (target == null) {
            throw new IllegalArgumentException("target is null");
        }
        // 添加ValueHolder
        if (list != null && list.size() > 0 && target != null) {
            // The holders are copied into an array because ofPropertyValuesHolder takes them as
            // varargs.
            holderlist = new PropertyValuesHolder[list.size()];
            list.toArray(holderlist);
            // A new ObjectAnimator is made on every call; the earlier one stays referenced only
            // until animator is overwritten.
            animator = ObjectAnimator.ofPropertyValuesHolder(target, holderlist);
            animator.setDuration(duration);
            animator.setStartDelay(startdetay);
            if (mInterpolator != null)
                animator.setInterpolator(mInterpolator);
            // The same internal listener instance is attached to each new animator.
            animator.addListener(listener);
            animator.start();
        }
    }

    public long getDuration() {
        return duration;
    }

    public MyViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Interpolator getmTimeInterpolator() {
        return mInterpolator;
    }

    public MyViewAnimator setmTimeInterpolator(Interpolator mInterpolator) {
        this.mInterpolator = mInterpolator;
        return this;
    }

    public long getStartDelay() {
        return startdetay;
    }


    public MyViewAnimator setStartDelay(long startdetay) {
        this.startdetay = startdetay;
        return this;
    }

    /**
     * 设置透明度Holder
     */
    public MyViewAnimator alpha(float values) {
        // With only one value given, the animator runs from the view's current alpha to this
        // value.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("alpha",
                values);
        // If alpha was already added by alpha or alphaBy, this holder is dropped; for example,
        // alpha(0.5f) then alpha(1f) still animates to 0.5.
        if (!map.containsKey("alpha")) {
            map.put("alpha", holder);
            list.add(holder);
        }
        return this;
    }

    /**
     * 在当前透明度上增加的透明度Holder
     */
    public MyViewAnimator alphaBy(float values) {
        // The end value is fixed now: if alpha is 0.4 at this call and values is 0.3, the target
        // is 0.7, even if alpha changes before start().
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("alpha",
                target.getAlpha() + values);
        if (!map.containsKey("alpha")) {
            map.put("alpha", holder);
            list.add(holder);
        }
        return this;
    }


    /**
     * set the rotation of the View
     */
    public MyViewAnimator rotation(float values) {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("rotation",
                values);
        if (!map.containsKey("rotation")) {
            map.put("rotation", holder);
            list.add(holder);
        }
        return this;
    }

    /**
     * add the rotation of the View
     */
    public MyViewAnimator rotationBy(float values) {
        // For example, rotation 30 plus values 90 gives an end rotation of 120 degrees.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("rotation",
                target.getRotation() + values);
        if (!map.containsKey("rotation")) {
            map.put("rotation", holder);
            list.add(holder);
        }
        return this;
    }

    /**
     * set the View X axis rotation
     */
    public MyViewAnimator rotationX(float values) {
        // rotationX and rotationXBy share the same key, so whichever is called first wins.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("rotationX",
                values);
        if (!map.containsKey("rotationX")) {
            map.put("rotationX", holder);
            list.add(holder);
        }
        return this;
    }

    /**
     * add the rotation X axis
     */
    public MyViewAnimator rotationXBy(float values) {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("rotationX", target.getRotationX()
                + values);
        if (!map.containsKey("rotationX")) {
            map.put("rotationX", holder);
            list.add(holder);
        }
        return this;
    }

    /**
     * set the View Y axis rotation
     */
    public MyViewAnimator rotationY(float values) {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("rotationY",
                values);
        if (!map.containsKey("rotationY")) {
            map.put("rotationY", holder);
            list.add(holder);
        }
        return this;
    }

    /**
     * add the View rotation Y axis
     */
    public MyViewAnimator rotationYBy(float values) {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("rotationY", target.getRotationY()
                + values);
        if (!map.containsKey("rotationY")) {
            map.put("rotationY", holder);
            list.add(holder);
        }
        return this;
    }


    /**
     * set scale of the View on the X axis
     */
    public MyViewAnimator scaleX(float values) {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("scaleX",
                values);
        if (!map.containsKey("scaleX")) {
            map.put("scaleX", holder);
            list.add(holder);
        }
        return this;
    }


    /**
     * add scale of the View on the X axis
     */
    public MyViewAnimator scaleXBy(float values) {
        // The amount is added, not multiplied: scaleX 1.0 with values 0.5 animates to 1.5.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("scaleX", target.getScaleX()
                + values);
        if (!map.containsKey("scaleX")) {
            map.put("scaleX", holder);
            list.add(holder);
        }
        return this;
    }


    /**
     * set scale of the View on the Y axis
     */
    public MyViewAnimator scaleY(float values) {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("scaleY",
                values);
        if (!map.containsKey("scaleY")) {
            map.put("scaleY", holder);
            list.add(holder);
        }
        return this;
    }


    /**
     * add scale of the View on the Y axis
     */
    public MyViewAnimator scaleYBy(float values) {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("scaleY", target.getScaleY()
                + values);
        if (!map.containsKey("scaleY")) {
            map.put("scaleY", holder);
            list.add(holder);
        }
        return this;
    }

    /**
     * set the translation of the View on the X axis
     */
    public MyViewAnimator translationX(float values) {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationX",
                values);
        if (!map.containsKey("translationX")) {
            map.put("translationX", holder);
            list.add(holder);
        }
        return this;
    }

    /**
     * add the translation of the View on the X axis
     */
    public MyViewAnimator translationXBy(float values) {
        // translationX 10 with values 25 animates to 35.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationX", target.getTranslationX()
                + values);
        if (!map.containsKey("translationX")) {
            map.put("translationX", holder);
            list.add(holder);
        }
        return this;
    }

    /**
     * set the translation of the View on the Y axis
     */
    public MyViewAnimator translationY(float values) {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationY",
                values);
        if (!map.containsKey("translationY")) {
            map.put("translationY", holder);
            list.add(holder);
        }
        return this;
    }

    /**
     * add the translation of the View on the Y axis
     */
    public MyViewAnimator translationYBy(float values) {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationY", target.getTranslationY()
                + values);
        if (!map.containsKey("translationY")) {
            map.put("translationY", holder);
            list.add(holder);
        }
        return this;
    }


    /**
     * set the x position of the View
     */
    public MyViewAnimator x(float values) {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("x", values);
        if (!map.containsKey("x")) {
            map.put("x", holder);
            list.add(holder);
        }
        return this;
    }

    /**
     * add the x position of the View
     */
    public MyViewAnimator xBy(float values) {
        // getX() is read at call time; if it is 100 and values is 20, the view animates to x 120.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("x", target.getX() + values);
        if (!map.containsKey("x")) {
            map.put("x", holder);
            list.add(holder);
        }
        return this;
    }

    /**
     * set the y position of the View
     */
    public MyViewAnimator y(float values) {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("y", values);
        if (!map.containsKey("y")) {
            map.put("y", holder);
            list.add(holder);
        }
        return this;
    }

    /**
     * add the y position of the View
     */
    public MyViewAnimator yBy(float values) {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("y", target.getY() + values);
        if (!map.containsKey("y")) {
            map.put("y", holder);
            list.add(holder);
        }
        return this;
    }

    /**
     * Wraps mAnimatorListener instead of being replaced by setListener, so the start and end
     * actions keep working when a listener is set.
     */
    private Animator.AnimatorListener listener;

    /**
     * Only one outer listener is kept; the internal listener calls it after posting the start or
     * end action.
     */
    public MyViewAnimator setListener(Animator.AnimatorListener listener) {
        mAnimatorListener = listener;
        return this;
    }

    /**
     * 当动画结束之后,调用runable的执行方法。如果你要在动画UI线程中执行操作，请调用这个.
     */
    public MyViewAnimator withEndAction(Runnable runable) {
        this.endAction = runable;
        return this;
    }

    /**
     * 当动画开始时,调用runable的执行方法。如果你要在动画UI线程中执行操作，请调用这个.
     */
    public MyViewAnimator withStartAction(Runnable runable) {
        // Only one start action is kept; a later call replaces it.
        this.startAction = runable;
        return this;
    }



}
