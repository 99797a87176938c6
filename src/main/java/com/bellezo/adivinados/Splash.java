/*
 * Runs the launch screen: each launch bumps two launch counters in Prefs, starts AudioService and
 * schedules a move to Categorias after 5000 ms. Once the window first gains focus and the layout
 * has been measured, configureLayout sizes the three character images from the lines container's
 * height and starts their staggered slide-ins. The delayed move starts Categorias only if onStop
 * has not run yet, but it finishes the splash either way, and it passes showBrief when this
 * version's counter is exactly 1.
 */
package com.bellezo.adivinados;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.bellezo.adivinados.util.InmersiveMode;
import com.pixplicity.easyprefs.library.Prefs;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Splash extends Activity {
    /**
     * Cleared in onStop and read by the delayed runnable in goToCategories, so leaving the splash
     * before the timer fires cancels the navigation.
     */
    Boolean active = true;

    int versionCode = 18;
    /**
     * The key embeds versionCode, so the per-version counter starts again from 0 when versionCode
     * changes, while the overall key keeps counting.
     */
    String startedTimesVersionKey = "startedTimes-vc-"+ versionCode;
    String startedTimesOverallKey = "startedTimes-overall";

    ImageView ivCharacter1;
    ImageView ivCharacter2;
    ImageView ivCharacter3;
    LinearLayout linesContainer;
    boolean layoutConfigured = false;

    //Calligraphy
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    //Configure layout once the window has focus and views are measured
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Measured heights are 0 before the first layout pass, so sizing happens here rather than
        // in onCreate, once, when focus is first gained, so the slides play only once.
        if (hasFocus && !layoutConfigured) {
            layoutConfigured = true;
            configureLayout();
        }
    }

    /**
     * With lineHeight 100: top and right margins round(70.0) = 70, and the image is 200 × 200.
     */
    private void configureCharacter1Position(float lineHeight){
        int character1Mt = (int) Math.round(lineHeight*0.7);
        int character1Mr = (int) Math.round(lineHeight*0.7);
        int character1width = (int) lineHeight * 2;
        int character1height = (int) lineHeight * 2;

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivCharacter1.getLayoutParams();
        mlp.setMargins(0, character1Mt, character1Mr, 0);

        ivCharacter1.getLayoutParams().height = character1height;
        ivCharacter1.getLayoutParams().width = character1width;
    }

    /**
     * With lineHeight 100: top margin 200, left margin 50, size 200 × 200, so this character sits
     * one line lower than the first.
     */
    private void configureCharacter2Position(float lineHeight){
        int character2Mt = Math.round(2*lineHeight);
        int character2Ml = (int) Math.round(lineHeight*0.5);
        int character2width = (int) lineHeight * 2;
        int character2height = (int) lineHeight * 2;

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivCharacter2.getLayoutParams();
        mlp.setMargins(character2Ml, character2Mt, 0, 0);

        ivCharacter2.getLayoutParams().height = character2height;
        ivCharacter2.getLayoutParams().width = character2width;
    }

    /**
     * With lineHeight 100: top margin 300, left margin 100, size 200 × 200, one line lower again.
     */
    private void configureCharacter3Position(float lineHeight){
        int character3Mt = Math.round(3*lineHeight);
        int character3Ml = Math.round(lineHeight);
        int character3width = (int) lineHeight * 2;
        int character3height = (int) lineHeight * 2;

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivCharacter3.getLayoutParams();
        mlp.setMargins(character3Ml, character3Mt, 0, 0);

        ivCharacter3.getLayoutParams().height = character3height;
        ivCharacter3.getLayoutParams().width = character3width;
    }

    /**
     * The three slide-ins start 2000, 2200 and 2400 ms after focus and each runs 1000 ms; each
     * image is made visible just as its slide begins.
     */
    private void startCharactersAnimation(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ivCharacter1.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInRight).duration(1000).playOn(ivCharacter1);
            }
        }, 2000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ivCharacter2.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInLeft).duration(1000).playOn(ivCharacter2);
            }
        }, 2200);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ivCharacter3.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInLeft).duration(1000).playOn(ivCharacter3);
            }
        }, 2400);

    }

    private void configureLayout(){
        //Get views
        ivCharacter1 = (ImageView) findViewById(R.id.ivCharacter1);
        ivCharacter2 = (ImageView) findViewById(R.id.ivCharacter2);
        ivCharacter3 = (ImageView) findViewById(R.id.ivCharacter3);
        linesContainer = (LinearLayout) findViewById(R.id.linesContainer);

        //Determine lineHeight (height of the lines container divided into 9 rows)
        float lineHeight = linesContainer.getMeasuredHeight()/9;

        //Set margins for characters so that they match the end of lines
        configureCharacter1Position(lineHeight);
        configureCharacter2Position(lineHeight);
        configureCharacter3Position(lineHeight);

        //Start animation for the characters
        startCharactersAnimation();

    }

    /**
     * The splash always finishes after the delay, but Categorias is launched only while active is
     * true. showBrief is added only on the first launch of this versionCode, because onCreate has
     * already raised that counter to 1 before the timer fires.
     */
    private void goToCategories(int milliseconds){
        //Go after a few seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Will be false once the activity has been stopped
                if(active) {
                    Intent mainIntent = new Intent(Splash.this, Categorias.class);

                    if(Prefs.getInt(startedTimesVersionKey, 0) == 1){
                        mainIntent.putExtra("showBrief", true);
                    }

                    Splash.this.startActivity(mainIntent);
                    Splash.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
                Splash.this.finish();
            }
        }, milliseconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Quicksand-Bold.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        //Update started times for the app
        Prefs.initPrefs(this);
        // Each counter is read, incremented and written back, which works only after initPrefs on
        // the line above.
        Prefs.putInt(startedTimesVersionKey, Prefs.getInt(startedTimesVersionKey, 0) + 1);
        Prefs.putInt(startedTimesOverallKey, Prefs.getInt(startedTimesOverallKey, 0) + 1);

        //Start audio service
        Intent i = new Intent(this, AudioService.class);
        i.putExtra("action", 3);
        startService(i);

        //Go to categories after a few seconds
        goToCategories(5000);
    }

    //Set Immersive Mode on resume
    @Override
    public void onResume() {
        super.onResume();
        InmersiveMode.enter(getWindow());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only onStop clears active; onPause does not, so a brief pause before the timer fires
        // still allows navigation.
        active = false;
    }

    //Stop audio service on pause
    @Override
    protected void onPause() {
        // The matching action 3 is sent from onCreate, not from onResume as on the other two
        // screens, so returning to this activity does not resend it.
        super.onPause();
        Intent i = new Intent(this, AudioService.class);
        i.putExtra("action", 4);
        startService(i);
    }

}
