package com.lantelio.japanese.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantelio.japanese.R;
import com.lantelio.japanese.views.StrokeView;

/**
 * Plays the stroke order of the kanji or kana given under LATERAL.
 */
public class StrokeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stroke, container, false);
        // Set before the view is laid out, since StrokeView builds its outline when it is sized
        StrokeView strokeView = (StrokeView) view.findViewById(R.id.stroke_view);
        strokeView.setStrokes(SearchEngineFragment.getCharacterDatabase(getActivity()).getStrokesForLateral(getArguments().getString("LATERAL")));
        return view;
    }
}
