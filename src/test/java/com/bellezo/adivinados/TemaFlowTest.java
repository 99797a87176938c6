/*
 * Walks one category through the screens before play. Temas lists the category's themes and passes
 * the tapped one to TemaStart. TemaStart's buttons pick a mode for Countdown, which forwards
 * everything to Questions after three seconds. Each hand-off is checked through the Intent a
 * screen starts, and each back or store button is checked to close its screen.
 */
package com.bellezo.adivinados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * From a category to the game: Temas, TemaStart and Countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class TemaFlowTest {
    /**
     * A category in the JSON shape Temas reads: a name, a color under configuracio, and two themes
     * under categories, each with one answer and hint in respostes. Temas should show one row per
     * theme.
     */
    private static final String ANIMALES = "{\"tema\": \"Animales\", \"configuracio\": {\"color\": \"#e9573f\"},"
            + " \"categories\": [{\"tema\": \"Granja\", \"respostes\": [{\"resposta\": \"Vaca\", \"ajuda\": \"Leche\"}]},"
            + " {\"tema\": \"Selva\", \"respostes\": [{\"resposta\": \"Mono\", \"ajuda\": \"Ramas\"}]}]}";

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Gives an empty answer list, because only the theme name is followed as it passes through.
     */
    private static TemaStart temaStart() {
        Intent intent = new Intent().putExtra("tema_respuestas", "[]").putExtra("tema_nombre", "Granja");
        return Robolectric.buildActivity(TemaStart.class, intent).setup().get();
    }

    @Test
    public void themeTappedInTemasReachesTemaStart() throws Exception {
        Intent intent = new Intent().putExtra("strCategoria", ANIMALES);
        Temas temas = Robolectric.buildActivity(Temas.class, intent).setup().get();
        ListView list = temas.findViewById(R.id.lvTemas);
        assertEquals(2, list.getAdapter().getCount());

        // Row 1 is Selva, the second theme. TemaStart must get Selva's name and answers plus the
        // category color, converted from the hex string to an int.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent start = next(temas);
        assertEquals(TemaStart.class.getName(), start.getComponent().getClassName());
        assertEquals("Selva", start.getStringExtra("tema_nombre"));
        assertEquals(Color.parseColor("#e9573f"), start.getIntExtra("color", 0));
        assertEquals("Mono", new JSONArray(start.getStringExtra("tema_respuestas")).getJSONObject(0).getString("resposta"));

        temas.findViewById(R.id.btStore).performClick();
        assertTrue(temas.isFinishing());
    }

    @Test
    public void temaStartButtonsPickTheModeAndBackCloses() {
        int[] buttons = {R.id.btUnlimited, R.id.btThreeMin};
        // Mode 1 comes from btUnlimited and mode 2 from btThreeMin. A new TemaStart is built on
        // each pass because the clicked one is finishing.
        for (int mode = 1; mode <= 2; mode++) {
            TemaStart screen = temaStart();
            screen.findViewById(buttons[mode - 1]).performClick();
            Intent countdown = next(screen);
            assertEquals(Countdown.class.getName(), countdown.getComponent().getClassName());
            assertEquals(mode, countdown.getIntExtra("mode", 0));
            assertEquals("Granja", countdown.getStringExtra("tema_nombre"));
            assertTrue(screen.isFinishing());
        }
        TemaStart screen = temaStart();
        screen.findViewById(R.id.btStore).performClick();
        assertTrue(screen.isFinishing());
        assertNull(next(screen));
    }

    @Test
    public void countdownOpensQuestionsAfterThreeSecondsUnlessLeft() {
        Intent intent = new Intent().putExtra("tema_respuestas", "[]").putExtra("tema_nombre", "Granja");
        Countdown countdown = Robolectric.buildActivity(Countdown.class, intent).setup().get();
        // 2900 ms is just short of the delay; the 100 ms below brings the total to exactly 3000
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(next(countdown));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent questions = next(countdown);
        assertEquals(Questions.class.getName(), questions.getComponent().getClassName());
        assertEquals("[]", questions.getStringExtra("tema_respuestas"));
        assertEquals("Granja", questions.getStringExtra("tema_nombre"));
        // The Intent gave no mode, so 2 is what Countdown must send when none is given.
        assertEquals(2, questions.getIntExtra("mode", 0));

        // A second Countdown is left with back and destroyed before its delay, so running 3000 ms
        // must start nothing.
        ActivityController<Countdown> left = Robolectric.buildActivity(Countdown.class, intent).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(next(left.get()));
    }
}
