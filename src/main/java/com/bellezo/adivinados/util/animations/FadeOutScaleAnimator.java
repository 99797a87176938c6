package com.bellezo.adivinados.util.animations;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Fades the view out while it shrinks from full size to half size.
 */
public class FadeOutScaleAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "scaleX", 1, 0.5f),
                ObjectAnimator.ofFloat(target, "scaleY", 1, 0.5f)
        );
    }
}
