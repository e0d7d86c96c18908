/*
 * Shows a page of questions in a WebView when the network is available; otherwise it shows an
 * error view that retries when tapped.
 */
package info.hoang8f.jdict.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.util.NoteUtils;

public class QuestionActivity extends AppCompatActivity {

    private WebView webView;
    private TextView errorView;

    public static void start(Context context) {
        Intent starter = new Intent(context, QuestionActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        webView = (WebView) findViewById(R.id.wv_questions);
        // The error view doubles as the retry button.
        errorView = (TextView) findViewById(R.id.ie_error);
        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        ab.setTitle(R.string.typing_question_title);

        refreshContent();

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshContent();
            }
        });
    }

    /**
     * Exactly one of the two views is visible after each call; the page is loaded again on every
     * call made while the network is available.
     */
    final void refreshContent() {
        if (NoteUtils.isNetworkAvailable(this)) {
            webView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            webView.loadUrl("https://dictionary.example/questions");
        } else {
            webView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            // Returns true to consume the home press, instead of passing it to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
