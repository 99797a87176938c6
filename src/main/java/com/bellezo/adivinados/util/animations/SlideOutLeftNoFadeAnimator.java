package com.bellezo.adivinados.util.animations;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Slides the view out past the left edge, without the library slide's fade.
 */
public class SlideOutLeftNoFadeAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "translationX", 0, -target.getRight()));
    }
}
