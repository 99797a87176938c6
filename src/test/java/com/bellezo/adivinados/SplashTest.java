/*
 * Drives Splash through Robolectric's simulated main looper and checks what it hands off to. The
 * first start opens Categorias with showBrief set, and Categorias then opens Brief. A second start
 * in the same test leaves the flag out. A Splash stopped before the delay starts nothing.
 */
package com.bellezo.adivinados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The launch job: Splash counts its starts, then opens the home screen after 5 s.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Builds and resumes a fresh Splash, optionally stops it, then runs the looper 5 s ahead so
     * the delayed post fires. Splash must be finishing either way. Returns the Intent it started,
     * or null if it started none.
     */
    private static Intent launch(boolean stopEarly) {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        if (stopEarly) splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    /** Starts the app as Android does and follows it to the home screen, printing its tiles. */
    @Test
    public void launchOpensHomeScreen() {
        Intent home = launch(false);
        assertEquals(Categorias.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("showBrief", false));

        // The home Intent is passed on unchanged, so Categorias sees showBrief and is expected to
        // open Brief by itself.
        Categorias categorias = Robolectric.buildActivity(Categorias.class, home).setup().get();
        GridView grid = categorias.findViewById(R.id.gvCategorias);
        StringBuilder tiles = new StringBuilder("Home screen:");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvNombre);
            tiles.append(i == 0 ? " " : ", ").append(name.getText());
        }
        System.out.println(tiles);
        assertEquals(Brief.class.getName(),
                shadowOf(categorias).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartOpensHomeWithoutBrief() {
        // This first launch only uses up the first start, so the second launch counts as a later
        // one.
        launch(false);
        Intent home = launch(false);
        assertEquals(Categorias.class.getName(), home.getComponent().getClassName());
        assertFalse(home.hasExtra("showBrief"));
    }

    @Test
    public void stoppedSplashOpensNothing() {
        // launch still asserts isFinishing, so a stopped Splash closes without opening the home
        // screen.
        assertNull(launch(true));
    }
}
