/*
 * Builds Brief with Robolectric's full setup and checks its pager. It checks the opening page for
 * intents with and without the showBrief0 extra, and that the pager reports seven pages. A second
 * test moves to the last page and lets the main looper run so that page's views exist. It then
 * taps the page's start button and expects the activity to be finishing.
 */
package com.bellezo.adivinados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The how-to-play brief: seven pages, the greeting only on a first start.
 */
@RunWith(RobolectricTestRunner.class)
public class BriefTest {

    /**
     * setup drives the activity through create, start and resume and makes it visible, so
     * onResume's immersive flags and music intent are applied too.
     */
    private static Brief brief(Intent intent) {
        return Robolectric.buildActivity(Brief.class, intent).setup().get();
    }

    @Test
    public void opensOnTheGreetingOnlyWithShowBrief0() {
        ViewPager first = brief(new Intent().putExtra("showBrief0", true)).findViewById(R.id.pager);
        assertEquals(0, first.getCurrentItem());
        ViewPager later = brief(new Intent()).findViewById(R.id.pager);
        assertEquals(1, later.getCurrentItem());
        // The adapter count must match the PAGES constant.
        assertEquals(7, later.getAdapter().getCount());
    }

    @Test
    public void lastPageButtonClosesTheBrief() {
        Brief brief = brief(new Intent());
        ViewPager pager = brief.findViewById(R.id.pager);
        pager.setCurrentItem(6);
        // Running the main looper lets the pager build page 6 before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        brief.findViewById(R.id.btStartPlay).performClick();
        assertTrue(brief.isFinishing());
    }
}
