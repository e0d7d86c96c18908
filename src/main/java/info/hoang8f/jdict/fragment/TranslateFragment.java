package info.hoang8f.jdict.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.util.NoteUtils;
import info.hoang8f.jdict.util.RomanizationEnum;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows the mobile translate page in a WebView. A CheckUrlTask must succeed before anything loads.
 */
public final class TranslateFragment
        extends Fragment {
    WebView webView;
    TextView errorText;
    ProgressBar progressBar;
    FloatingActionButton addNoteButton;

    String url;
    String word = "";
    boolean pageLoaded = false;

    /**
     * Only one check runs at a time. AsyncTask skips onPostExecute after cancel, so an older check
     * cannot load a stale URL.
     */
    private CheckUrlTask loadTask = null;
    
    private void loadPage(String url) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new CheckUrlTask(this);
        loadTask.execute(new String[]{url});
    }

    public final void translate(String word) {
        this.word = word;
        // A null word leaves the page untouched, although the field is already cleared.
        if (this.word == null) {
            return;
        }
        String targetLang = "vi";
        // Japanese input (kana/kanji, or romaji that converts fully to kana) is translated ja -> vi,
        // input containing Vietnamese characters vi -> ja
        detectLanguage:
        {
            // An empty word skips detection and ends up as "ja".
            if (word != null && !word.isEmpty()) {
                checkCharacters:
                {
                    for (int i = 0; i < word.length(); i++) {
                        Character character = word.charAt(i);
                        // The first Japanese character selects "ja" without romaji conversion.
                        if (NoteUtils.isJapaneseChar(character)) {
                            break checkCharacters;
                        }
                        // A listed character found before any Japanese character selects "vi" at
                        // once.
                        if ("\u0103 \u1eb1 \u1eaf \u1eb7 \u1eb5 \u1eb3 \u00e2 \u00e0 \u00e1 \u1ea1 \u00e3 \u1ea3 \u1ecb \u00ed \u00ec \u0129 \u1ec9 \u00ea \u1ebf \u1ec1 \u1ec5 \u1ec3 \u1ec7 \u00f4 \u1ed3 \u1ed1 \u1ed9 \u1ed7 \u1ed5 \u00f5 \u00f2 \u00f3 \u1ecd \u1ecf \u00f5 \u1ee5 \u00f9 \u00fa \u0169 \u1ee7 \u01b0 \u1ef1 \u1ee9 \u1eeb \u1eef \u1eed \u00fd \u1ef3 \u1ef5 \u1ef9 \u1ef7 \u01a1 \u1edb \u1edd \u1ee3 \u1ee1 \u1edf"
                                .contains(String.valueOf(character))) {
                            break detectLanguage;
                        }
                    }
                    // Plain Latin input is treated as romaji. It is "ja" only if every character
                    // of both kana conversions is Japanese.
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
            // The part after '#' is source/target. URLEncoder encodes spaces as '+'.
            String baseUrl = isJapanese ? "https://translate.google.com/m/translate#ja/vi/" : "https://translate.google.com/m/translate#vi/ja/";
            this.url = baseUrl + URLEncoder.encode(word, "UTF-8");
        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
            // UTF-8 is always supported, so url keeps its old value only in theory.
            unsupportedEncodingException.printStackTrace();
        }
        // 8 and 0 are View.GONE and View.VISIBLE. The spinner stays until CheckUrlTask finishes.
        this.errorText.setVisibility(8);
        this.progressBar.setVisibility(0);

        try {
            this.loadPage(this.url);
        }
        catch (Exception exception) {
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle savedInstanceState) {
        // getView() is still null here, so the finally block can tell whether inflation failed.
        View view = this.getView();
        try {
            view = inf.inflate(R.layout.fragment_web_translate, parent, false);
            this.webView = (WebView) view.findViewById(R.id.translate_webview);
            this.errorText = (TextView) view.findViewById(R.id.errorText);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            this.addNoteButton = (FloatingActionButton) view.findViewById(R.id.add_note_button);
            this.addNoteButton.b();
            Drawable drawable = this.getResources().getDrawable(android.R.drawable.ic_menu_send);
            // -16777216 is 0xFF000000, opaque black. mutate() keeps the tint off the shared system
            // drawable.
            drawable.mutate().setColorFilter(-16777216, PorterDuff.Mode.MULTIPLY);
            this.addNoteButton.setImageDrawable(drawable);
            this.addNoteButton.setOnClickListener(new TranslateFragment$1(this));
            if (this.webView != null) {
                WebSettings webSettings = this.webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // This setter exists from API 16.
                if (Build.VERSION.SDK_INT > 15) {
                    webSettings.setAllowUniversalAccessFromFileURLs(false);
                }
                // Page scripts see this fragment as "ScriptInterface".
                this.webView.addJavascriptInterface(this, "ScriptInterface");
                this.webView.setScrollBarStyle(33554432);
                this.webView.setWebViewClient(new TranslateFragment$2(this));
                // The first load has no word. translate() replaces url later.
                this.url = "https://translate.google.com/m/translate#ja/vi/";
                try {
                    this.loadPage(this.url);
                }
                catch (Exception exception) {
                }
            }
        }
        catch (Exception exception) {
            // Any setup failure shows a long toast (1 is Toast.LENGTH_LONG).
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

    @Override
    public final void onDestroy() {
        // Cancelling stops a pending check from touching views after destroy.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

}
