/*
 * Shows dictionary search results in a pinned-section list, a dashboard for an empty query, or a
 * translate prompt when a non-empty query finds nothing. onCreateView wires views and listeners
 * and, with a network, starts a remote config fetch whose listener toggles the course
 * recommendation item. showResult is called with each result, picks the visible layout and hands
 * the result to the shared adapter. Scroll callbacks keep pull-to-refresh on only near the top of
 * the list, and atTop carries that into later showResult calls.
 */
package info.hoang8f.jdict.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.activities.HomeActivity;
import info.hoang8f.jdict.activities.MeaningActivity;
import info.hoang8f.jdict.activities.QuestionActivity;
import info.hoang8f.jdict.activities.TypingGuideActivity;
import info.hoang8f.jdict.adapter.SearchResultAdapter;
import info.hoang8f.jdict.application.JdictApplication;
import info.hoang8f.jdict.models.DictionarySearchResult;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.util.NoteUtils;
import info.hoang8f.jdict.view.PinnedSectionListView;

public class ResultFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private PinnedSectionListView listView;

    SwipeRefreshLayout refreshLayout;

    private RelativeLayout dashboardLayout;

    private RelativeLayout translateLayout;

    /**
     * One adapter for the fragment's life; showResult swaps its data and notifies it instead of
     * replacing it.
     */
    private SearchResultAdapter adapter = new SearchResultAdapter();

    /**
     * Latest result from showResult; onItemClick indexes it by list position, so it must be set
     * before rows can be clicked.
     */
    private DictionarySearchResult result;

    /**
     * Whether the list was last near its top; written by onScroll and read by showResult, so a new
     * result does not re-enable refresh mid-list.
     */
    private boolean atTop = true;

    /*
        on click listener for the dashboard items and the translate view
     */
    View.OnClickListener clickListener = new DashboardClickListener(this);

    public ResultFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // rootView must be set before the remote config fetch starts, because ConfigCompleteListener
        // looks up views through it.
        rootView = inflater.inflate(
                R.layout.fragment_result, container, false);

        listView = (PinnedSectionListView) rootView.findViewById(R.id.list_result);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        dashboardLayout = (RelativeLayout) rootView.findViewById(R.id.rl_dashboard);
        translateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_google_translate);

        // Set OnClickListener for components
        translateLayout.setOnClickListener(clickListener);
        // The recommend-course item gets no listener here; only ConfigCompleteListener attaches
        // one, and only when the remote flag is on.
        rootView.findViewById(R.id.tv_dashboard_kana_name).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_dashboard_keyboard_guide).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_dashboard_question).setOnClickListener(clickListener);

        // Without a network no fetch starts, so the recommend item keeps the visibility the layout
        // gives it.
        if (NoteUtils.isNetworkAvailable(getContext())) {
            try {
                final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

                // 43200 seconds is 12 hours, so earlier fetched values within that interval are
                // reused. activateFetched runs before fetch, so getBoolean in the completion
                // listener reads values activated from an earlier fetch, not this one.
                firebaseRemoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(43200L).build());
                firebaseRemoteConfig.activateFetched();
                firebaseRemoteConfig
                        .fetch()
                        .addOnCompleteListener(new ConfigCompleteListener(this, firebaseRemoteConfig))
                        .addOnFailureListener(new ConfigFailureListener(this));
            } catch (Exception e) {
                // A failure while starting the fetch is only logged; the rest of the screen is
                // still built.
                Crashlytics.getInstance().core.logException(e);
            }
        }

        NoteUtils.setRefreshIcon(refreshLayout);
        // assign adapter
        listView.setAdapter(adapter);
        // config option
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        refreshLayout.setOnRefreshListener(this);

        return rootView;
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded, so the spinner stops at once and the gesture only moves focus to
        // the search field; the host must be a HomeActivity or the cast throws.
        refreshLayout.setRefreshing(false);
        ((HomeActivity) getActivity()).focusSearchField();
    }

    /**
     * Picks one of three layouts from the result count and the shared current query: any results
     * show the list; zero results with a non-empty query show the translate prompt; zero results
     * with a null or empty query show the dashboard. For example, the query "neko" with 0 hits
     * hides the list and dashboard and shows the prompt. Synchronized, so calls apply their layout
     * and adapter updates one at a time.
     */
    public synchronized void showResult(DictionarySearchResult result) {
        this.result = result;
        String searchString = JdictApplication.currentQuery;
        if (this.result.getTotalCount() <= 0) {
            if (searchString != null) {
                if (searchString.length() > 0) { // EMPTY result
                    dashboardLayout.setVisibility(View.GONE);
                    translateLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    if (!refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(true);
                    }
                } else { // Show dashboard
                    // The two dashboard branches leave the list's visibility as the previous call
                    // set it.
                    translateLayout.setVisibility(View.GONE);
                    dashboardLayout.setVisibility(View.VISIBLE);
                    if (!refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(true);
                    }
                }
            } else { // Show dashboard
                translateLayout.setVisibility(View.GONE);
                dashboardLayout.setVisibility(View.VISIBLE);
                if (!refreshLayout.isEnabled()) {
                    refreshLayout.setEnabled(true);
                }
            }
        } else {
            translateLayout.setVisibility(View.GONE);
            dashboardLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // With results, refresh follows the last scroll position: it is re-enabled only when
            // atTop, and disabled when scrolled away, so swiping mid-list cannot trigger it.
            if (atTop && !refreshLayout.isEnabled()) {
                refreshLayout.setEnabled(true);
            } else if (!atTop) {
                refreshLayout.setEnabled(false);
            }
        }
        // The adapter gets every result, empty ones included, so its rows always match this.result
        // used by onItemClick.
        adapter.setSearchResult(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions map straight to result entries.
        EntryBase entry = this.result.getEntry(position);
        // Rows with a null entry or a null or empty word do nothing.
        if (entry != null && entry.getWord() != null && !"".equals(entry.getWord())) {
            // An entry with an empty meaning does not open details; clicking it jumps to the index
            // getSkipIndex returns for that position.
            if (!"".equals(entry.getMeaning())) {
                Intent entryDetailIntent = new Intent(getActivity(), MeaningActivity.class);
                entryDetailIntent.putExtra("ENTRY_BASE", entry);
                startActivity(entryDetailIntent);
                Context applicationContext = getActivity().getApplicationContext();
                FirebaseAuth.getInstance();
                // The opened entry is recorded in history after the detail screen has been
                // started.
                NoteUtils.replaceHistory(applicationContext, entry);
            } else { //skip to first result of this entryType
                int skipIndex = result.getSkipIndex(position);
                // An index equal to or past getTotalCount is ignored, so the list never scrolls
                // beyond its rows.
                if (skipIndex < result.getTotalCount()) {
                    listView.smoothScrollToPosition(skipIndex);
                }
            }
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Items 0 and 1 both count as the top, so one partly scrolled row still allows refresh;
        // for example, firstVisibleItem 3 disables refresh and clears atTop.
        if (firstVisibleItem <= 1) {
            refreshLayout.setEnabled(true);
            atTop = true;
        } else {
            refreshLayout.setEnabled(false);
            atTop = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every scroll state change, including the list coming to rest, hides the soft keyboard;
        // this is skipped when getView returns null.
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        View fragmentView = getView();
        if (fragmentView != null) {
            inputManager.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);
        }
    }

    /**
     * One instance, held in clickListener, serves the translate prompt, the dashboard items and
     * the recommend item, and routes each click by view id.
     */
    static final class DashboardClickListener implements View.OnClickListener {
        final ResultFragment fragment;

        DashboardClickListener(ResultFragment fragment) {
            this.fragment = fragment;
        }

        // Ham onClick(.) duoc chay khi component tuong ung duoc click
        @Override
        public final void onClick(View view) {
            switch (view.getId()) {
                // This does not translate anything here. It only switches HomeActivity to its
                // translate tab (position 2, which showKanjiTab selects), and it is skipped when
                // the fragment is detached.
                case R.id.rl_google_translate: {
                    // getActivity is null once the fragment is detached, hence the check.
                    HomeActivity homeActivity = ((HomeActivity) fragment.getActivity());
                    if (homeActivity != null) {
                        homeActivity.showKanjiTab();
                    }

                    break;
                }
                // Opens the course page in a Custom Tab tinted with the primary color; this id is
                // only wired once remote config enables it.
                case R.id.tv_dashboard_recommend_course: {
                    new CustomTabsIntent.Builder()
                            .setToolbarColor(ContextCompat.getColor(fragment.getActivity(), R.color.colorPrimary))
                            .build()
                            .launchUrl(fragment.getActivity(),
                                    Uri.parse("https://dictionary.example/courses?utm_source=android_app&utm_medium=suggest_course_icon&utm_campaign=mobile_seo"));
                    break;
                }
                // Same Custom Tab handling, for the kana page.
                case R.id.tv_dashboard_kana_name: {
                    new CustomTabsIntent.Builder()
                            .setToolbarColor(ContextCompat.getColor(fragment.getActivity(), R.color.colorPrimary))
                            .build()
                            .launchUrl(fragment.getActivity(),
                                    Uri.parse("https://dictionary.example/kana?mobile=true&utm_source=android_app&utm_medium=kana_icon&utm_campaign=mobile_seo"));
                    break;
                }
                case R.id.tv_dashboard_keyboard_guide: {
                    TypingGuideActivity.start(fragment.getContext());
                    break;
                }
                // Last case, so no break is needed after it.
                case R.id.tv_dashboard_question: {
                    QuestionActivity.start(fragment.getContext());
                }
            }
        }
    }

    /**
     * A failed fetch is only logged; the dashboard keeps its current state.
     */
    static final class ConfigFailureListener implements OnFailureListener {
        final ResultFragment fragment;

        ConfigFailureListener(ResultFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onFailure(Exception e) {
            Crashlytics.getInstance().core.logException(e);
        }
    }

    /**
     * Applies the remote flag to the recommend item once the fetch completes. It runs in a later
     * callback and relies on rootView from onCreateView; any failure during the lookups is caught
     * and logged.
     */
    static final class ConfigCompleteListener implements OnCompleteListener<Boolean> {
        final ResultFragment fragment;
        final FirebaseRemoteConfig remoteConfig;

        ConfigCompleteListener(ResultFragment fragment, FirebaseRemoteConfig remoteConfig) {
            this.fragment = fragment;
            this.remoteConfig = remoteConfig;
        }

        @Override
        public final void onComplete(Task<Boolean> task) {
            try {
                // Only a successful task changes the item: the flag on shows it and attaches the
                // shared clickListener; the flag off hides it.
                if (task.isSuccessful()) {
                    // recommend
                    if (this.remoteConfig.getBoolean("riki_promotion_enable")) {
                        fragment.rootView.findViewById(R.id.tv_dashboard_recommend_course).setVisibility(View.VISIBLE);
                        fragment.rootView.findViewById(R.id.tv_dashboard_recommend_course).setOnClickListener(fragment.clickListener);
                    } else {
                        fragment.rootView.findViewById(R.id.tv_dashboard_recommend_course).setVisibility(View.GONE);
                    }
                } else {
                    // getResult() throws for a failed task, which is caught below
                    new StringBuilder("ResultF:").append(task.getResult());
                }
            } catch (Exception e) {
                Crashlytics.getInstance().core.logException(e);

            }
        }
    }
}
