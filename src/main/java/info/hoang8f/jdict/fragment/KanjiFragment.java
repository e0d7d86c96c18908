/*
 * Lists kanji results through a KanjiAdapter. showKanjiResult can arrive before the view exists:
 * it stores the list, and onCreateView replays it into the new adapter. Tapping a row opens
 * KanjiMeaningActivity with that NhatHan as the "kanji" extra.
 */
package info.hoang8f.jdict.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.activities.KanjiMeaningActivity;
import info.hoang8f.jdict.adapter.KanjiAdapter;
import info.hoang8f.jdict.models.KanjiResultList;

/**
 * The kanji tab: the kanji of the query; a tap opens the kanji's page.
 */
public class KanjiFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private KanjiAdapter adapter;
    /**
     * Starts as an empty list rather than null, so the replay in onCreateView and a tap never see
     * null unless null is passed in.
     */
    private KanjiResultList results = new KanjiResultList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kanji, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.kanji_list);
        adapter = new KanjiAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        showKanjiResult(results);
        return rootView;
    }

    /** Kept until the list exists when it comes before the view. */
    public void showKanjiResult(KanjiResultList kanjiList) {
        results = kanjiList;
        // adapter is null until onCreateView has run.
        if (adapter != null) {
            adapter.setResults(kanjiList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), KanjiMeaningActivity.class);
        // position indexes results, the same list the adapter was given, so rows and extras line
        // up.
        intent.putExtra("kanji", results.get(position));
        startActivity(intent);
    }
}
