// Stand-in for FlycoAnimation (com.flyco.animation.SlideExit.SlideTopExit), written from the app's call sites.
package com.flyco.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/** Slides the view up past the top of the screen while it fades. */
public class SlideTopExit extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        float distance = view.getResources().getDisplayMetrics().heightPixels;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, -distance),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
