/*
 * Runs one round of a tilt-to-answer guessing game. Answers arrive as a JSON string in the
 * launching Intent, are shuffled into the shared static list, and each becomes one page of a
 * ViewPager that only advances from code. Rotation vector events reach onSensorChanged and then
 * sensorUpdate, which marks the current answer as hit or passed according to the device's tilt and
 * flashes a matching overlay. pausar and resumir stop and restart the sensor, the countdown Timer
 * and AudioService together, and the lifecycle callbacks pause as well. The round ends in
 * goToResults, which hands the list to Results exactly once; it is reached when time runs out,
 * when the finish button is tapped, or on a return to rest after the last card.
 */
package com.bellezo.adivinados;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.YoYo;
import com.bellezo.adivinados.util.InmersiveMode;
import com.bellezo.adivinados.util.Sounds;
import com.bellezo.adivinados.util.animations.FadeInScaleAnimator;
import com.bellezo.adivinados.util.animations.FadeOutScaleAnimator;
import com.bellezo.adivinados.util.animations.SlideInLeftNoFadeAnimator;
import com.bellezo.adivinados.util.animations.SlideInRightNoFadeAnimator;
import com.bellezo.adivinados.util.animations.SlideOutLeftNoFadeAnimator;
import com.bellezo.adivinados.util.animations.SlideOutRightNoFadeAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Questions extends FragmentActivity implements SensorEventListener {
    /**
     * Roll bands in degrees, all open intervals. A hit needs -80 < roll < -50, a pass needs 50 <
     * roll < 80, and rest needs -50 < roll < 50. A roll of exactly ±50, or one beyond ±80, matches
     * no band and changes nothing.
     */
    private static final int ROLL_ACIERTO_MIN = -80;
    private static final int ROLL_ACIERTO_MAX = -50;
    private static final int ROLL_PASO_MIN = 50;
    private static final int ROLL_PASO_MAX = 80;
    private static final int ROLL_REPOSO_MAX = 50;
    private static final int ROLL_REPOSO_MIN = -50;
    /**
     * Multiplying radians by -57 gives approximate degrees with the sign reversed, so a reading of
     * -1 rad becomes 57.
     */
    private static final int FROM_RADS_TO_DEGS = -57;
    public static final int MODE_UNLIMITED = 1;
    public static final int MODE_DEFAULT = 2;
    /**
     * MODE_DEFAULT and MODE_2_MIN share the value 2, so the MODE_2_MIN case in resumir also serves
     * the default mode.
     */
    public static final int MODE_2_MIN = 2;
    ViewPager pager = null;
    /**
     * Set after a hit or pass so that later readings still inside that tilt band are ignored. Only
     * a reading in the rest band clears it, so each card needs a tilt followed by a return to
     * rest.
     */
    private boolean iteracionesAnuladas = false;
    /**
     * Lets goToResults start Results only once, even if the timer thread, a button and a sensor
     * event all reach it.
     */
    private boolean goToResultsCalled = false;
    /**
     * Static, so it outlives the activity; onCreate clears it before loading a round. After
     * shuffling, its order matches the pager's page indexes.
     */
    private static ArrayList<Respuesta> respuestas = new ArrayList<Respuesta>();
    /**
     * Index of the card on screen, in both respuestas and the pager. It equals respuestas.size()
     * once every card has been scored.
     */
    private int preguntaActual = 0;
    private RelativeLayout pauseLayout, aciertoLayout, pasoLayout;
    private ImageButton btContinuar, btFinalizar;
    private ImageView ivPausa;
    private Button btPause;
    private Timer timer;
    /**
     * Seconds left in timed mode, starting at 120. It is kept across pauses, so a resume continues
     * from where the countdown stopped.
     */
    private int segundosRestantes = 60 * 2;
    private JSONArray jsaRespuestas;
    private SensorManager mSensorManager;
    private Sensor mRotationSensor;
    private String temaNombre;
    Vibrator vibrator;
    Sounds sound;
    TextView tvSegundosRestantes;
    private int modeSelected = MODE_DEFAULT;

    /**
     * Freezes play: the timer and sensor stop, the hit and pass overlays hide, and the pause
     * overlay appears. Its buttons start hidden and slide in after 50 ms; the pause image fades in
     * 300 ms later, once those 300 ms slides have finished.
     */
    public void pausar() {
        Log.d("PAUSE", "Pausar");
        Intent i = new Intent(Questions.this, AudioService.class);
        i.putExtra("action", 2);
        startService(i);
        // timer stays null in unlimited mode, where resumir never creates one.
        if (timer != null) timer.cancel();
        stopSensors();
        pauseLayout.setVisibility(View.VISIBLE);
        aciertoLayout.setVisibility(View.GONE);
        pasoLayout.setVisibility(View.GONE);
        btPause.setVisibility(View.GONE);
        ivPausa.setVisibility(View.INVISIBLE);
        btContinuar.setVisibility(View.INVISIBLE);
        btFinalizar.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btContinuar.setVisibility(View.VISIBLE);
                btFinalizar.setVisibility(View.VISIBLE);
                YoYo.with(new SlideInRightNoFadeAnimator())
                        .duration(300)
                        .playOn(btContinuar);
                YoYo.with(new SlideInLeftNoFadeAnimator())
                        .duration(300)
                        .playOn(btFinalizar);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivPausa.setVisibility(View.VISIBLE);
                        YoYo.with(new FadeInScaleAnimator())
                                .duration(300)
                                .playOn(ivPausa);
                    }
                }, 300);

            }
        }, 50);
    }


    /**
     * Every call schedules a fresh Timer and cancels the previous one, so a repeated call, such as
     * a second tap on continue, leaves one timer counting down.
     */
    public void resumir(boolean animation) {
        Log.d("PAUSE", "Resumir");

        Intent i = new Intent(Questions.this, AudioService.class);
        i.putExtra("action", 1);
        startService(i);

        btPause.setVisibility(View.VISIBLE);
        startSensors();

        // In unlimited mode the label shows progress, for example "3 / 10" after three cards, and
        // no timer runs. In timed mode it shows the seconds left.
        switch (modeSelected) {
            case MODE_UNLIMITED:
                tvSegundosRestantes.setText(preguntaActual + " / " + respuestas.size());
                break;
            case MODE_2_MIN:
                tvSegundosRestantes.setText(String.valueOf(segundosRestantes));
                if (timer != null) timer.cancel();
                timer = new Timer();
                // Runs on the Timer's own thread, so label updates go through runOnUiThread. The
                // initial delay of 0 makes the first tick fire at once, so resuming with 120 left
                // shows 119 almost immediately.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        segundosRestantes--;
                        // At zero the long buzz plays and the round ends from this background
                        // thread, which is why goToResults is synchronized.
                        if (segundosRestantes == 0) {
                            vibrator.vibrate(1000);
                            goToResults();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvSegundosRestantes.setText(String.valueOf(segundosRestantes));
                                }
                            });
                        }
                        // A short pulse in each of the last seconds; the final tick keeps its
                        // long buzz.
                        if (segundosRestantes > 0 && segundosRestantes < 5)
                            vibrator.vibrate(50);
                    }
                }, 0, 1000);
                break;
        }
        // Without animation, as on the first call from onCreate, the pause overlay hides at once.
        // Otherwise the buttons slide out and the image fades, and the overlay hides after those
        // 300 ms animations.
        if (!animation) pauseLayout.setVisibility(View.GONE);
        else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    YoYo.with(new SlideOutRightNoFadeAnimator())
                            .duration(300)
                            .playOn(btContinuar);
                    YoYo.with(new SlideOutLeftNoFadeAnimator())
                            .duration(300)
                            .playOn(btFinalizar);
                    YoYo.with(new FadeOutScaleAnimator())
                            .duration(300)
                            .playOn(ivPausa);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pauseLayout.setVisibility(View.GONE);
                        }
                    }, 300);
                }
            }, 50);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here means that coming back to the activity shows the pause overlay rather than
        // live play, because onResume does not call resumir; only the continue button does.
        pausar();
        Intent i = new Intent(Questions.this, AudioService.class);
        i.putExtra("action", 4);
        startService(i);
    }

    @Override
    public void onStop() {
        super.onStop();
        pausar();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_questions);

        sound = new Sounds(this);

        // Sets Quicksand-Bold as the default font for views inflated through the context wrapped
        // in attachBaseContext.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Quicksand-Bold.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(500);

        // Removes answers left in the static list by a previous round before this round loads.
        respuestas.clear();
        pager = (ViewPager) findViewById(R.id.pager);
        aciertoLayout = (RelativeLayout) findViewById(R.id.aciertoLayout);
        pasoLayout = (RelativeLayout) findViewById(R.id.pasoLayout);
        tvSegundosRestantes = (TextView) findViewById(R.id.tvSegundosRestantes);
        pauseLayout = (RelativeLayout) findViewById(R.id.pauseLayout);
        ivPausa = (ImageView) findViewById(R.id.ivPausa);
        btContinuar = (ImageButton) findViewById(R.id.btContinuar);
        btFinalizar = (ImageButton) findViewById(R.id.btFinalizar);
        btPause = (Button) findViewById(R.id.btPause);

        // Without a "mode" extra, the round runs in the default timed mode.
        if (getIntent().hasExtra("mode")) {
            modeSelected = getIntent().getIntExtra("mode", MODE_DEFAULT);
            Log.d("MODE", "Intent has extra 'mode' " + getIntent().getIntExtra("mode", 0));
            Log.d("MODE", "Mode selected: " + modeSelected);
        } else {
            Log.d("MODE", "Intent has no extra 'mode'");
        }

        btFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PAUSE", "BT Finalizar");
                goToResults();
            }
        });
        btContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PAUSE", "BT Continuar");
                sound.play(1);
                vibrator.vibrate(100);
                resumir(true);
            }
        });
        btPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PAUSE", "BT Pause");
                sound.play(1);
                vibrator.vibrate(100);
                pausar();
            }
        });

        // Starts the sensor and, in timed mode, the countdown before the cards load. In unlimited
        // mode the label therefore first reads "0 / 0", because the list is still empty.
        resumir(false);

        final MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        try {
            temaNombre = getIntent().getStringExtra("tema_nombre");
            // Each element must hold the string fields "resposta" and "ajuda". A missing field or
            // malformed JSON throws JSONException, and the catch below then ends the activity.
            jsaRespuestas = new JSONArray(getIntent().getStringExtra("tema_respuestas"));

            for (int i = 0; i < jsaRespuestas.length(); i++) {
                Respuesta respuesta = new Respuesta(jsaRespuestas.getJSONObject(i).getString("resposta"), jsaRespuestas.getJSONObject(i).getString("ajuda"));
                respuestas.add(respuesta);
            }

            long seed = System.nanoTime();
            // A seed from nanoTime gives a different order each round. The fragments are built
            // after shuffling, so page i shows respuestas entry i.
            Collections.shuffle(respuestas, new Random(seed));
            for (int i = 0; i < respuestas.size(); i++) {
                adapter.addFragment(Question.newInstance(i, respuestas.get(i).respuesta, respuestas.get(i).pista));
            }
            pager.setAdapter(adapter);
            // Block manual swiping; pages only change through the sensor
            pager.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            startSensors();
        } catch (JSONException e) {
            e.printStackTrace();
            // With no valid answers, the activity closes instead of starting an empty round.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Enter immersive mode
        InmersiveMode.enter(getWindow());
        Intent i = new Intent(Questions.this, AudioService.class);
        i.putExtra("action", 3);
        startService(i);
    }

    /**
     * A Toast is shown when the device has no rotation vector sensor, or an exception is thrown here.
     */
    public void startSensors() {
        try {
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

            mRotationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            // A missing sensor is turned into an exception so that it shares the Toast path with
            // any other failure.
            if (mRotationSensor == null) throw new UnsupportedOperationException("No rotation vector sensor");
            mSensorManager.registerListener(this, mRotationSensor, SensorManager.SENSOR_DELAY_UI);
        } catch (Exception e) {
            Toast.makeText(this, "Hardware incompatible", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Relies on mSensorManager having been set by an earlier startSensors call. It unregisters
     * this listener from every sensor.
     */
    public void stopSensors() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == mRotationSensor) {
            // Events can carry more than four values; only the first four, the rotation quaternion
            // components, are handed to sensorUpdate.
            if (event.values.length > 4) {
                float[] truncatedRotationVector = new float[4];
                System.arraycopy(event.values, 0, truncatedRotationVector, 0, 4);
                sensorUpdate(truncatedRotationVector);
            } else {
                sensorUpdate(event.values);
            }
        }
    }

    /**
     * Turns one rotation reading into a roll angle and applies the game rules. A reading in the
     * rest band clears the overlays and re-arms scoring, or ends the round once every card is
     * done. A reading in the hit or pass band, while armed, scores the current card, advances the
     * pager and disarms. Example: after a hit at roll -65, a reading of -60 does nothing. A later
     * reading of 10 re-arms, and then a reading of 60 scores a pass.
     */
    private void sensorUpdate(float[] qRotationVector) {
        // Calculate rotation matrix
        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, qRotationVector);

        ///////////////////////
        // Survive Gimbal Lock
        ///////////////////////
        int worldAxisX = SensorManager.AXIS_X;
        int worldAxisZ = SensorManager.AXIS_Z;
        float[] adjustedRotationMatrix = new float[9];
        // Remapping with AXIS_X and AXIS_Z gives angles for a device held upright rather than
        // lying flat.
        SensorManager.remapCoordinateSystem(rotationMatrix, worldAxisX, worldAxisZ, adjustedRotationMatrix);

        // Translate the orientation values into degrees
        float[] orientation = new float[3];
        SensorManager.getOrientation(adjustedRotationMatrix, orientation);
        float pitch = orientation[2] * FROM_RADS_TO_DEGS; // Inclinación frente-atrás
        float roll = orientation[1] * FROM_RADS_TO_DEGS; // Inclinación izquierda-derecha

        // After the last card is scored, preguntaActual equals respuestas.size() and scoring stays
        // disarmed. The list is therefore never indexed past its end, and the next rest reading
        // ends the round.
        if (reposo((int) roll)) {
            if (modeSelected == MODE_UNLIMITED)
                tvSegundosRestantes.setText(preguntaActual + " / " + respuestas.size());
            if (preguntaActual >= respuestas.size()) goToResults();
            else {
                iteracionesAnuladas = false;
                ocultaLayouts();
            }
        }

        if (!iteracionesAnuladas) {
            if (acierto((int) roll)) {
                // The current card is scored before the index moves, and then the pager shows the
                // next card. For example, a hit on card 0 marks respuestas entry 0, sets
                // preguntaActual to 1 and pages to 1.
                respuestas.get(preguntaActual).acierta();
                sound.play(2);
                preguntaActual++;
                iteracionesAnuladas = true;
                pager.setCurrentItem(preguntaActual);
                muestraLayoutAcierto();
            } else if (paso((int) roll)) {
                respuestas.get(preguntaActual).pasa();
                sound.play(3);
                preguntaActual++;
                iteracionesAnuladas = true;
                pager.setCurrentItem(preguntaActual);
                muestraLayoutPaso();
            }
        }
    }

    private boolean acierto(int roll) {
        return isIntBetween(roll, ROLL_ACIERTO_MIN, ROLL_ACIERTO_MAX);
    }

    private boolean paso(int roll) {
        return isIntBetween(roll, ROLL_PASO_MIN, ROLL_PASO_MAX);
    }

    private boolean reposo(int roll) {
        return isIntBetween(roll, ROLL_REPOSO_MIN, ROLL_REPOSO_MAX);
    }

    /**
     * Bounds are strict: isIntBetween(-50, -80, -50) is false, so the band edges belong to no
     * band.
     */
    private boolean isIntBetween(int number, int min, int max) {
        return (number > min && number < max);
    }

    /**
     * Keeps fragments in insertion order, so a page position is a list index. All cards are added
     * before setAdapter, and the pager's page count comes from the list size.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments = new ArrayList<>();

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Shows only the hit overlay, with a short buzz; ocultaLayouts clears it when the device
     * returns to rest.
     */
    private void muestraLayoutAcierto() {
        aciertoLayout.setVisibility(View.VISIBLE);
        pasoLayout.setVisibility(View.GONE);
        vibrator.vibrate(50);
    }

    private void muestraLayoutPaso() {
        aciertoLayout.setVisibility(View.GONE);
        pasoLayout.setVisibility(View.VISIBLE);
        vibrator.vibrate(50);
    }

    private void ocultaLayouts() {
        aciertoLayout.setVisibility(View.GONE);
        pasoLayout.setVisibility(View.GONE);
    }

    /**
     * The synchronized modifier and the flag let the first caller win, whether that is the timer
     * thread, a button or a sensor event. The intent carries the whole list as Parcelables,
     * including cards never answered.
     */
    private synchronized void goToResults() {
        if (!goToResultsCalled) {
            goToResultsCalled = true;
            Log.d("GOTORESULTS", "GOTORESULTS");
            Intent intent = new Intent(this, Results.class);
            intent.putParcelableArrayListExtra("respuestas", respuestas);
            startActivity(intent);
            finish();
        }
    }

    /**
     * For example, 125 gives "02:05".
     */
    private String formattedSeconds(int seconds) {
        int min = seconds / 60;
        // sec is the remainder after whole minutes, the same as seconds % 60.
        int sec = seconds - (min * 60);
        return String.format("%02d", min) + ":" + String.format("%02d", sec);
    }
}
