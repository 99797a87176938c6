package com.bellezo.adivinados.util.animations;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Slides the view in from the left edge of its parent, without the library slide's fade.
 */
public class SlideInLeftNoFadeAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int distance = parent.getWidth() - target.getLeft();
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "translationX", -distance, 0));
    }
}
