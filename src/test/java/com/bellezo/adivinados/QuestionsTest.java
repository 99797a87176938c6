/*
 * Plays the game screen Questions under Robolectric by registering a fake rotation-vector sensor
 * and feeding it quaternions built to give chosen roll angles. The main test walks a three-word
 * game. Tilting into the scoring band and back to rest scores once, and the passing band passes.
 * Angles past a band or on a band's edge change nothing. Returning to rest after the last word
 * opens Results with the recorded outcomes. Other tests check that pause unregisters the sensor
 * listener and freezes the timer label, that continue registers it again, and that unparseable
 * answers close the screen.
 */
package com.bellezo.adivinados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The game, played with rotation-vector events: a roll in (-80, -50) scores, in (50, 80) passes,
 * in (-50, 50) is rest.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
    /**
     * Three answers in the JSON form the screen reads: resposta is the word and ajuda its hint.
     * Three entries make the label count to 3.
     */
    private static final String RESPUESTAS = "[{\"resposta\": \"Vaca\", \"ajuda\": \"Leche\"},"
            + " {\"resposta\": \"Mono\", \"ajuda\": \"Ramas\"}, {\"resposta\": \"Loro\", \"ajuda\": \"Habla\"}]";

    private ShadowSensorManager sensors;
    private Sensor rotation;
    private Questions questions;

    @Before
    public void setUp() {
        // The host's part: the device's rotation sensor.
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The shadow lets the test add sensors and push events to whatever listener Questions has
        // registered.
        sensors = shadowOf(manager);
        rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // Added before each activity is built, so Questions finds a rotation-vector sensor when it
        // registers.
        sensors.addSensor(rotation);
    }

    /**
     * Each call builds a fresh activity, through resume, with the given answers text and game mode
     * as extras.
     */
    private void start(String respuestas, int mode) {
        Intent intent = new Intent().putExtra("tema_respuestas", respuestas).putExtra("mode", mode);
        questions = Robolectric.buildActivity(Questions.class, intent).setup().get();
    }

    /** A rotation about the device's X axis whose roll, as Questions reads it, is the given degrees. */
    private void tilt(double roll) {
        // Picks the rotation angle whose cosine is sin(-roll / 57), with 57 approximating degrees
        // per radian. Example: roll 65 gives sin(-1.140) ≈ -0.909, so the angle is ≈ 2.71 rad;
        // roll -65 gives ≈ 0.43 rad.
        double angle = Math.acos(Math.sin(-roll / 57));
        // Unit quaternion (x, y, z, w) for that angle about the X axis: x = sin(angle/2), w =
        // cos(angle/2).
        float[] vector = {(float) Math.sin(angle / 2), 0, 0, (float) Math.cos(angle / 2)};
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation).setValues(vector).build());
    }

    private boolean shown(int id) {
        // Checks the visibility of a view by id; used for the score, pass and pause overlays.
        return questions.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String label() {
        // The remaining-time label. In unlimited mode it shows words done out of the total, as the
        // assertions read it.
        return ((TextView) questions.findViewById(R.id.tvSegundosRestantes)).getText().toString();
    }

    @Test
    public void tiltsScorePassAndEndInResults() {
        start(RESPUESTAS, Questions.MODE_UNLIMITED);
        ViewPager pager = questions.findViewById(R.id.pager);
        tilt(0);
        assertEquals("0 / 3", label());

        tilt(-65);
        assertTrue(shown(R.id.aciertoLayout));
        tilt(-70); // still held: counts once
        // Only one word has advanced, though two scoring-band events arrived.
        assertEquals(1, pager.getCurrentItem());
        tilt(-50.5); // on the rest band's edge: not yet rest
        assertTrue(shown(R.id.aciertoLayout));
        // Back inside the rest band, the score overlay hides and the count moves to 1 of 3.
        tilt(0);
        assertFalse(shown(R.id.aciertoLayout));
        assertEquals("1 / 3", label());

        // +65 is in the passing band, so the pass overlay shows and the pager moves to the third
        // word.
        tilt(65);
        assertTrue(shown(R.id.pasoLayout));
        assertEquals(2, pager.getCurrentItem());
        tilt(85); // past the passing band: nothing
        tilt(0);
        // -85 lies past the scoring band, so the pager stays on word 2 despite the rest in
        // between.
        tilt(-85);
        assertEquals(2, pager.getCurrentItem());
        tilt(-65);
        // Scoring the last word does not yet leave the screen; Results opens only once the device
        // returns to rest.
        assertNull(shadowOf(questions).getNextStartedActivity());
        tilt(0);

        Intent results = shadowOf(questions).getNextStartedActivity();
        assertEquals(Results.class.getName(), results.getComponent().getClassName());
        // Outcomes come back as Parcelable Respuesta objects: Vaca and Loro were scored and Mono
        // was passed.
        ArrayList<Respuesta> respuestas = results.getParcelableArrayListExtra("respuestas");
        int acertadas = 0, pasadas = 0;
        for (Respuesta respuesta : respuestas) {
            if (respuesta.isAcertada()) acertadas++;
            if (respuesta.isPasada()) pasadas++;
        }
        assertEquals(2, acertadas);
        assertEquals(1, pasadas);
        assertTrue(questions.isFinishing());
    }

    @Test
    public void pauseStopsTheGameAndContinueResumesIt() throws Exception {
        // Timed mode, so the label is a countdown whose stopping can be observed.
        start(RESPUESTAS, Questions.MODE_2_MIN);
        questions.findViewById(R.id.btPause).performClick();
        // 400 ms of looper time lets the pause overlay finish appearing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(shown(R.id.pauseLayout));
        // While paused the activity is no longer a sensor listener, so tilts are ignored.
        assertFalse(sensors.hasListener(questions));
        String paused = label();
        // Sleeps real time and then runs pending looper work. The label must not have moved.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(paused, label());

        questions.findViewById(R.id.btContinuar).performClick();
        questions.findViewById(R.id.btContinuar).performClick(); // a second tap during the slide-out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(shown(R.id.pauseLayout));
        // Continuing registers the activity as a listener again.
        assertTrue(sensors.hasListener(questions));

        questions.findViewById(R.id.btPause).performClick();
        // The label is read only after the pause has been processed, and is then checked to hold
        // over 1.2 s.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        paused = label();
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(paused, label());
        // Ending from the pause overlay also leads to Results.
        questions.findViewById(R.id.btFinalizar).performClick();
        assertEquals(Results.class.getName(), shadowOf(questions).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answersThatAreNotJsonCloseTheScreen() {
        // Text that does not parse as JSON makes the screen finish during creation.
        start("no es JSON", Questions.MODE_UNLIMITED);
        assertTrue(questions.isFinishing());
    }
}
