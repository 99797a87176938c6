/*
 * Parses the category JSON passed in "strCategoria", colours the screen with its configured colour
 * and titles it with the upper-cased category name. It lists the "tema" name of each entry in the
 * "categories" array. A tap on row n reads entry n of that same array, so list positions and array
 * indices must stay aligned. The tap forwards that theme's "respostes" array as text, its name and
 * the colour to TemaStart. A JSON error while building the screen closes it, while an error on tap
 * is only printed.
 */
package com.bellezo.adivinados;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bellezo.adivinados.util.InmersiveMode;
import com.bellezo.adivinados.util.Sounds;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Themes of the category that Categorias hands over in "strCategoria". A tapped theme goes to
 * TemaStart with its answers, its name and the category colour.
 */
public class Temas extends Activity {
    /**
     * Plays effect 1, the click, on the back button and on each theme tap.
     */
    Sounds sound;
    /**
     * Kept from onCreate so the item listener can look up the full entry for a tapped position.
     */
    JSONArray jsaTemas;
    /**
     * Parsed ARGB colour, used both for the background and for the extra sent to TemaStart.
     */
    int color;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_temas);
        sound = new Sounds(this);

        ArrayList<String> nombres = new ArrayList<>();
        try {
            // Text that is not a JSON object throws JSONException here, which lands in the catch
            // below and closes the screen.
            JSONObject jsoCategoria = new JSONObject(getIntent().getStringExtra("strCategoria"));
            // Reads configuracio.color. For example, "#e9573f" becomes an opaque int colour.
            color = Color.parseColor(jsoCategoria.getJSONObject("configuracio").getString("color"));
            jsaTemas = jsoCategoria.getJSONArray("categories");
            for (int i = 0; i < jsaTemas.length(); i++) {
                // Names are added in array order, so row i of the list is entry i of jsaTemas.
                nombres.add(jsaTemas.getJSONObject(i).getString("tema"));
            }
            // Background and title are set only after every name has parsed.
            findViewById(R.id.temasLayout).setBackgroundColor(color);
            ((TextView) findViewById(R.id.tvCategoria)).setText(jsoCategoria.getString("tema").toUpperCase(Locale.US));
        } catch (JSONException e) {
            e.printStackTrace();
            // The return stops onCreate before the list and the back button are wired, because
            // jsaTemas may still be unset.
            finish();
            return;
        }

        // The back button is the view with id btStore in this layout.
        ImageButton btBack = (ImageButton) findViewById(R.id.btStore);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.play(1);
                finish();
                // Called right after finish so the screen leaves with the left-to-right slide
                // instead of the default transition.
                overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
            }
        });

        ListView lvTemas = (ListView) findViewById(R.id.lvTemas);
        // ArrayAdapter given only a layout id binds each name into that layout's root, so
        // item_tema's root must be a TextView.
        lvTemas.setAdapter(new ArrayAdapter<>(this, R.layout.item_tema, nombres));
        lvTemas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                sound.play(1);
                try {
                    // The position indexes jsaTemas directly, which relies on the adapter holding
                    // one name per array entry in the same order.
                    JSONObject jsoTema = jsaTemas.getJSONObject(position);
                    Intent intent = new Intent(Temas.this, TemaStart.class);
                    // The answers are passed on as JSON text, since intent extras carry strings
                    // rather than JSON objects.
                    intent.putExtra("tema_respuestas", jsoTema.getJSONArray("respostes").toString());
                    intent.putExtra("tema_nombre", jsoTema.getString("tema"));
                    intent.putExtra("color", color);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        InmersiveMode.enter(getWindow());
        Intent i = new Intent(this, AudioService.class);
        i.putExtra("action", 3);
        startService(i);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Intent i = new Intent(this, AudioService.class);
        i.putExtra("action", 4);
        startService(i);
    }
}
