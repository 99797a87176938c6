/*
 * Fragment page that shows one answer and its hint. newInstance packs an index, the answer and the
 * hint into the arguments, onCreate copies them into fields, and onCreateView writes the answer
 * and hint into two text views.
 */
package com.bellezo.adivinados;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Question extends Fragment {
    private static final String INDEX = "index";
    private static final String RESPUESTA = "respuesta";
    private static final String PISTA = "pista";
    private int index;
    private String respuesta, pista;

    /**
     * Returns a new instance of this fragment showing the given answer and hint.
     */
    public static Question newInstance(int index, String respuesta, String pista) {
        Question fragment = new Question();
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX, index);
        bundle.putString(RESPUESTA, respuesta);
        bundle.putString(PISTA, pista);
        fragment.setArguments(bundle);
        // As a retained fragment, the same instance and its copied fields survive configuration
        // changes.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the index falls back to -1 and both texts to empty strings. With
        // arguments from newInstance, a null answer or hint stays null.
        index = getArguments() != null ? getArguments().getInt(INDEX) : -1;
        respuesta = getArguments() != null ? getArguments().getString(RESPUESTA) : "";
        pista = getArguments() != null ? getArguments().getString(PISTA) : "";
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so state must
     * travel in the arguments and not in constructor parameters.
     */
    public Question() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment machinery, and the container
        // only supplies layout parameters.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_question, container, false);
        TextView tvRespuesta = (TextView) rootView.findViewById(R.id.tvRespuesta);
        TextView tvPista = (TextView) rootView.findViewById(R.id.tvPista);

        tvRespuesta.setText(respuesta);
        tvPista.setText(pista);
        return rootView;
    }
}
