/*
 * Shows the theme start screen: the theme name and background colour come from the launching
 * intent, with a back button and two game-mode buttons. A single shared clickHandler routes by
 * view id: the back id finishes with a reverse slide, and the mode buttons call startGame, which
 * forwards the theme extras and the chosen mode to Countdown. onResume and onPause send paired
 * actions to AudioService.
 */
package com.bellezo.adivinados;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellezo.adivinados.util.InmersiveMode;
import com.bellezo.adivinados.util.Sounds;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TemaStart extends Activity {

    //Sounds
    Sounds sound;

    //Views
    ImageButton btBack;
    ImageButton btUnlimited;
    ImageButton btThreeMin;
    RelativeLayout baseLayout;
    TextView abTitle;

    //Calligraphy
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tema_start);
        sound = new Sounds(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Quicksand-Bold.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        baseLayout = (RelativeLayout) findViewById(R.id.baseLayout);
        abTitle = (TextView) findViewById(R.id.abTitle);
        // btBack is bound to the R.id.btStore view, and clickHandler matches that same id for the
        // back action.
        btBack = (ImageButton) findViewById(R.id.btStore);
        btUnlimited = (ImageButton) findViewById(R.id.btUnlimited);
        btThreeMin = (ImageButton) findViewById(R.id.btThreeMin);

        btBack.setOnClickListener(clickHandler);
        btUnlimited.setOnClickListener(clickHandler);
        btThreeMin.setOnClickListener(clickHandler);

        // setScreenInfo needs baseLayout and abTitle, so it runs only after both are looked up.
        setScreenInfo();
    }

    /**
     * MODE_UNLIMITED comes from btUnlimited and MODE_2_MIN from btThreeMin. The theme extras are copied as
     * they arrive and are null if absent. finish() keeps this screen out of the back stack.
     */
    public void startGame(int mode){

        sound.play(1);

        Bundle b = new Bundle();
        b.putString("tema_respuestas", getIntent().getStringExtra("tema_respuestas"));
        b.putString("tema_nombre", getIntent().getStringExtra("tema_nombre"));

        Intent intent = new Intent(this, Countdown.class);
        intent.putExtras(b);
        intent.putExtra("mode", mode);

        startActivity(intent);
        finish();
    }

    public void setScreenInfo(){
        // The background falls back to the given hex colour when the intent has no "color" extra.
        baseLayout.setBackgroundColor(getIntent().getIntExtra("color", Color.parseColor("#332b4e")));
        abTitle.setText(getIntent().getStringExtra("tema_nombre"));
        abTitle.setAllCaps(true);
    }

    /**
     * As a field initialiser, the listener exists before onCreate attaches it to the three
     * buttons; ids other than these three fall through and do nothing, and sound is only read at
     * click time, after onCreate has set it.
     */
    View.OnClickListener clickHandler = new View.OnClickListener() {
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.btStore:
                    sound.play(1);
                    TemaStart.this.finish();
                    TemaStart.this.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                    break;
                case R.id.btUnlimited:
                    startGame(Questions.MODE_UNLIMITED);
                    break;
                case R.id.btThreeMin:
                    startGame(Questions.MODE_2_MIN);
                    break;
            }
        }
    };

    //Set Immersive Mode on resume and turn on and off audio service
    @Override
    public void onResume() {
        super.onResume();
        InmersiveMode.enter(getWindow());
        // Sends action 3 on every resume, matched by action 4 in onPause.
        Intent i = new Intent(this, AudioService.class);
        i.putExtra("action", 3);
        startService(i);
    }

    //Stop audio service on pause
    @Override
    public void onPause()
    {
        super.onPause();

        Intent i = new Intent(this, AudioService.class);
        i.putExtra("action", 4);
        startService(i);
    }
}
