/*
 * Shows a seven-page how-to-play pager whose pages each come from BriefFragment.newInstance with
 * their index. The starting page comes from the launching intent: 0 when "showBrief0" is true, and
 * 1 when the extra is false or absent. On resume it hides the system bars and sends AudioService
 * action 3. On pause it sends action 4.
 */
package com.bellezo.adivinados;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.bellezo.adivinados.util.InmersiveMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * How to play, one BriefFragment a page. Page 0 greets a first-time player, so it only shows when
 * the caller sends "showBrief0"; otherwise the brief opens at page 1.
 */
public class Brief extends FragmentActivity {
    /**
     * Page count reported to the pager, so indices run 0 to 6. Index 0 is only reached by opening
     * there or by swiping back to it.
     */
    private static final int PAGES = 7;

    ViewPager pager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_brief);

        pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter keeps the fragments it creates in the fragment manager. It calls
        // getItem only for positions it has not yet built.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return BriefFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return PAGES;
            }
        });
        // Example: an intent with showBrief0=true opens on page 0. An intent without the extra
        // reads the default false and opens on page 1.
        pager.setCurrentItem(getIntent().getBooleanExtra("showBrief0", false) ? 0 : 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        InmersiveMode.enter(getWindow());
        Intent i = new Intent(this, AudioService.class);
        i.putExtra("action", 3);
        startService(i);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Intent i = new Intent(this, AudioService.class);
        i.putExtra("action", 4);
        startService(i);
    }
}
