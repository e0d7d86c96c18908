/*
 * Checks in the background whether a translate URL answers, then updates TranslateFragment's views
 * with the result. doInBackground sends a GET on a worker thread and yields true only for status
 * 200. onPostExecute then runs on the main thread and hides the progress bar, and either shows the
 * WebView or the error text. It reads and writes the fragment's package-private fields directly,
 * so both classes must stay in one package.
 */
package info.hoang8f.jdict.fragment;

import android.os.AsyncTask;
import android.view.View;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Checks in the background whether the translate page is reachable, then loads it
 */
public final class CheckUrlTask
        extends AsyncTask {

    final TranslateFragment fragment;

    public CheckUrlTask(TranslateFragment translateFragment) {
        this.fragment = translateFragment;
    }

    /**
     * Only urls[0] is used, and any exception counts as unreachable, such as a malformed URL, no
     * network, or an empty array, since the index is inside the try.
     */
    private static Boolean checkUrlReachable(String ... urls) {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(urls[0]);
            return client.execute(httpGet).getStatusLine().getStatusCode() == 200;
        }
        catch (Exception exception) {
            return false;
        }
        finally {
            // Releases the connection and the unread response body.
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    protected final Object doInBackground(Object ... objectArray) {
        return CheckUrlTask.checkUrlReachable((String[])objectArray);
    }

    @Override
    protected final void onPostExecute(Object object) {
        Boolean success = (Boolean)object;
        try {
            // A result that arrives after the fragment has left its activity changes no views.
            if (fragment.isAdded()) {
                fragment.progressBar.setVisibility(View.GONE);
                if (success) {
                    fragment.webView.setVisibility(View.VISIBLE);
                    // The first successful check loads the full page; once onPageFinished has set
                    // pageLoaded, later checks call the page's translateWord instead, with the
                    // word escaped as a JSON string literal for the script.
                    if (!fragment.pageLoaded) {
                        fragment.webView.loadUrl(fragment.url);
                    } else {
                        fragment.webView.loadUrl("javascript:translateWord(" + JSONObject.quote(fragment.word) + ")");
                    }
                } else {
                    fragment.webView.setVisibility(View.GONE);
                    fragment.errorText.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception exception) {
        }
    }
}
