/*
 * Shows the end-of-round screen: it reads the Respuesta list passed in the launching intent,
 * counts the correct ones, and builds a horizontal strip of numbered green squares. A delayed
 * animator scrolls the strip until the square matching that count sits in the middle third of the
 * screen. onCreate calls initiate, which loads fonts, sound and views, computes the square width
 * and scroll target, then calls configLayout (a random phrase for the score band, plus the
 * squares) and writeAnsweredWords (the list of answered words). Buttons replay, share on Twitter
 * or Facebook, close the words panel or return to Categorias, and onResume and onPause send paired
 * actions to AudioService.
 */
package com.bellezo.adivinados;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;
import com.bellezo.adivinados.util.InmersiveMode;
import com.bellezo.adivinados.util.Sounds;
import com.bellezo.adivinados.util.animations.FadeInScaleAnimator;
import com.bellezo.adivinados.util.animations.SlideInUpNoFadeAnimator;
import com.bellezo.adivinados.util.animations.SlideOutDownNoFadeAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Results extends Activity {

    /**
     * Static, so it is shared by every instance; initiate replaces it with the list from the
     * current intent before getNumeroAciertos or writeAnsweredWords iterate it.
     */
    private static ArrayList<Respuesta> respuestas = new ArrayList<>();

    //Views
    HorizontalScrollView adivinadasScroller;
    /**
     * Both side panels are resized to squareWidth in configLayout, the same width as one square.
     */
    FrameLayout ofuscadorIzquierdo;
    FrameLayout ofuscadorDerecho;
    private TextView tvResultsString;
    private Button volverAJugar;
    private Button btShareTwitter;
    private Button btShareFacebook;
    private LinearLayout words;
    private LinearLayout wordResults;
    private ImageButton btCloseWordResults;
    private ImageButton btStart;

    //Fonts
    Typeface font;
    Typeface fontIcons;

    //Numbers
    int aciertos = 0;
    /**
     * totalNumeros is the highest number drawn, aciertos + 10, so the strip always shows ten
     * numbers beyond the score.
     */
    int totalNumeros = 0;
    /**
     * One third of the display width in pixels, set in initiate before scrollTo, configLayout and
     * createSquares read it.
     */
    int squareWidth;
    /**
     * Gap in pixels after each square. scrollTo, the leading spacers and the gaps in
     * createSquares all use it.
     */
    int marginRightCuadros = 10;
    int scrollTo = 0;

    //Audio
    Sounds sound;

    //Calligraphy
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the font settings configured in
        // onCreate to views inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    //Onload
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_results);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Quicksand-Bold.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        initiate();

        // After a 3000 ms wait the strip scrolls to scrollTo over another 3000 ms, decelerating,
        // so it settles about 6 s after creation; the phrase posted in configLayout appears at
        // 4000 ms, during the scroll.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //Scroll automatically
                ObjectAnimator animator = ObjectAnimator.ofInt(adivinadasScroller, "scrollX", scrollTo);
                animator.setDuration(3000);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
                sound.play(5);
            }
        }, 3000);

        btShareTwitter.setTypeface(fontIcons);
        btShareFacebook.setTypeface(fontIcons);

        volverAJugar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sound.play(1);
                Results.this.finish();
                Results.this.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
            }
        });

        btShareTwitter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sound.play(1);
                shareTwitter();
            }
        });

        btShareFacebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sound.play(1);
                shareFacebook();
            }
        });

        // The panel is slid out without changing its visibility; the score square's click in
        // createSquares sets it VISIBLE again and slides it back in.
        btCloseWordResults.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                YoYo.with(new SlideOutDownNoFadeAnimator()).duration(300).playOn(wordResults);
                sound.play(1);
            }
        });

        btStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sound.play(1);
                Intent intent = new Intent(Results.this, Categorias.class);
                // With CLEAR_TOP, if Categorias is already in the task, the activities above it,
                // including this one, are removed rather than a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Results.this.startActivity(intent);
                Results.this.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
            }
        });

    }

    //Initialize sounds, fonts, answers and views
    private void initiate(){
        sound = new Sounds(this, 4);
        //Fonts
        font = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.ttf");
        fontIcons = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");

        //Get answers
        respuestas = getIntent().getExtras().getParcelableArrayList("respuestas");
        aciertos = getNumeroAciertos();
        totalNumeros = aciertos + 10;

        adivinadasScroller = (HorizontalScrollView) findViewById(R.id.adivinadasScroller);
        ofuscadorIzquierdo = (FrameLayout) findViewById(R.id.ofuscadorIzquierdo);
        ofuscadorDerecho = (FrameLayout) findViewById(R.id.ofuscadorDerecho);
        squareWidth = getSquareWidth();
        // Worked example at 1080 px wide: squareWidth 360, gap 10, aciertos 5 gives scrollTo = 370
        // × 7 = 2590. createSquares places square j at x = 3·360 + 2·10 + j·370, so square 5
        // starts at 2950, exactly one squareWidth past the scroll position, which is the middle
        // third of a screen-wide viewport.
        scrollTo = (marginRightCuadros + squareWidth) * (aciertos + 2);

        //Buttons
        volverAJugar = (Button) findViewById(R.id.volverAJugar);
        btShareTwitter = (Button) findViewById(R.id.btShareTwitter);
        btShareFacebook = (Button) findViewById(R.id.btShareFacebook);

        //Words
        words = (LinearLayout) findViewById(R.id.words);

        //Modals
        wordResults = (LinearLayout) findViewById(R.id.wordResults);
        btCloseWordResults = (ImageButton) findViewById(R.id.btCloseWordResults);
        btStart = (ImageButton) findViewById(R.id.btStart);

        //Texts
        tvResultsString = (TextView) findViewById(R.id.tvResultsString);

        configLayout();
        writeAnsweredWords();
    }

    private void configLayout(){
        adivinadasScroller.setOnTouchListener(new DisableOnTouchScroll());

        ViewGroup.LayoutParams paramsOfuscadorIzquierdo = ofuscadorIzquierdo.getLayoutParams();
        ViewGroup.LayoutParams paramsOfuscadorDerecho = ofuscadorDerecho.getLayoutParams();
        paramsOfuscadorIzquierdo.width = squareWidth;
        paramsOfuscadorDerecho.width = squareWidth;
        ofuscadorIzquierdo.setLayoutParams(paramsOfuscadorIzquierdo);
        ofuscadorDerecho.setLayoutParams(paramsOfuscadorDerecho);

        // Picks a phrase array by score band, testing branches in order so the first match wins: a
        // score of 12 or 13 uses results_10_13, and only 14 and above reach results_13.
        int array = 0;
        if(aciertos >= 0 && aciertos <= 3){
            array = R.array.results_0_3;
        }else if(aciertos >= 4 && aciertos <= 6){
            array = R.array.results_4_6;
        }else if(aciertos >= 4 && aciertos <= 6){
            array = R.array.results_7_9;
        }else if(aciertos >= 7 && aciertos <= 9){
            array = R.array.results_7_9;
        }else if(aciertos >= 10 && aciertos <= 13){
            array = R.array.results_10_13;
        }else if(aciertos >= 12){
            array = R.array.results_13;
        }

        // The chosen array must not be empty, or max is -1 and nextInt(0) throws; otherwise the
        // index is uniform over the array, e.g. length 4 gives nextInt(4), so 0 to 3.
        String[] frases = getResources().getStringArray(array);
        Random rand = new Random();
        int min = 0;
        int max = frases.length - 1;
        int frase_index = rand.nextInt(max - min + 1) + min;
        String frase = frases[frase_index];
        tvResultsString.setText(frase);

        // The phrase is hidden now and revealed with a scale fade at 4000 ms, one second into the
        // auto-scroll started from onCreate.
        tvResultsString.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvResultsString.setVisibility(View.VISIBLE);
                YoYo.with(new FadeInScaleAnimator()).duration(300).playOn(tvResultsString);
            }
        }, 4000);

        createSquares();
    }

    /**
     * Builds one horizontal LinearLayout: three leading spacers, then squares numbered 0 to
     * totalNumeros (aciertos + 11 squares), each followed by a marginRightCuadros gap except the
     * last. The spacers total three squares plus two gaps, about one screen width, so at scroll 0
     * square 0 starts just off to the right and scrollTo can bring any square to the centre.
     */
    private void createSquares(){
        LinearLayout ll = new LinearLayout(this);

        ll.setOrientation(LinearLayout.HORIZONTAL);
        for(int j = 0; j <= totalNumeros; j++){

            //Spacer at the beginning. Necessary to do autoscroll
            if(j == 0){
                FrameLayout flSpacer1 = new FrameLayout(this);
                FrameLayout flSpacer2 = new FrameLayout(this);
                FrameLayout flSpacer3 = new FrameLayout(this);
                flSpacer1.setLayoutParams(new FrameLayout.LayoutParams(squareWidth+marginRightCuadros, squareWidth));
                flSpacer2.setLayoutParams(new FrameLayout.LayoutParams(squareWidth+marginRightCuadros, squareWidth));
                flSpacer3.setLayoutParams(new FrameLayout.LayoutParams(squareWidth, squareWidth));
                ll.addView(flSpacer1);
                ll.addView(flSpacer2);
                ll.addView(flSpacer3);
            }

            //Texto del cuadro
            TextView tv = new TextView(this);
            tv.setText(String.valueOf(j));
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(40);
            tv.setTypeface(font);
            tv.setGravity(Gravity.CENTER);

            //FrameLayout que contiene el cuadro verde
            FrameLayout fl = new FrameLayout(this);
            fl.setBackgroundColor(Color.parseColor("#8cc152"));
            fl.setLayoutParams(new FrameLayout.LayoutParams(squareWidth, squareWidth));

            //Añadir listener click
            if(j == aciertos){
                fl.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        wordResults.setVisibility(View.VISIBLE);
                        YoYo.with(new SlideInUpNoFadeAnimator()).duration(300).playOn(wordResults);
                        sound.play(1);
                    }
                });
            }

            //Añadir el numero al cuadro verde y añadir el cuadro verde al LinearLayout
            fl.addView(tv);
            ll.addView(fl);

            //Frame layout spacer desde el segundo en adelante
            if(j != totalNumeros) {
                FrameLayout flSpacer = new FrameLayout(this);
                flSpacer.setLayoutParams(new FrameLayout.LayoutParams(marginRightCuadros, squareWidth));
                ll.addView(flSpacer);
            }
        }
        // The scroller receives this single child, since a HorizontalScrollView holds at most one
        // direct child.
        adivinadasScroller.addView(ll);
    }

    /**
     * Lists only answers that were responded to, in list order, as centred capitalised lines:
     * green when acertada, red when pasada, and the TextView's default colour when neither is set.
     * Acertada is checked first, so it wins if both flags are true.
     */
    private void writeAnsweredWords(){

        for(int i = 0; i < respuestas.size(); i++) {
            Respuesta respuesta = respuestas.get(i);

            if(respuesta.isRespondida()) {
                TextView tv = new TextView(this);

                tv.setText(respuesta.respuesta);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                tv.setTypeface(font);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, 25, 0 , 0);
                tv.setAllCaps(true);

                tv.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));

                //Switch text color
                if(respuesta.isAcertada()){
                    tv.setTextColor(Color.parseColor("#8cc152"));
                }else if(respuesta.isPasada()){
                    tv.setTextColor(Color.parseColor("#da4453"));
                }

                words.addView(tv);
            }

        }
    }

    /**
     * Integer division: a 1080 px wide display gives 360 and a 1081 px display also gives 360, so
     * three squares can be slightly narrower than the screen.
     */
    private int getSquareWidth(){
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x / 3;
    }

    /**
     * Counts the entries whose isAcertada() is true, giving 0 for an empty list; initiate and
     * shareTwitter each call it, rescanning respuestas every time.
     */
    private int getNumeroAciertos(){
        int aciertos = 0;

        for(int i = 0; i < respuestas.size(); i++) {
            if(respuestas.get(i).isAcertada()){
                aciertos++;
            }
        }

        return aciertos;
    }

    /**
     * Returning true marks every event the scroller receives as handled, so its own drag scrolling
     * never runs and only the animator moves it.
     */
    private class DisableOnTouchScroll implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }

    }

    //Set Immersive Mode on resume and turn on and off audio service
    @Override
    public void onResume() {
        // Sends action 3 here and action 4 in onPause, so the service receives one of each for
        // every foreground period of this screen.
        super.onResume();
        InmersiveMode.enter(getWindow());
        Intent i = new Intent(this, AudioService.class);
        i.putExtra("action", 3);
        startService(i);
    }

    //Stop audio service on pause
    @Override
    protected void onPause() {
        super.onPause();
        Intent i = new Intent(this, AudioService.class);
        i.putExtra("action", 4);
        startService(i);
    }


    //Social media methods
    private void shareTwitter() {
        // The text and url query values are percent-encoded separately with urlEncode, so spaces
        // and the '#' of the hashtags do not break the query string.
        String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s",
                urlEncode("He acertado " + getNumeroAciertos() + " palabras en el juego #Adivinados #Beta"),
                urlEncode("https://www.guessgame.example/")
        );
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));

        // Narrow down to official Twitter app, if available:
        List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                intent.setPackage(info.activityInfo.packageName);
            }
        }

        startActivity(intent);
    }

    public void shareFacebook(){

        // Tries an explicit component of the Facebook app first; if starting it throws, for
        // example because that app or activity is absent, the catch opens fullUrl in a VIEW intent
        // instead.
        String fullUrl = "https://m.facebook.com/sharer.php?u=https://goo.gl/etZ59b";
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setClassName("com.facebook.katana", "com.facebook.katana.ShareLinkActivity");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
            startActivity(sharingIntent);
        } catch (Exception e) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(fullUrl));
            startActivity(i);
        }
    }

    /**
     * Returns form-encoded text, in which a space becomes '+'. UTF-8 is a charset every Java
     * platform must support, so the catch is not expected to run; if it does, it logs and rethrows
     * an unchecked exception.
     */
    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("urlEncode", "UTF-8 should always be supported", e);
            throw new RuntimeException("URLEncoder.encode() failed for " + s);
        }
    }


}
