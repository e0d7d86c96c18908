/*
 * Splash screen that makes sure write access to external storage is granted and then runs a
 * SplashTask on the thread-pool executor, showing a loading view meanwhile. A refusal closes the
 * screen. Its helpers unpack the dictionary and kanji archives, create the database singletons and
 * run one-time preference migrations, and opening home replaces this screen.
 */
package info.hoang8f.jdict.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.provider.FirebaseDbHelper;
import info.hoang8f.jdict.util.DatabaseInstaller;
import info.hoang8f.jdict.util.JapaneseVietnameseDbManager;
import info.hoang8f.jdict.util.KanjiDbManager;
import info.hoang8f.jdict.util.VietJapaneseDictionary;
import info.hoang8f.jdict.util.VocabularyImporter;

public class SplashActivity extends AppCompatActivity {

    private SplashTask loadTask;
    private LinearLayout loadingView;

    void extractData() {
        // The dictionary archive and the kanji archive are installed by separate calls, each with
        // its own file name.
        DatabaseInstaller.installDatabases(getApplicationContext(), "data.zip");
        DatabaseInstaller.installKanjiDatabase(getApplicationContext(), "NhatHan.zip");
    }

    void initData(Context context) {
        // Calling getInstance creates each dictionary manager ahead of use.
        JapaneseVietnameseDbManager.getInstance(context);
        VietJapaneseDictionary.getInstance(context);
        KanjiDbManager.getInstance(context);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String favourite = sharedPreferences.getString("favourite", null);
        // Runs once, guarded by the max_history_migrate flag. An int 25 becomes the string "25";
        // when getInt meets a string, ClassCastException sends it to Long.valueOf, so "30" stays
        // "30", while "abc" throws NumberFormatException and is stored as 1000000000. The old key
        // is removed before the string is written.
        if (!sharedPreferences.getBoolean("max_history_migrate", false)) {
            // max_history used to be stored as an int, it is kept as a string from now on
            long maxHistory = 10L;
            try {
                try {
                    maxHistory = sharedPreferences.getInt("max_history", 10);
                } catch (ClassCastException cce) {
                    maxHistory = Long.valueOf(sharedPreferences.getString("max_history", "10"));
                }
            } catch (NumberFormatException nfe) {
                maxHistory = 1000000000L;
            } finally {
                try {
                    sharedPreferences.edit().remove("max_history").apply();
                    sharedPreferences.edit().putString("max_history", String.valueOf(maxHistory)).apply();
                } catch (ClassCastException cce) {
                    // ignored
                }
            }
            // The flag is set after the migration, so later starts skip the migration.
            sharedPreferences.edit().putBoolean("max_history_migrate", true).apply();
        }
        // An old favourites string is imported once into vocabulary, and for a signed-in user the
        // remote favourites node is removed; the favourite_migrate flag keeps it from running
        // again.
        if (favourite != null && !sharedPreferences.getBoolean("favourite_migrate", false)) {
            VocabularyImporter.importVocabulary(this, favourite);
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                FirebaseDbHelper.getInstance().getUserFavoritesRef(user.getUid()).removeValue();
            }
            sharedPreferences.edit().putBoolean("favourite_migrate", true).apply();
        }
        // The presence of either older *_migrated key removes both keys and signs a signed-in user
        // out of Firebase and of Facebook login.
        if (sharedPreferences.contains("max_history_migrated")
                || sharedPreferences.contains("favourite_migrated")) {
            sharedPreferences.edit().remove("max_history_migrated").apply();
            sharedPreferences.edit().remove("favourite_migrated").apply();
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                FirebaseAuth.getInstance().signOut();
                LoginManager.getInstance().logOut();
            }
        }
    }

    void openHome() {
        // No transition animation is asked for. Finishing afterwards keeps back from returning to
        // the splash.
        overridePendingTransition(0, 0);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView descriptionView = (TextView)findViewById(R.id.splash_logo_description);
        SpannableString spannableString = new SpannableString(getString(R.string.splash_logo_description));
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.RED);
        // Colors single characters at offsets 0, 9 and 20 red, so the localized text must be at
        // least 21 characters long or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(span1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.RED);
        spannableString.setSpan(span2, 9, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.RED);
        spannableString.setSpan(span3, 20, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descriptionView.setText(spannableString);

        // A missing action bar is logged to Crashlytics rather than crashing the splash.
        try {
            getSupportActionBar().hide();
        } catch (NullPointerException npe) {
            Crashlytics.logException(npe);
        }

        loadingView = (LinearLayout)findViewById(R.id.view_loading);
        // Without the permission the request is made with code 3110 and onCreate returns early,
        // and loading starts only from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    3110);
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        loadTask = new SplashTask(this);
        // Runs on the shared thread pool rather than the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.loadTask != null) {
            // Cancelling with true also interrupts the running task, and clearing the field drops
            // the reference.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 3110: {
                // Checks the current permission state rather than grantResults; nothing loads
                // without it, so a refusal closes the screen and the next start asks again.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    finish();
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    loadTask = new SplashTask(this);
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
        // The superclass is called for every request code, including unmatched ones.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
