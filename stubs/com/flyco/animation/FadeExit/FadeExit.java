// Stand-in for FlycoAnimation (com.flyco.animation.FadeExit.FadeExit), written from the app's call sites.
package com.flyco.animation.FadeExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/** Fades the view out. */
public class FadeExit extends BaseAnimatorSet {
    public FadeExit() {
        duration = 300;
    }

    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
