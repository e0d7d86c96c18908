/*
 * Translates a word between Japanese and Vietnamese in a WebView. translate() picks a direction
 * from the word's characters, puts the direction and the encoded word after the '#' of the URL,
 * and starts a CheckUrlTask. That task loads the page the first time and later calls the page's
 * translateWord. After each page load, TranslateWebViewClient injects a bundled script and shows
 * the add-note button; its click asks the page to call back into addNote through the JavaScript
 * interface. pageLoaded, shared with CheckUrlTask, decides between a full load and an in-page
 * translation.
 */
package info.hoang8f.jdict.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.auth.FirebaseAuth;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.Note;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.util.NoteUtils;
import info.hoang8f.jdict.util.RomanizationEnum;
import info.hoang8f.jdict.util.TextCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class TranslateFragment
        extends Fragment {
    /**
     * View fields are null until onCreateView sets them; translate() returns early while errorText
     * is null.
     */
    WebView webView;
    TextView errorText;
    ProgressBar progressBar;
    FloatingActionButton addNoteButton;

    /**
     * Last URL built; CheckUrlTask loads it only while pageLoaded is false.
     */
    String url;
    String word = "";
    /**
     * Set by onPageFinished and never cleared in this class; gates the add-note click and the
     * switch to in-page translation.
     */
    boolean pageLoaded = false;

    /**
     * The pending reachability check, at most one; loadPage replaces it and onDestroy cancels it.
     */
    private CheckUrlTask loadTask = null;
    
    /**
     * The translate page; the "translate_url" setting can point it elsewhere, such as a server on
     * this machine.
     */
    private String translatePage() {
        return PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("translate_url", "https://translate.google.com/m/translate");
    }

    private void loadPage(String url) {
        if (loadTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so an older check cannot override the
            // views after a newer one starts.
            loadTask.cancel(true);
        }

        loadTask = new CheckUrlTask(this);
        loadTask.execute(new String[]{url});
    }

    public final void translate(String word) {
        this.word = word;
        // A null word leaves the page untouched, although the field is already cleared; so does
        // any word when only the error layout could be shown.
        if (this.word == null || this.errorText == null) {
            return;
        }
        // Starts as vi; only falling through to the end of the labeled block sets ja, which
        // selects the ja/vi path below.
        String targetLang = "vi";
        // Japanese input (kana/kanji, or romaji that converts fully to kana) is translated ja -> vi,
        // input containing Vietnamese characters vi -> ja
        detectLanguage:
        {
            // An empty word skips both checks and falls through to ja.
            if (word != null && !word.isEmpty()) {
                checkCharacters:
                {
                    // Scans left to right: a Japanese character first ends the scan and goes
                    // straight to ja, skipping the romaji check; a character from the listed set
                    // first forces vi.
                    for (int i = 0; i < word.length(); i++) {
                        Character character = word.charAt(i);
                        if (NoteUtils.isJapaneseChar(character)) {
                            break checkCharacters;
                        }
                        if ("\u0103 \u1eb1 \u1eaf \u1eb7 \u1eb5 \u1eb3 \u00e2 \u00e0 \u00e1 \u1ea1 \u00e3 \u1ea3 \u1ecb \u00ed \u00ec \u0129 \u1ec9 \u00ea \u1ebf \u1ec1 \u1ec5 \u1ec3 \u1ec7 \u00f4 \u1ed3 \u1ed1 \u1ed9 \u1ed7 \u1ed5 \u00f5 \u00f2 \u00f3 \u1ecd \u1ecf \u00f5 \u1ee5 \u00f9 \u00fa \u0169 \u1ee7 \u01b0 \u1ef1 \u1ee9 \u1eeb \u1eef \u1eed \u00fd \u1ef3 \u1ef5 \u1ef9 \u1ef7 \u01a1 \u1edb \u1edd \u1ee3 \u1ee1 \u1edf"
                                .contains(String.valueOf(character))) {
                            break detectLanguage;
                        }
                    }
                    // Input with neither kind of character counts as Japanese only when both
                    // Hepburn conversions contain only Japanese characters; any other character in
                    // either string means vi.
                    String hiragana = RomanizationEnum.Hepburn.toHiragana(word);
                    String katakana = RomanizationEnum.Hepburn.toKatakana(word);
                    for (int i = 0; i < hiragana.length(); i++) {
                        if (!NoteUtils.isJapaneseChar(hiragana.charAt(i))
                                || !NoteUtils.isJapaneseChar(katakana.charAt(i))) {
                            break detectLanguage;
                        }
                    }
                }
            }
            targetLang = "ja";
        }
        boolean isJapanese = targetLang.equals("ja");
        try {
            // The direction and word sit after '#', which is not sent over HTTP, so CheckUrlTask's
            // GET reaches the same page for every word; URLEncoder turns a space into '+'.
            String baseUrl = isJapanese ? translatePage() + "#ja/vi/" : translatePage() + "#vi/ja/";
            this.url = baseUrl + URLEncoder.encode(word, "UTF-8");
        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
        }
        // The spinner stays until CheckUrlTask finishes.
        this.errorText.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);

        try {
            this.loadPage(this.url);
        }
        catch (Exception exception) {
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle savedInstanceState) {
        // If inflation throws, view keeps this value, and the finally block inflates the error
        // layout when it is null.
        View view = this.getView();
        try {
            view = inf.inflate(R.layout.fragment_web_translate, parent, false);
            this.webView = (WebView) view.findViewById(R.id.translate_webview);
            this.errorText = (TextView) view.findViewById(R.id.errorText);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            this.addNoteButton = (FloatingActionButton) view.findViewById(R.id.add_note_button);
            // Kept hidden until onPageFinished shows it, so a note can only be requested from a
            // loaded page.
            this.addNoteButton.hide();
            Drawable drawable = this.getResources().getDrawable(android.R.drawable.ic_menu_send);
            // mutate() keeps the tint off the shared system drawable.
            drawable.mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            this.addNoteButton.setImageDrawable(drawable);
            this.addNoteButton.setOnClickListener(new AddNoteClickListener(this));
            if (this.webView != null) {
                WebSettings webSettings = this.webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // The setter exists only from API 16; older versions keep their defaults.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    webSettings.setAllowUniversalAccessFromFileURLs(false);
                }
                // Exposes this fragment to page scripts as ScriptInterface; from API 17 only
                // @JavascriptInterface methods, here addNote, can be called.
                this.webView.addJavascriptInterface(this, "ScriptInterface");
                this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                this.webView.setWebViewClient(new TranslateWebViewClient(this));
                // The first load uses the ja/vi direction with no word.
                this.url = translatePage() + "#ja/vi/";
                try {
                    this.loadPage(this.url);
                }
                catch (Exception exception) {
                }
            }
        }
        catch (Exception exception) {
            // Any failure while setting up the views or WebView shows a toast; 1 is
            // Toast.LENGTH_LONG.
            Toast.makeText(this.getContext(), this.getString(R.string.noti_update_webview_error), 1).show();
        }
        finally {
            // Fall back to the error layout when no view could be inflated
            if (view == null) {
                view = inf.inflate(R.layout.error_webview_layout, parent, false);
            }
        }
        return view;
    }

    /**
     * Called by the page script (getAdditional in jdict.injection.js) on the WebView's thread with
     * the typed word and its translation; the note dialog then saves a note on the word.
     */
    @JavascriptInterface
    public final void addNote(final String word, final String translation) {
        // Bridge calls arrive on a background thread, so the dialog is posted to the UI thread;
        // getActivity must be non-null at that moment.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NoteUtils.showNoteDialog(getContext(), word, translation, new TextCallback() {
                    @Override
                    public void onText(String text) {
                        // Empty dialog text saves nothing; otherwise the note is built from a new
                        // EntryBase that carries the word and translation, with 0 and empty values
                        // for its other fields.
                        if (text.length() > 0) {
                            NoteUtils.saveNote(getContext(), FirebaseAuth.getInstance().getCurrentUser(),
                                    Note.fromEntry(new EntryBase(0L, 0, word, "", translation), text), null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public final void onDestroy() {
        // Cancelling the pending check keeps its onPostExecute from touching this fragment after
        // it is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    static final class AddNoteClickListener
            implements View.OnClickListener {
        final TranslateFragment fragment;

        AddNoteClickListener(TranslateFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view) {
            // Before the first page finishes, the click does nothing; after that it runs the
            // page's getAdditional function.
            if (this.fragment.pageLoaded) {
                this.fragment.webView.loadUrl("javascript:getAdditional()");
            }
        }
    }

    static final class TranslateWebViewClient
    extends WebViewClient {
        final TranslateFragment fragment;

        TranslateWebViewClient(TranslateFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Both overloads, the request-based one used on newer API levels, share one rule.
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
            // Only https on the exact host translate.google.com stays in the WebView. http,
            // subdomains and any other host, a custom translate_url host included, return true so
            // the WebView does not navigate.
            if (uri != null && "https".equals(uri.getScheme()) && "translate.google.com".equals(uri.getHost())) {
                return false;
            }
            if (uri != null) {
                try {
                    // When no app can handle the link it is dropped, and true is still returned.
                    webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                }
            }
            return true;
        }

        /**
         * Empty, so load errors leave the views as they are; the error text is set only by
         * CheckUrlTask.
         */
        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public final void onPageFinished(WebView webView, String url) {
            // Runs after every finished load, so the script is injected and hiddenHeader called
            // each time.
            this.fragment.pageLoaded = true;
            // Inject the helper script from the assets into the loaded page
            try {
                Context context = this.fragment.getContext();
                if (context != null) {
                    byte[] buffer;
                    InputStream assetData = context.getAssets().open("jdict.injection.js");
                    // The asset is read with a single read() into a buffer sized by available().
                    // It is encoded as Base64 with flag 2 (NO_WRAP), so the text has no line
                    // breaks and fits in one JavaScript string for atob.
                    int size = assetData.available();
                    buffer = new byte[size];
                    assetData.read(buffer);
                    assetData.close();
                    // Decodes the script into a new script element in the page's head, so the
                    // functions it defines can be called by later javascript: URLs such as
                    // hiddenHeader().
                    String jsMethod = "javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var script = document.createElement('script');script.type = 'text/javascript';script.innerHTML = window.atob('" + Base64.encodeToString(buffer, 2) + "');parent.appendChild(script)})()";
                    this.fragment.webView.loadUrl(jsMethod);
                }
            }
            catch (IOException e) {
                // After a failed asset read it reports and toasts, but still calls hiddenHeader
                // and shows the button.
                Answers.getInstance().logCustom(new CustomEvent("CatchError").putCustomAttribute("TranslateFragment", "LoadAssets"));
                Toast.makeText(this.fragment.getContext(), "Something wrong when load app resources!\nPlease reopen your app to refresh resources!", 1).show();
            }
            webView.loadUrl("javascript:hiddenHeader()");
            this.fragment.addNoteButton.show();
        }
    }
}
