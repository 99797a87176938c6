/*
 * Builds Results from an intent carrying Respuesta objects made from a short outcome string, then
 * runs the main looper forward to let delayed work and animations happen. It checks four things:
 * the score phrase comes from the string array for the score's range; the strip of numbered
 * squares opens the answered-words panel; the home and play-again buttons work; and the two share
 * buttons start view intents. The second share relies on Robolectric resolving intents. With
 * activity checking on, only the browser entry registered here can take the view intent.
 */
package com.bellezo.adivinados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The results: the score's strip and phrase, the answered words, play again, home and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /** Results for a game of the given outcomes: 'a' scored, 'p' passed, '-' never reached. */
    private static Results results(String outcomes) {
        // Each word is named palabra plus its index. A '-' leaves the answer neither scored nor
        // passed.
        ArrayList<Respuesta> respuestas = new ArrayList<>();
        for (int i = 0; i < outcomes.length(); i++) {
            Respuesta respuesta = new Respuesta("palabra" + i, "pista");
            if (outcomes.charAt(i) == 'a') respuesta.acierta();
            if (outcomes.charAt(i) == 'p') respuesta.pasa();
            respuestas.add(respuesta);
        }
        Intent intent = new Intent().putParcelableArrayListExtra("respuestas", respuestas);
        // Runs the activity through resume with those answers.
        return Robolectric.buildActivity(Results.class, intent).setup().get();
    }

    private static void idle(int millis) {
        // Advances the main looper's clock, so posted delays and animations run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsScorePhraseAndAnsweredWords() {
        // "apa-" scores 2: two words scored, one passed and one never reached.
        Results screen = results("apa-");
        idle(4500);
        TextView phrase = screen.findViewById(R.id.tvResultsString);
        assertEquals(View.VISIBLE, phrase.getVisibility());
        // Checked by membership in the array for scores 0 to 3 rather than against one exact text.
        assertTrue(Arrays.asList(screen.getResources().getStringArray(R.array.results_0_3))
                .contains(phrase.getText().toString()));

        // The strip holds squares 0 to score + 10; the score's square opens the answered words.
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.adivinadasScroller)).getChildAt(0);
        // Counts the non-empty ViewGroup children of the strip as squares and keeps the one whose
        // first child reads "2", the score.
        View square = null;
        int squares = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
                squares++;
                if (((TextView) ((ViewGroup) child).getChildAt(0)).getText().equals("2")) square = child;
            }
        }
        // With a score of 2, squares 0 to 12 make 13.
        assertEquals(13, squares);
        View wordResults = screen.findViewById(R.id.wordResults);
        square.performClick();
        assertEquals(View.VISIBLE, wordResults.getVisibility());

        LinearLayout words = screen.findViewById(R.id.words);
        // Three rows only, because the unreached fourth word is not listed.
        assertEquals(3, words.getChildCount());
        // Scored words are expected in green and the passed word in red, in word order.
        int[] colours = {Color.parseColor("#8cc152"), Color.parseColor("#da4453"), Color.parseColor("#8cc152")};
        for (int i = 0; i < 3; i++) {
            TextView word = (TextView) words.getChildAt(i);
            assertEquals("palabra" + i, word.getText().toString());
            assertEquals(colours[i], word.getCurrentTextColor());
        }

        screen.findViewById(R.id.btCloseWordResults).performClick();
        idle(400);
        // Slid down out of the screen.
        float below = ((View) wordResults.getParent()).getHeight();
        // A translation of at least the parent's height puts the panel fully below the visible
        // area. The below > 0 guard stops an unmeasured parent from passing.
        assertTrue(below > 0 && wordResults.getTranslationY() >= below);

        screen.findViewById(R.id.btStart).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(Categorias.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP returns to an existing home screen and removes the screens above it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        screen.findViewById(R.id.volverAJugar).performClick();
        // Play again only finishes Results.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phraseFitsTheScore() {
        // Scores 4, 9, 13 and 14 each select a different phrase array: 13 lands in results_10_13
        // and 14 in results_13.
        String[] scores = {"aaaa", "aaaaaaaaa", "aaaaaaaaaaaaa", "aaaaaaaaaaaaaa"};
        int[] arrays = {R.array.results_4_6, R.array.results_7_9, R.array.results_10_13, R.array.results_13};
        for (int i = 0; i < scores.length; i++) {
            Results screen = results(scores[i]);
            String phrase = ((TextView) screen.findViewById(R.id.tvResultsString)).getText().toString();
            // The message carries the score and the phrase, so a failure shows which case broke.
            assertTrue(scores[i].length() + " aciertos: " + phrase,
                    Arrays.asList(screen.getResources().getStringArray(arrays[i])).contains(phrase));
        }
    }

    @Test
    public void sharesOnTwitterAndFacebookThroughTheBrowser() {
        Results screen = results("apa");
        screen.findViewById(R.id.btShareTwitter).performClick();
        Intent tweet = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // Only the start of the address is fixed: the text carries the score 2 form-encoded, with
        // + for spaces and %23 for #.
        assertTrue(tweet.getDataString(), tweet.getDataString().startsWith(
                "https://twitter.com/intent/tweet?text=He+acertado+2+palabras+en+el+juego+%23Adivinados+%23Beta&url="));

        // No Facebook app here, only a browser: the share falls back to the browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The view intent that Results is expected to fall back to; the resolve info below marks
        // it as resolvable by a browser entry.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/sharer.php?u=https://goo.gl/etZ59b"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(browser, info);
        screen.findViewById(R.id.btShareFacebook).performClick();
        Intent shared = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shared.getAction());
        // The started intent must carry the same share address as the registered one.
        assertEquals(browser.getData(), shared.getData());
    }
}
