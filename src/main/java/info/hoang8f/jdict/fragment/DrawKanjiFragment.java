/*
 * Builds the handwriting pad from fragment_draw_kanji: a MyView drawing area, a row of candidates,
 * and undo and clear buttons. initialize gives MyView this fragment as listener, the shared Zinnia
 * instance and a character size, and openModel asks MyView to recognize. onResults turns each
 * prediction into a button that appends it to the host's query and then resets the pad.
 * onCreateView must run before isInitialized, initialize or openModel, because they use myView,
 * which is null until then.
 */
package info.hoang8f.jdict.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.view.MyView;

import java.util.ArrayList;

import org.evdevio.android.zinnia.RecognitionListener;
import org.evdevio.android.zinnia.Zinnia;

/**
 * The handwriting pad: strokes drawn on MyView are recognised by Zinnia, and a tapped candidate
 * goes to the search field of the hosting OnKanjiCharacterListener. The recogniser (and its native
 * library) is set up only by initialize, when the pad is first shown.
 */
public class DrawKanjiFragment extends Fragment implements RecognitionListener, View.OnClickListener {
    private MyView myView;
    private LinearLayout candidates;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draw_kanji, container, false);
        myView = (MyView) view.findViewById(R.id.draw_view);
        candidates = (LinearLayout) view.findViewById(R.id.candidates);
        view.findViewById(R.id.bt_undo).setOnClickListener(this);
        view.findViewById(R.id.bt_clear).setOnClickListener(this);
        return view;
    }

    /**
     * Lets the caller skip initialize once a recognizer has been set on MyView.
     */
    public boolean isInitialized() {
        return myView.hasRecognizer();
    }

    /** The character box is the pad's size: the screen's width by the pad's height. */
    public void initialize() {
        myView.setListener(this);
        myView.setRecognizer(Zinnia.getInstance());
        // The width used is the whole screen's width in pixels, not the pad's own measured width.
        myView.setCharWidth(getResources().getDisplayMetrics().widthPixels);
        myView.setCharHeight(myView.getLayoutParams().height);
        myView.updateBounds();
    }

    public void openModel() {
        myView.recognize();
    }

    @Override
    public void onResults(ArrayList<String> predictions) {
        // Old candidates are removed first so only the latest predictions show; an empty
        // prediction list leaves the row empty.
        candidates.removeAllViews();
        for (final String candidate : predictions) {
            Button button = new Button(getActivity());
            button.setText(candidate);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnKanjiCharacterListener) getActivity()).insertSearchText(candidate, true);
                    clear();
                }
            });
            candidates.addView(button);
        }
    }

    /** Recognition runs on the device, so the strokes need no further handling. */
    @Override
    public void onStrokes(ArrayList<ArrayList<Point>> strokes) {
    }

    @Override
    public void onClick(View v) {
        // Only undo and clear register this listener, so every other id that reaches here is the
        // clear button.
        if (v.getId() == R.id.bt_undo) {
            myView.undo();
        } else {
            clear();
        }
    }

    private void clear() {
        myView.clear();
        candidates.removeAllViews();
    }
}
