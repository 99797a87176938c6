/*
 * Runs a short countdown before a round and then opens Questions. After one second and after two
 * seconds, it vibrates for 100 ms and slides up slide2 and then slide1 over 300 ms. At three
 * seconds it starts Questions with the theme extras copied from its own intent and finishes. Each
 * step is a delayed Runnable on its own Handler, and onDestroy clears all three. AudioService
 * receives action 3 in onResume and action 4 in onPause.
 */
package com.bellezo.adivinados;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;
import com.bellezo.adivinados.util.InmersiveMode;
import com.bellezo.adivinados.util.animations.SlideInUpNoFadeAnimator;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Countdown extends Activity {

    FrameLayout slide3, slide2, slide1;
    TextView tvSlide1, tvSlide2, tvSlide3;
    Vibrator vibrator;
    Handler handler, handler1, handler2;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_countdown);

        InmersiveMode.enter(getWindow());

        // Sets the same process-wide default font as the category screen, for the views this
        // screen inflates.
        CalligraphyConfig.initDefault(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Quicksand-Bold.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );


        slide3 = (FrameLayout) findViewById(R.id.slide3);
        slide2 = (FrameLayout) findViewById(R.id.slide2);
        slide1 = (FrameLayout) findViewById(R.id.slide1);
        tvSlide1 = (TextView) findViewById(R.id.tvSlide1);
        tvSlide2 = (TextView) findViewById(R.id.tvSlide2);
        tvSlide3 = (TextView) findViewById(R.id.tvSlide3);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        handler = new Handler();
        // All three delays count from onCreate rather than from the previous step, so the steps
        // fire at 1000, 2000 and 3000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                vibrator.vibrate(100);
                slide2.setVisibility(View.VISIBLE);
                YoYo.with(new SlideInUpNoFadeAnimator()).duration(300).playOn(slide2);
            }
        }, 1000);

        handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                vibrator.vibrate(100);
                slide1.setVisibility(View.VISIBLE);
                YoYo.with(new SlideInUpNoFadeAnimator()).duration(300).playOn(slide1);
            }
        }, 2000);

        handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle b = new Bundle();
                // The theme extras are forwarded unchanged, and an extra missing from the incoming
                // intent is stored as null.
                b.putString("tema_respuestas", getIntent().getStringExtra("tema_respuestas"));
                b.putString("tema_nombre", getIntent().getStringExtra("tema_nombre"));

                Intent intent = new Intent(Countdown.this, Questions.class);
                intent.putExtras(b);
                // mode defaults to the timed game when the caller sent none.
                intent.putExtra("mode", getIntent().getIntExtra("mode", Questions.MODE_DEFAULT));
                startActivity(intent);
                // Finishing removes the countdown from the back stack, so Back from Questions does
                // not return to it.
                finish();
            }
        }, 3000);
    }

    @Override
    public void onResume() {
        super.onResume();
        InmersiveMode.enter(getWindow());

        Intent i = new Intent(this, AudioService.class);
        i.putExtra("action", 3);
        startService(i);
    }

    // Leaving or recreating the screen drops the pending steps, so Questions opens only from a
    // countdown that is still shown.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null as the token removes every pending callback and message on that handler.
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacksAndMessages(null);
        handler2.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Intent i = new Intent(this, AudioService.class);
        i.putExtra("action", 4);
        startService(i);
    }
}
