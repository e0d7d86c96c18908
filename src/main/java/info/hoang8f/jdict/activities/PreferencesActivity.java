/*
 * Settings screen: it shows the preferences layout and gives the action bar a title and an up
 * button. Unless the rotation setting is on, it locks the screen to portrait.
 */
package info.hoang8f.jdict.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import info.hoang8f.jdict.R;

public class PreferencesActivity extends AppCompatActivity {
    /**
     * A convenience starter; the context passed in launches the screen.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, PreferencesActivity.class);

        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.setTitle(R.string.activity_setting_title);
            toolbar.setHomeButtonEnabled(true);
            toolbar.setDisplayHomeAsUpEnabled(true);
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The setting defaults to false, so portrait is forced until the user turns rotation on;
        // true leaves the orientation unchanged.
        boolean rotation = sharedPreferences.getBoolean("rotation", false);
        if (!rotation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the screen, and the item still goes to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The settings the app reads: rotation, max_history and voice.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The preference screen is built from the XML resource.
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
