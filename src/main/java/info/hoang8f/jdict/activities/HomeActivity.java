/*
 * Main dictionary screen: a search field in the action bar drives a three-page ViewPager, a side
 * drawer lists menu actions, a handwriting kanji panel can be shown over the content, and a header
 * shows either a sign-in prompt or the signed-in user. Each query change is lower-cased,
 * NFC-normalized, echoed as kana in a text view inside the search plate, and after a 200 ms
 * debounce routed by currentTab to a search service or straight to the pager adapter. Service
 * replies come back through a Messenger wrapping searchHandler or kanjiHandler and are handed to
 * the adapter. Drawer taps only record selectedDrawerItem; the chosen action runs when the drawer
 * finishes closing. searchView and searchMenuItem are set only in onCreateOptionsMenu, so methods
 * that use them depend on the menu having been built.
 */
package info.hoang8f.jdict.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.makeramen.roundedimageview.RoundedImageView;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.adapter.SearchPagerAdapter;
import info.hoang8f.jdict.adapter.SideMenuAdapter;
import info.hoang8f.jdict.application.JdictApplication;
import info.hoang8f.jdict.fragment.DrawKanjiFragment;
import info.hoang8f.jdict.fragment.OnKanjiCharacterListener;
import info.hoang8f.jdict.models.DictionarySearchResult;
import info.hoang8f.jdict.models.KanjiResultList;
import info.hoang8f.jdict.provider.FirebaseDbHelper;
import info.hoang8f.jdict.services.KanjiIntentService;
import info.hoang8f.jdict.services.SearchIntentService;
import info.hoang8f.jdict.util.ImageLoaderTask;
import info.hoang8f.jdict.util.JapaneseVietnameseDbManager;
import info.hoang8f.jdict.util.Limits;
import info.hoang8f.jdict.util.NoteUtils;
import info.hoang8f.jdict.util.RomanizationEnum;
import info.hoang8f.jdict.util.VietJapaneseDictionary;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;

import org.evdevio.android.zinnia.Zinnia;

/**
 * The activity is its own listener for page changes, query text, the draw menu item, sign-in
 * clicks, drawer list clicks and kanji character callbacks, so all of that input flows through the
 * methods below.
 */
public class HomeActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, SearchView.OnQueryTextListener, MenuItem.OnMenuItemClickListener, View.OnClickListener, AdapterView.OnItemClickListener, OnKanjiCharacterListener {
    /**
     * Closing this layout is what fires onDrawerClosed, where the pending drawer action is run.
     */
    DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private TextView phoneticView;
    private EditText searchEditText;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private ListView drawerList;
    private ViewPager viewPager;
    SearchPagerAdapter pagerAdapter;
    /**
     * Starts empty so that clearing an empty query works before any search reply has arrived; each
     * dictionary reply replaces it.
     */
    DictionarySearchResult dictionaryResult = new DictionarySearchResult();
    KanjiResultList kanjiResult = new KanjiResultList();
    /**
     * Index of the selected pager page, kept current by onPageSelected: 0 sends queries to
     * SearchIntentService, 1 to KanjiIntentService, 2 to the adapter's translation view.
     */
    int currentTab = 0;
    /**
     * Both handlers are created in onCreate on the main thread and wrapped in a Messenger per
     * request, so services post replies back to this activity.
     */
    Handler searchHandler;
    Handler kanjiHandler;
    private DrawKanjiFragment drawKanjiFragment;
    /**
     * True from the moment onMenuItemClick shows the handwriting fragment until toggleKanjiDrawer
     * hides it; decides whether the draw item shows or hides.
     */
    private boolean kanjiDrawerShown;
    private RelativeLayout requestSignInLayout;
    private FirebaseAuth firebaseAuth;
    private FirebaseUser currentUser = null;
    private RoundedImageView avatarView;
    /**
     * Started at most once per signed-in stretch; it stays set after finishing so later resumes
     * don't reload the avatar, and is cancelled and cleared on sign-out.
     */
    private ImageLoaderTask avatarTask;
    private RelativeLayout userInfoLayout;
    private AppCompatButton signInButton;
    private RelativeLayout bannerLayout;
    /**
     * Drawer position waiting to be acted on when the drawer closes; -1 means nothing is pending.
     */
    int selectedDrawerItem = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation lock has to be requested before setContentView.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Unless the "rotation" preference is on, the activity is locked to portrait. This is done
        // before the layout is inflated.
        if (!preferences.getBoolean("rotation", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_home);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.requestSignInLayout = (RelativeLayout) findViewById(R.id.rl_request_user_sign_in);
        this.userInfoLayout = (RelativeLayout) findViewById(R.id.rl_user_info_layout);
        this.drawerList = (ListView) findViewById(R.id.left_drawer);
        this.signInButton = (AppCompatButton) findViewById(R.id.bt_request_sign_in);
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.avatarView = (RoundedImageView) findViewById(R.id.iv_user_avatar);
        // The handwriting fragment is declared in the layout, so it can only be looked up after
        // setContentView.
        this.drawKanjiFragment = (DrawKanjiFragment) getSupportFragmentManager().findFragmentById(R.id.draw_kanji);
        this.bannerLayout = (RelativeLayout) findViewById(R.id.jdict_banner);
        // Starts with the handwriting panel hidden; this needs drawKanjiFragment to be assigned
        // first.
        toggleKanjiDrawer(false);
        this.signInButton.setOnClickListener(this);
        this.userInfoLayout.setOnClickListener(this);
        // Besides driving the home-button indicator, the toggle's close callback is where every
        // drawer menu action is carried out.
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Runs the action of the drawer item picked before the drawer closed
                switch (HomeActivity.this.selectedDrawerItem) {
                    case 0:
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this, HistoryActivity.class));
                        Answers.getInstance().logCustom(new CustomEvent("Click drawer").putCustomAttribute("menu", "history"));
                        break;
                    case 1:
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this, FavoriteActivity.class));
                        Answers.getInstance().logCustom(new CustomEvent("Click drawer").putCustomAttribute("menu", "favorite"));
                        break;
                    case 2:
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this, NoteActivity.class));
                        Answers.getInstance().logCustom(new CustomEvent("Click drawer").putCustomAttribute("menu", "note"));
                        break;
                    case 3:
                        PreferencesActivity.start(HomeActivity.this);
                        Answers.getInstance().logCustom(new CustomEvent("Click drawer").putCustomAttribute("menu", "setting"));
                        break;
                    // If no installed app can open the intent from NoteUtils.facebookIntent, a
                    // toast is shown and the exception is logged instead of crashing.
                    case 4:
                        try {
                            HomeActivity.this.startActivity(NoteUtils.facebookIntent(HomeActivity.this));
                            break;
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(HomeActivity.this, "Something wrong! Can't perform this action. Restart your app and try again!", Toast.LENGTH_LONG).show();
                            CrashlyticsCore.getInstance().logException(e);
                            break;
                        }
                    // Opens a mail composer with a prefilled body of diagnostics: whether each
                    // database file exists, free external storage in MB, the SDK level and device
                    // build fields.
                    case 5:
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@dictionary.example"});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Th\u00f4ng b\u00e1o l\u1ed7i dictionary 3.5.5(73)");
                        // Database paths are read from the singleton managers; only their
                        // existence is reported, the files are not opened.
                        String jvdbPath = JapaneseVietnameseDbManager.getInstance(HomeActivity.this).dbPath;
                        String vjdbPath = VietJapaneseDictionary.getInstance(HomeActivity.this).databasePath;
                        String kanjiDbPath = HomeActivity.this.getFilesDir().getPath() + "data/info.hoang8f.jdict/databases/NhatHan/NhatHan.db";
                        try {
                            boolean jvdbExist = new File(jvdbPath).exists();
                            boolean vjdbExist = new File(vjdbPath).exists();
                            boolean nhjpdbExist = new File(kanjiDbPath).exists();
                            int sdkInt = Build.VERSION.SDK_INT;
                            // getAvailableStorageMb gives whole megabytes, rounded down.
                            long memoryAvailable = HomeActivity.getAvailableStorageMb();
                            StringBuilder deviceInfo = new StringBuilder();
                            deviceInfo.append("<MODEL> : ").append(Build.MODEL);
                            deviceInfo.append("\n<DEVICE>: ").append(Build.DEVICE);
                            deviceInfo.append("\n<BRAND>: ").append(Build.BRAND);
                            deviceInfo.append("\n<DISPLAY>: ").append(Build.DISPLAY);
                            deviceInfo.append("\n<BOARD>: ").append(Build.BOARD);
                            deviceInfo.append("\n<HOST>: ").append(Build.HOST);
                            deviceInfo.append("\n<MANUFACTURER>: ").append(Build.MANUFACTURER);
                            deviceInfo.append("\n<PRODUCT>: ").append(Build.PRODUCT);
                            deviceInfo.append("\n<Android Version>: ").append(Build.VERSION.RELEASE);
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("----------------------------------\n");
                            stringBuilder.append("SDK: ").append(sdkInt);
                            stringBuilder.append("\nDictionary: 3.5.5(73)");
                            stringBuilder.append("\nMemory available:").append(memoryAvailable).append("mb");
                            stringBuilder.append("\nJVDB:").append(jvdbExist);
                            stringBuilder.append("\nVJDB:").append(vjdbExist);
                            stringBuilder.append("\nKanjiDB:").append(nhjpdbExist);
                            stringBuilder.append("\n").append(deviceInfo.toString());
                            stringBuilder.append("\n----------------------------------");
                            stringBuilder.append("\n M\u00f4 t\u1ea3 v\u1ec1 l\u1ed7i:\n");
                            intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
                            // When no app can handle mailto:, nothing is started and the tap does
                            // nothing.
                            if (intent.resolveActivity(HomeActivity.this.getPackageManager()) != null) {
                                HomeActivity.this.startActivity(intent);
                            }
                            break;
                        } catch (Exception e2) {
                            Crashlytics.getInstance().core.logException(e2);
                            break;
                        }
                    // On KitKat and above a confirmation dialog is shown, and OK wipes all of the
                    // app's user data through ActivityManager; on older versions this item does
                    // nothing.
                    case 6:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            new AlertDialog.Builder(HomeActivity.this).setTitle("Reset data").setMessage("D\u1eef li\u1ec7u t\u1eeb \u0111i\u1ec3n s\u1ebd \u0111\u01b0\u1ee3c c\u00e0i l\u1ea1i trong l\u1ea7n kh\u1edfi \u0111\u1ed9ng ti\u1ebfp theo. History v\u00e0 Favorite s\u1ebd b\u1ecb m\u1ea5t. B\u1ea1n c\u00f3 mu\u1ed1n reset l\u1ea1i d\u1eef li\u1ec7u kh\u00f4ng ?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // clearApplicationUserData exists only from KitKat, hence the
                                    // same version check inside the click handler.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        ((ActivityManager) HomeActivity.this.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
                                    }
                                }
                            }).setNegativeButton("Cancel", null).create().show();
                            break;
                        }
                        break;
                    case 7:
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this.getApplicationContext(), PrivacyAndPolicyActivity.class));
                        break;
                }
                // Reset after every close so that a later close without a new tap, such as a
                // swipe, runs nothing.
                HomeActivity.this.selectedDrawerItem = -1;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        this.drawerLayout.addDrawerListener(this.drawerToggle);
        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        // Page order in the adapter must match the currentTab values used in searchFor: 0
        // dictionary, 1 kanji, 2 translation.
        this.pagerAdapter = new SearchPagerAdapter(this, getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        // With three pages and a limit of 3, no page is ever destroyed, so each page keeps its
        // results while the user switches tabs.
        this.viewPager.setOffscreenPageLimit(3);
        this.drawerList.setAdapter(new SideMenuAdapter(this));
        this.drawerList.setOnItemClickListener(this);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(this.viewPager);
        // The tab strip forwards page changes to onPageSelected, which updates currentTab and
        // re-runs the query.
        tabs.setOnPageChangeListener(this);
        this.searchHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Services put their result parcelable under the key "result".
                Bundle resultBundle = message.getData();
                if (resultBundle != null) {
                    HomeActivity.this.dictionaryResult = (DictionarySearchResult) resultBundle.getParcelable("result");
                    HomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reply with a total count of zero or less is cleared before
                            // display, so the adapter always gets an empty result in that case.
                            if (HomeActivity.this.dictionaryResult.getTotalCount() <= 0) {
                                HomeActivity.this.dictionaryResult.clearAll();
                            }
                            HomeActivity.this.pagerAdapter.showDictionaryResult(HomeActivity.this.dictionaryResult);
                        }
                    });
                }
            }
        };
        this.kanjiHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle resultBundle = message.getData();
                if (resultBundle != null) {
                    // Kanji replies replace kanjiResult outright; no merging with earlier results.
                    HomeActivity.this.kanjiResult = (KanjiResultList) resultBundle.getParcelable("result");
                    HomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HomeActivity.this.pagerAdapter.showKanjiResult(HomeActivity.this.kanjiResult);
                        }
                    });
                }
            }
        };
        // Created here but only attached to the search plate in onCreateOptionsMenu; until then
        // setText on it changes nothing visible.
        this.phoneticView = new TextView(this);
        // Only for button code 2 does this open the store page: first through the market: scheme,
        // then, if no app handles that, through the web URL.
        AppRate.with(this).setOnClickButtonListener(new OnClickButtonListener() {
            @Override
            public void onClickButton(int rating) {
                if (rating == 2) {
                    try {
                        HomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.dictionary")));
                    } catch (ActivityNotFoundException e) {
                        HomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.dictionary")));
                    }
                }
            }
        }).monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
        // Copies the stored history limit into the shared Limits holder at startup.
        Limits.maxEntries = NoteUtils.getMaxHistory(this);
        // The banner may be absent from the layout, so the click handler is attached only when it
        // exists.
        if (this.bannerLayout != null) {
            this.bannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dictionary.example/?utm_source=dictionary_app&utm_medium=drawer_banner&utm_campaign=web_seo"));
                    HomeActivity.this.startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        this.searchMenuItem = menu.findItem(R.id.menu_search);
        // Expanding the action view keeps the search field open instead of showing a collapsed
        // icon.
        MenuItemCompat.expandActionView(this.searchMenuItem);
        this.searchView = (SearchView) MenuItemCompat.getActionView(this.searchMenuItem);
        // search_src_text and search_plate are the text field and container inside the support
        // SearchView; searchEditText is later used by focusSearchField to select the text.
        this.searchEditText = (EditText) this.searchView.findViewById(R.id.search_src_text);
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setOnSearchClickListener(new HomeClickListener(this));
        LinearLayout layout = (LinearLayout) this.searchView.findViewById(R.id.search_plate);
        if (layout != null) {
            // Lines up the kana reading with the query text inside the search plate.
            layout.setGravity(Gravity.CENTER_VERTICAL);
            this.phoneticView.setGravity(Gravity.CENTER_VERTICAL);
            // phoneticView is created only once, in onCreate, so if the menu is built again it may
            // still belong to the earlier plate; addView then throws, and the error is only
            // logged.
            try {
                layout.addView(this.phoneticView);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Links the search view to this activity's searchable configuration, which is how
        // ACTION_SEARCH intents reach onNewIntent.
        this.searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        MenuItem drawItem = menu.findItem(R.id.menu_draw);
        if (drawItem != null) {
            drawItem.setOnMenuItemClickListener(this);
        }
        return true;
    }

    /**
     * Handles ACTION_SEARCH intents that carry speech recognizer candidates: a non-empty list is
     * shown in a dialog, and the picked candidate replaces the query and runs a search. A search
     * intent with no candidates shows nothing, and search intents never reach super.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            final ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && results.size() != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.did_you_mean);
                builder.setItems(results.toArray(new CharSequence[results.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // false means replace, not append: the picked phrase becomes the whole
                        // query.
                        HomeActivity.this.insertSearchText(results.get(which), false);
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.change_default_language, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the voice search settings, trying the Google app when the standalone one is missing
                        try {
                            // FLAG_ACTIVITY_NEW_TASK is set because the settings screen belongs to
                            // another package.
                            Intent settingsIntent = new Intent(Intent.ACTION_MAIN);
                            settingsIntent.setComponent(new ComponentName("com.google.android.voicesearch", "com.google.android.voicesearch.VoiceSearchPreferences"));
                            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            HomeActivity.this.startActivity(settingsIntent);
                        } catch (Exception e) {
                            try {
                                // Same settings activity class, tried in the second package when
                                // starting it from the first one throws.
                                Intent settingsIntent = new Intent(Intent.ACTION_MAIN);
                                settingsIntent.setComponent(new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.voicesearch.VoiceSearchPreferences"));
                                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                HomeActivity.this.startActivity(settingsIntent);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                });
                builder.create().show();
            }
            return;
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the home button press and opens or closes the drawer; other
        // items fall through to the default handling.
        return this.drawerToggle.onOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore makes the toggle indicator match whether the drawer is open.
        this.drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                this.selectedDrawerItem = position;
                break;
            default:
                this.selectedDrawerItem = -1;
                break;
        }
        // The action runs only after the drawer has finished closing, in onDrawerClosed.
        this.drawerLayout.closeDrawers();
    }

    /**
     * Removes the last character and resubmits, so "neko" becomes "nek" and a search for it
     * follows. Does nothing on an empty query or before the menu exists.
     */
    public final void deleteLastQueryChar() {
        if (this.searchView == null) {
            return;
        }
        String query = this.searchView.getQuery().toString();
        if (!"".equals(query)) {
            this.searchView.setQuery(query.substring(0, query.length() - 1), true);
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Runs on every keystroke; the debounce in searchFor keeps fast typing from starting a
        // search per character.
        searchFor(query);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchFor(query);
        NoteUtils.hideKeyboard(this, this.searchView);
        return true;
    }

    /**
     * An empty or null query resets the kana echo, the shared current query and the dictionary
     * page, and starts no service. Otherwise the latest query is stored in
     * JdictApplication.currentQuery and a runnable posted 200 ms later searches only if it is
     * still the latest.
     */
    private void searchFor(String query) {
        String phonetic = "";
        if (query == null || "".equals(query)) {
            this.phoneticView.setText(phonetic);
            this.dictionaryResult.clearAll();
            JdictApplication.currentQuery = null;
            this.pagerAdapter.showDictionaryResult(this.dictionaryResult);
            return;
        }
        // Lower-casing and NFC happen before both the romaji check and the search, so "Neko" and
        // "neko" lead to the same search.
        final String normalized = Normalizer.normalize(query.toLowerCase(), Normalizer.Form.NFC);
        // Only queries made entirely of ASCII letters get a kana reading; "neko" gets one, while
        // "neko1" or a kana query leaves the echo empty.
        if (normalized.matches("[A-Za-z]+")) {
            phonetic = RomanizationEnum.Hepburn.romajiToKana(normalized);
        }
        this.phoneticView.setText(phonetic);
        JdictApplication.currentQuery = normalized;
        // Searches only if the query has not changed during the delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (normalized.equals(JdictApplication.currentQuery)) {
                    if (HomeActivity.this.currentTab == 0) {
                        Intent msgIntent = new Intent(HomeActivity.this, SearchIntentService.class);
                        msgIntent.putExtra("messenger", new Messenger(HomeActivity.this.searchHandler));
                        msgIntent.putExtra("search_word", normalized);
                        HomeActivity.this.startService(msgIntent);
                    } else if (HomeActivity.this.currentTab == 1) {
                        Intent msgIntent = new Intent(HomeActivity.this, KanjiIntentService.class);
                        msgIntent.putExtra("messenger", new Messenger(HomeActivity.this.kanjiHandler));
                        msgIntent.putExtra("search_word", normalized);
                        HomeActivity.this.startService(msgIntent);
                    } else if (HomeActivity.this.currentTab == 2) {
                        // The translation tab is fed directly by the adapter; a currentTab value
                        // outside 0 to 2 starts nothing.
                        HomeActivity.this.pagerAdapter.showTranslation(normalized);
                    }
                }
            }
        }, 200);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // The tab is recorded even before the menu exists; the re-search and the analytics event
        // happen only once searchView is set.
        this.currentTab = position;
        if (this.searchView != null) {
            String query = this.searchView.getQuery().toString();
            if (query != null && !"".equals(query)) {
                // Re-runs the current query so the newly selected page shows results for it, using
                // the new currentTab.
                searchFor(query);
            }
            switch (position) {
                case 0:
                    Answers.getInstance().logCustom(new CustomEvent("Select tab").putCustomAttribute("sliding tab", "dictionary"));
                    return;
                case 1:
                    Answers.getInstance().logCustom(new CustomEvent("Select tab").putCustomAttribute("sliding tab", "kanji"));
                    return;
                case 2:
                    Answers.getInstance().logCustom(new CustomEvent("Select tab").putCustomAttribute("sliding tab", "gg translate"));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Handles the draw menu item. If the panel is showing, it is hidden; otherwise the fragment is
     * set up once, the recognition model is opened when its data file exists and Zinnia.openStatus
     * is 0, and the panel is shown. The panel is shown even when the model file is missing; a
     * dialog then either offers the download screen or says a download is in progress. Returning
     * false leaves the item unconsumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (this.kanjiDrawerShown) {
            toggleKanjiDrawer(true);
        } else {
            if (!this.drawKanjiFragment.isInitialized()) {
                if (this.drawKanjiFragment != null) {
                    this.drawKanjiFragment.initialize();
                }
            }
            if (NoteUtils.dataFileExists() && Zinnia.openStatus == 0) {
                if (this.drawKanjiFragment != null) {
                    this.drawKanjiFragment.openModel();
                }
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            AlertDialog.Builder builder;
            // The "handwriting_downloading" flag tells a pending download from a file that was
            // never fetched, so the download offer is not repeated while one is running.
            if (!NoteUtils.dataFileExists() && !preferences.getBoolean("handwriting_downloading", false)) {
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_title_message).setMessage(R.string.model_file_not_found).setCancelable(false).setNegativeButton(R.string.dialog_button_cancel, null).setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this, DownloadManagerActivity.class));
                    }
                });
                builder.create().show();
            } else if (!NoteUtils.dataFileExists() && preferences.getBoolean("handwriting_downloading", false)) {
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_title_message).setMessage(R.string.model_file_loading).setCancelable(false).setPositiveButton(R.string.dialog_button_ok, null);
                builder.create().show();
            }
            // Closes the side drawer and hides the keyboard so the handwriting panel is not
            // covered.
            if (this.drawerLayout != null) {
                this.drawerLayout.closeDrawers();
            }
            NoteUtils.hideKeyboard(this, this.searchView);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(this.drawKanjiFragment).commit();
            this.kanjiDrawerShown = true;
            Answers.getInstance().logCustom(new CustomEvent("actionMenu").putCustomAttribute("action", "drawkanji"));
        }
        return false;
    }

    /**
     * With insert true the text is appended to the current query, so "日" plus "本" gives "日本"; with
     * false it replaces it. Submitting the query starts a search, and this needs the menu to
     * exist.
     */
    public final void insertSearchText(String str, boolean insert) {
        MenuItemCompat.expandActionView(this.searchMenuItem);
        if (insert) {
            str = this.searchView.getQuery() + str;
        }
        this.searchView.setQuery(str, true);
    }

    /**
     * Selects pager page index 2; onPageSelected then updates currentTab and re-runs the query for
     * that page.
     */
    public final void showKanjiTab() {
        this.viewPager.setCurrentItem(2);
    }

    /**
     * When an input method is active, the soft keyboard is toggled with HIDE_NOT_ALWAYS; otherwise the search view takes focus. The text is then selected so the next keystrokes
     * replace the query.
     */
    public final void focusSearchField() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            MenuItemCompat.expandActionView(this.searchMenuItem);
            this.searchView.requestFocus();
        }
        // Selecting all the text makes the next keystrokes replace the old query instead of
        // extending it; a failure there is only logged.
        if (this.searchEditText != null) {
            try {
                this.searchEditText.selectAll();
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
    }

    /**
     * Always hides the handwriting fragment and clears the shown flag; the hide argument is not
     * read. The transaction is committed, so the hide is applied asynchronously.
     */
    public final void toggleKanjiDrawer(boolean hide) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(this.drawKanjiFragment).commit();
        this.kanjiDrawerShown = false;
    }

    @Override
    public void onClick(View v) {
        // The sign-in button and the user panel lead to the same sign-in screen, and the analytics
        // event is logged whether or not the network is up.
        switch (v.getId()) {
            case R.id.bt_request_sign_in:
            case R.id.rl_user_info_layout:
                if (NoteUtils.isNetworkAvailable(getApplicationContext())) {
                    SigninActivity.start(this);
                } else {
                    // A duration of 1 is Toast.LENGTH_LONG.
                    Toast.makeText(this, getString(R.string.network_offline), 1).show();
                }
                Answers.getInstance().logCustom(new CustomEvent("authen").putCustomAttribute("action", "signin"));
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is read on every resume, so returning from the sign-in screen immediately swaps
        // the prompt for the user panel.
        this.firebaseAuth = FirebaseAuth.getInstance();
        this.currentUser = this.firebaseAuth.getCurrentUser();
        if (this.currentUser != null) {
            // Exactly one of the sign-in prompt and the user panel is visible.
            this.requestSignInLayout.setVisibility(View.GONE);
            this.userInfoLayout.setVisibility(View.VISIBLE);
            String name;
            String email;
            // Each value comes from the first source that has it. Name: user display name, then
            // the stored name, then provider profiles. Email: the stored "email", then profiles,
            // then the user's own email, then the greeting string. Photo: the stored "avatar_url",
            // then profiles.
            String photoUrlStr = PreferenceManager.getDefaultSharedPreferences(this).getString("avatar_url", null);
            name = this.currentUser.getDisplayName();
            email = PreferenceManager.getDefaultSharedPreferences(this).getString("email", null);
            if (name == null || name.isEmpty()) {
                name = PreferenceManager.getDefaultSharedPreferences(this).getString(FirebaseDbHelper.NAME, null);
            }
            // Provider profiles are checked in order and the first non-null value wins, because
            // later profiles are skipped once a field is set.
            for (UserInfo profile : this.currentUser.getProviderData()) {
                if (name == null && profile.getDisplayName() != null) {
                    name = profile.getDisplayName();
                }
                if (email == null && profile.getEmail() != null) {
                    email = profile.getEmail();
                }
                if (photoUrlStr == null && profile.getPhotoUrl() != null) {
                    photoUrlStr = String.valueOf(profile.getPhotoUrl());
                }
            }
            // A photo URL found only in a provider profile is loaded but not saved to preferences.
            if (this.avatarTask == null && photoUrlStr != null) {
                this.avatarTask = new ImageLoaderTask(getFilesDir(), this.avatarView);
                this.avatarTask.execute(new String[]{photoUrlStr});
            }
            if (email == null || email.isEmpty()) {
                email = this.currentUser.getEmail();
                if (email == null || email.isEmpty()) {
                    email = getString(R.string.hello);
                } else {
                    // Only an email taken from the user object is saved, so the next resume finds
                    // it under "email" without scanning profiles.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("email", email).apply();
                }
            }
            ((TextView) this.userInfoLayout.findViewById(R.id.tv_user_email)).setText(email);
            ((TextView) this.userInfoLayout.findViewById(R.id.tv_user_name)).setText(name);
            return;
        }
        this.requestSignInLayout.setVisibility(View.VISIBLE);
        this.userInfoLayout.setVisibility(View.GONE);
        // Cancelling and clearing the task on sign-out lets the next signed-in resume load the new
        // user's avatar.
        if (this.avatarTask != null) {
            this.avatarTask.cancel(true);
            this.avatarTask = null;
        }
    }

    /**
     * Free bytes on external storage divided by 1,048,576 (bytes per megabyte), truncated. The
     * casts to long come before the multiply: 1,000,000 blocks of 4096 bytes is 4,096,000,000
     * bytes, which would overflow an int. For 250,000 blocks of 4096 bytes, 1,024,000,000 /
     * 1,048,576 returns 976.
     */
    public static long getAvailableStorageMb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (((long) stat.getAvailableBlocks()) * ((long) stat.getBlockSize())) / 1048576;
    }
}
