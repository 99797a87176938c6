package com.bellezo.adivinados.util.animations;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Slides the view up from the bottom of its parent into place, without the library slide's fade.
 */
public class SlideInUpNoFadeAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int distance = parent.getHeight() - target.getTop();
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "translationY", distance, 0));
    }
}
