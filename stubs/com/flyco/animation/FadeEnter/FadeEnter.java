// Stand-in for FlycoAnimation (com.flyco.animation.FadeEnter.FadeEnter), written from the app's call sites.
package com.flyco.animation.FadeEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/** Fades the view in. */
public class FadeEnter extends BaseAnimatorSet {
    public FadeEnter() {
        duration = 300;
    }

    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
    }
}
