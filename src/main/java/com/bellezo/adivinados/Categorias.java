/*
 * Shows the home grid of quiz categories read from a raw JSON resource, with two grey "Coming
 * soon" tiles added at the end. onCreate reads and parses the JSON into Categoria objects, hands
 * them to CategoriasAdapter for the grid, and wires buttons that open the Brief and About screens.
 * Tapping a real tile passes that category's JSON object as a string to Temas. Grid positions
 * match indexes in jsaCategorias because the real entries are added in array order and the
 * placeholder tiles come last and are skipped by icon name. onResume and onPause send actions 3
 * and 4 to AudioService, and onResume also re-enters immersive mode.
 */
package com.bellezo.adivinados;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellezo.adivinados.util.InmersiveMode;
import com.bellezo.adivinados.util.Sounds;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Categorias extends Activity {
    ArrayList<Categoria> categorias;
    JSONArray jsaCategorias;
    Sounds sound;
    ImageButton btAbout, btBrief;
    GridView gridview;
    CategoriasAdapter adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the configured font to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, otherwise the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_categorias);

        categorias = new ArrayList<>();
        // Sets the process-wide default font used by the Calligraphy wrapper for text views that
        // name no font of their own.
        CalligraphyConfig.initDefault(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Quicksand-Bold.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );

        sound = new Sounds(this);
        btBrief = (ImageButton) findViewById(R.id.btStore);
        btAbout = (ImageButton) findViewById(R.id.btAbout);

        btBrief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.play(1);
                Intent intent = new Intent(Categorias.this, Brief.class);
                startActivity(intent);
                overridePendingTransition(R.anim.up_slide_in, R.anim.fade_out);
            }
        });

        btAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.play(1);
                Intent intent = new Intent(Categorias.this, About.class);
                startActivity(intent);
                overridePendingTransition(R.anim.up_slide_in, R.anim.fade_out);
            }
        });

        btBrief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.play(1);
                Intent intent = new Intent(Categorias.this, Brief.class);
                startActivity(intent);
                overridePendingTransition(R.anim.up_slide_in, R.anim.fade_out);
            }
        });

        try {
            // Each element needs "tema", "categories" and a "configuracio" object holding "color"
            // and "icona". A missing key or malformed JSON throws JSONException, which stops the
            // loop, keeps only the categories added so far and skips the placeholder tiles.
            jsaCategorias = new JSONArray(readCategories());

            for (int i = 0; i < jsaCategorias.length(); i++) {
                JSONObject jsoCategoria = jsaCategorias.getJSONObject(i);
                JSONObject jsoCategoriaConfig = jsoCategoria.getJSONObject("configuracio");
                // The id is the list size before adding, so ids run 0, 1, 2 in array order.
                Categoria categoria = new Categoria(
                        categorias.size(),
                        Color.parseColor(jsoCategoriaConfig.getString("color")),
                        jsoCategoria.getString("tema"),
                        jsoCategoria.getJSONArray("categories")
                );
                categoria.ico_name = jsoCategoriaConfig.getString("icona");
                // Turns a file name into a drawable field name. For example, "ico-food.png"
                // becomes "ico_food", which getView later looks up in R.drawable.
                categoria.ico_name = categoria.ico_name.replace("-", "_").replace(".png", "");
                categorias.add(categoria);
            }

            // The placeholders carry no theme array. The "ico_soon" icon name is what the click
            // handler uses to ignore them.
            Categoria comingSoon1 = new Categoria(0, Color.parseColor("#B5B5B5"), "Coming soon", null),
                    comingSoon2 = new Categoria(0, Color.parseColor("#898989"), "Coming soon", null);

            comingSoon1.ico_name = "ico_soon";
            comingSoon2.ico_name = "ico_soon";

            categorias.add(comingSoon1);
            categorias.add(comingSoon2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        gridview = (GridView) findViewById(R.id.gvCategorias);
        adapter = new CategoriasAdapter(this, categorias);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Placeholder tiles do nothing. For any other tile, position indexes both
                // categorias and jsaCategorias, because the real entries occupy the first
                // positions in the same order.
                if (!categorias.get(position).ico_name.equals("ico_soon")) {
                    sound.play(1);
                    Bundle b;
                    try {
                        b = new Bundle();
                        // The JSON object is sent as a string because a Bundle cannot hold a
                        // JSONObject, and Temas receives it under "strCategoria".
                        b.putString("strCategoria", jsaCategorias.getJSONObject(position).toString());

                        Intent intent = new Intent(Categorias.this, Temas.class);
                        intent.putExtras(b);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Opens the brief over the grid only when the launching intent carries showBrief set to
        // true, and passes showBrief0 on to Brief.
        if (getIntent().hasExtra("showBrief") && getIntent().getBooleanExtra("showBrief", false)) {
            Intent intent = new Intent(this, Brief.class);
            intent.putExtra("showBrief0", true);
            startActivity(intent);
            overridePendingTransition(R.anim.up_slide_in, R.anim.fade_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        InmersiveMode.enter(getWindow());

        Intent i = new Intent(this, AudioService.class);
        // Action 3 here and action 4 in onPause bracket the time this screen is in the foreground.
        i.putExtra("action", 3);
        startService(i);
    }


    /**
     * Data holder for one grid tile. ico_name starts empty and is assigned after construction.
     */
    public static class Categoria {
        public int color;
        public JSONArray jsaTemas;
        public String nombre, ico_name;
        public int id;

        public Categoria(int id, int color, String nombre, JSONArray jsaTemas) {
            this.id = id;
            this.nombre = nombre;
            this.color = color;
            this.jsaTemas = jsaTemas;
            ico_name = "";
        }
    }

    /**
     * This is an inner class so getView can read the outer categorias list, which is the same list
     * passed to the constructor.
     */
    public class CategoriasAdapter extends ArrayAdapter<Categoria> {
        private final Activity context;

        public CategoriasAdapter(Activity context, ArrayList<Categoria> items) {
            super(context, R.layout.item_categoria, items);
            this.context = context;
        }

        @Override
        @TargetApi(19)
        public View getView(int position, View view, ViewGroup parent) {
            CategoriasAdapter.ViewHolder viewHolder;

            if (view == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                view = inflater.inflate(R.layout.item_categoria, null);

                // ViewHolder pattern. less expensive access on listview scroll
                viewHolder = new CategoriasAdapter.ViewHolder();

                viewHolder.icono = (ImageView) view.findViewById(R.id.ivIcono);
                viewHolder.nombre = (TextView) view.findViewById(R.id.tvNombre);
                viewHolder.categoriaItem = (LinearLayout) view.findViewById(R.id.categoriaItem);

                // The holder is stored as the untagged tag so that recycled views reach their
                // child views without repeated findViewById calls.
                view.setTag(viewHolder);
                view.setTag(R.id.ivIcono, viewHolder.icono);
                view.setTag(R.id.tvNombre, viewHolder.nombre);
            } else {
                viewHolder = (CategoriasAdapter.ViewHolder) view.getTag();
            }

            Categoria cat = categorias.get(position);

            // Upper-casing with Locale.US keeps the result independent of the device language, for
            // example the dotted and dotless i in Turkish.
            viewHolder.nombre.setText(cat.nombre.toUpperCase(Locale.US));
            viewHolder.categoriaItem.setBackgroundColor(cat.color);

            int ico;

            // Look up the drawable resource id by the icon name
            try {
                // Reflection reads the static int field of R.drawable named by ico_name. Because
                // the field is static, getInt takes null. An unknown name lands in the catch block
                // and yields 0.
                Class res = R.drawable.class;
                Field field = res.getField(cat.ico_name);
                ico = field.getInt(null);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.d("Iconografía", "Falta icono " + cat.nombre);
                ico = 0;
            }

            // An ico of 0 means no drawable was found, so the loading image is shown instead.
            // Otherwise the icon loads with that same image as a placeholder. Both are scaled to
            // fit inside a 300 by 300 box without cropping.
            if (ico == 0) {
                Picasso.with(context)
                        .load(R.drawable.ico_loading)
                        .resize(300, 300)
                        .centerInside()
                        .into(viewHolder.icono);
            } else {
                Picasso.with(context)
                        .load(ico)
                        .placeholder(R.drawable.ico_loading)
                        .resize(300, 300)
                        .centerInside()
                        .into(viewHolder.icono);
            }

            return view;
        }

        // ViewHolder pattern. less expensive access on listview scroll
        class ViewHolder {
            protected ImageView icono;
            protected TextView nombre;
            protected LinearLayout categoriaItem;
        }
    }

    /**
     * Reads the whole raw resource as UTF-8 in 1024-character chunks. If an IOException occurs, it
     * returns whatever was read so far, possibly an empty string, which then fails to parse in
     * onCreate.
     */
    private String readCategories() {
        InputStream is = getResources().openRawResource(R.raw.contents);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Intent i = new Intent(this, AudioService.class);
        // Action 4 is the counterpart of action 3 sent in onResume.
        i.putExtra("action", 4);
        startService(i);
    }
}
