/*
 * Shows the privacy policy string in a padded, scrolling text view built in code rather than from
 * a layout, under an action bar titled side_menu_privacy whose up arrow closes the screen.
 */
package info.hoang8f.jdict.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import info.hoang8f.jdict.R;

/**
 * The privacy policy.
 */
public class PrivacyAndPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.side_menu_privacy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView text = new TextView(this);
        // Converts 16 dp to pixels: density 2.0 gives 32, and the int cast drops the fraction, so
        // 1.33 gives 21.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.privacy_policy);
        // A ScrollView holds a single child, so the whole text scrolls when the policy is taller
        // than the screen.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home is the up arrow turned on above; finish returns to the previous screen, and the
        // item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
