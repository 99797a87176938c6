/*
 * Runs the home screen Categorias under Robolectric and inspects its grid through the adapter,
 * building tile views directly instead of waiting for layout. The expected names, colour and theme
 * count come from the bundled contents resource, so they change with it. Taps are simulated with
 * performItemClick, and the resulting intent is read from the shadow's started-activity queue,
 * which yields null when nothing started. The last test follows the about button into a real About
 * activity to check its version line.
 */
package com.bellezo.adivinados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen: one tile a category of res/raw/contents, then two "Coming soon" tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriasTest {
    private Categorias categorias;
    private GridView grid;

    @Before
    public void setUp() {
        categorias = Robolectric.buildActivity(Categorias.class).setup().get();
        grid = categorias.findViewById(R.id.gvCategorias);
    }

    /**
     * Asks the adapter for a fresh view with no recycled one, so the tile exists even if the grid
     * has not laid it out.
     */
    private View tile(int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private Intent tap(int position) {
        // Passes the position as both position and id, with the freshly built tile as the clicked
        // view.
        grid.performItemClick(tile(position), position, position);
        return shadowOf(categorias).getNextStartedActivity();
    }

    @Test
    public void gridListsCategoriesThenTwoPlaceholders() {
        // Two categories, then the two placeholder tiles, all in upper case. The count check ties
        // the adapter size to this list.
        String[] names = {"ANIMALES", "COMIDA", "COMING SOON", "COMING SOON"};
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) tile(i).findViewById(R.id.tvNombre)).getText().toString());
        }
        View animales = tile(0).findViewById(R.id.categoriaItem);
        // The cast needs the tile background to be a ColorDrawable. The hex value is the first
        // category's configured colour.
        assertEquals(Color.parseColor("#e9573f"), ((ColorDrawable) animales.getBackground()).getColor());
    }

    @Test
    public void tapOnCategoryStartsTemasWithThatCategory() throws Exception {
        Intent temas = tap(1);
        assertEquals(Temas.class.getName(), temas.getComponent().getClassName());
        JSONObject categoria = new JSONObject(temas.getStringExtra("strCategoria"));
        assertEquals("Comida", categoria.getString("tema"));
        // The second category carries two themes, which Temas would list as two rows.
        assertEquals(2, categoria.getJSONArray("categories").length());
    }

    @Test
    public void tapOnComingSoonStartsNothing() {
        // Position 2 is the first placeholder. A null next-started intent means the tap launched
        // no activity.
        assertNull(tap(2));
    }

    @Test
    public void buttonsOpenBriefAndAbout() {
        categorias.findViewById(R.id.btStore).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // About launch.
        Intent brief = shadowOf(categorias).getNextStartedActivity();
        assertEquals(Brief.class.getName(), brief.getComponent().getClassName());

        categorias.findViewById(R.id.btAbout).performClick();
        Intent about = shadowOf(categorias).getNextStartedActivity();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        About screen = Robolectric.buildActivity(About.class, about).setup().get();
        // Expects the version string resource filled with the build's versionName, so this literal
        // must follow the app's version.
        assertEquals("Versión 18", ((TextView) screen.findViewById(R.id.tvVersion)).getText().toString());
    }
}
