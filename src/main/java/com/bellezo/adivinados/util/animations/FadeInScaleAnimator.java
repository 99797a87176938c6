package com.bellezo.adivinados.util.animations;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Fades the view in while it grows from half size to full size.
 */
public class FadeInScaleAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                ObjectAnimator.ofFloat(target, "scaleX", 0.5f, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 0.5f, 1)
        );
    }
}
