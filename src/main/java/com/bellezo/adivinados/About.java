/*
 * Shows the installed package's version name, formatted into the version string resource. If the
 * package manager cannot find the app's own package, the version line keeps its layout text and
 * only a stack trace is printed. While the screen is visible it keeps the system bars hidden. It
 * also sends AudioService action 3 on each resume and action 4 on each pause.
 */
package com.bellezo.adivinados;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.bellezo.adivinados.util.InmersiveMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the app's name and version; Back closes it.
 */
public class About extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to every view
        // inflated for this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature requested after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);

        try {
            // Flag 0 asks for no extra package details; only versionName is read from the result.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tvVersion)).setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume so the bars are hidden again whenever the user comes back to
        // this screen.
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
