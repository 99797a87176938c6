/*
 * Builds one page of a seven-page brief. newInstance stores the page index in the arguments,
 * onCreate reads it back, and onCreateView picks the matching layout. Only the last page, index 6,
 * wires a button that plays a sound and closes the hosting activity with a fade and slide-out
 * animation.
 */
package com.bellezo.adivinados;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bellezo.adivinados.util.Sounds;

public class BriefFragment extends Fragment {
    /**
     * Argument key that newInstance writes and onCreate reads.
     */
    private static final String INDEX = "index";
    private int index;

    /**
     * Returns a new instance of this fragment for the given page index.
     */
    public static BriefFragment newInstance(int index) {
        BriefFragment fragment = new BriefFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX, index);
        fragment.setArguments(bundle);
        // A retained fragment is kept as the same object across configuration changes, so the
        // index field stays set.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the index is -1, which matches none of the layout cases below.
        index = getArguments() != null ? getArguments().getInt(INDEX) : -1;
    }

    public BriefFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layout = 0;
        // Pages 0 to 6 map one to one onto fragment_brief_0 to fragment_brief_6.
        switch (index) {
            case 0: layout = R.layout.fragment_brief_0; break;
            case 1: layout = R.layout.fragment_brief_1; break;
            case 2: layout = R.layout.fragment_brief_2; break;
            case 3: layout = R.layout.fragment_brief_3; break;
            case 4: layout = R.layout.fragment_brief_4; break;
            case 5: layout = R.layout.fragment_brief_5; break;
            case 6: layout = R.layout.fragment_brief_6; break;
        }

        // Passing false uses the container only for layout parameters, and the fragment machinery
        // attaches the returned view itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(layout, container, false);

        if (index == 6) {
            final Sounds sound = new Sounds(getActivity());
            Button btStartPlay = (Button) rootView.findViewById(R.id.btStartPlay);

            btStartPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sound.play(1);
                    getActivity().finish();
                    // This call comes after finish so that the fade-in and slide-out pair applies
                    // to this exit.
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.down_slide_out);
                }
            });
        }
        return rootView;
    }
}
