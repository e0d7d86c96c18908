package info.hoang8f.jdict.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.IOException;
import java.io.InputStream;

final class TranslateFragment$2
extends WebViewClient {
    final TranslateFragment fragment;

    TranslateFragment$2(TranslateFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Both overloads share one check. The String form serves older API levels.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        return openOutsideTranslatePage(webView, request.getUrl());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return openOutsideTranslatePage(webView, Uri.parse(url));
    }

    // Pages of the translate site stay in the WebView, other links open in the browser
    private static boolean openOutsideTranslatePage(WebView webView, Uri uri) {
        // Only https pages on translate.google.com stay in the WebView. Returning false lets the
        // WebView load them.
        if (uri != null && "https".equals(uri.getScheme()) && "translate.google.com".equals(uri.getHost())) {
            return false;
        }
        if (uri != null) {
            try {
                webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
            }
        }
        // True keeps every other link out of the WebView, even when no app can open it.
        return true;
    }

    /**
     * Errors are ignored because reachability is checked beforehand.
     */
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // Set first so later words go through translateWord instead of a reload.
        this.fragment.pageLoaded = true;
        // Inject the helper script from the assets into the loaded page
        try {
            Context context = this.fragment.getContext();
            // With a null context (fragment detached), injection is skipped.
            if (context != null) {
                byte[] buffer;
                InputStream assetData = context.getAssets().open("jdict.injection.js");
                int size = assetData.available();
                buffer = new byte[size];
                assetData.read(buffer);
                assetData.close();
                // Flag 2 is Base64.NO_WRAP. Encoding keeps quotes and newlines in the asset from
                // breaking the single-quoted literal. atob decodes it in the page.
                String jsMethod = "javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var script = document.createElement('script');script.type = 'text/javascript';script.innerHTML = window.atob('" + Base64.encodeToString(buffer, 2) + "');parent.appendChild(script)})()";
                this.fragment.webView.loadUrl(jsMethod);
            }
        }
        catch (IOException e) {
            Answers.c().a(new CustomEvent("CatchError").a("TranslateFragment", "LoadAssets"));
            Toast.makeText(this.fragment.getContext(), "Something wrong when load app resources!\nPlease reopen your app to refresh resources!", 1).show();
        }
        // These run whether or not injection succeeded.
        webView.loadUrl("javascript:hiddenHeader()");
        this.fragment.addNoteButton.a();
    }
}
