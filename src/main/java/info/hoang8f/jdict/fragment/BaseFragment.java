/*
 * Fragment base class; KanjiFragment stores the view it inflates in rootView.
 */
package info.hoang8f.jdict.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A search page; keeps the view it inflated.
 */
public class BaseFragment extends Fragment {
    protected View rootView;
}
