/*
 * Shows one example sentence with furigana over its kanji, its translation, and a word-by-word
 * breakdown below. Both strings arrive in an intent string array whose order depends on
 * EXTRA_EXAMPLE_TYPE: 0 puts the sentence first and the meaning second, any other value the
 * reverse. onCreate runs the cleaned sentence through the morphological analyzer once, building
 * the furigana markup and one row per token; tokens found in the Japanese-Vietnamese database open
 * MeaningActivity when tapped. The speaker menu item reads the same cleaned sentence aloud through
 * a synthesizer created on first use, and a banner ad loads on every open.
 */
package info.hoang8f.jdict.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.dao.japanesevietnamese.japanese_vietnamese;
import info.hoang8f.jdict.util.JapaneseVietnameseDbManager;
import info.hoang8f.jdict.util.NoteUtils;
import info.hoang8f.jdict.util.RomanizationEnum;
import info.hoang8f.jdict.view.FuriganaView;

import java.util.List;

import org.evvotor.SpeechSynthesizer;
import org.evvotor.exception.ISpeechRequestException;
import org.evvotor.exception.ISpeechResponseException;
import text.morph.analyzer.Morpheme;
import text.morph.analyzer.MorphemeReading;
import text.morph.analyzer.MorphologicalAnalyzer;

public class ExampleActivity extends AppCompatActivity implements MenuItem.OnMenuItemClickListener {
    /**
     * Null when the intent has no extras or no array; onCreate and onMenuItemClick both check it
     * before use.
     */
    private String[] exampleStrings = null;
    /**
     * Stays 0, meaning sentence first, when the extra is missing, since getInt returns 0 then and
     * the field defaults to 0.
     */
    private int exampleType;
    private TextView meaningView;
    private FuriganaView furiganaView;
    private LinearLayout analyserContainer;
    private TextView exampleSentenceView;
    /**
     * Created by the first speaker tap and reused afterwards.
     */
    SpeechSynthesizer speechPlayer;
    AdView adView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);


        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        this.furiganaView = findViewById(R.id.sentence);
        this.meaningView = findViewById(R.id.sentence_meaning);
        this.analyserContainer = findViewById(R.id.analyser_container);
        this.exampleSentenceView = findViewById(R.id.txt_example_sentence);

        final Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            exampleStrings = bundle.getStringArray("EXTRA_EXAMPLE_STRING");
            exampleType = bundle.getInt("EXTRA_EXAMPLE_TYPE");
        }

        // With fewer than two strings the sentence, meaning and breakdown views stay as the layout
        // sets them, and only the ad is loaded.
        if (exampleStrings != null && exampleStrings.length >= 2) {
            // Example: type 0 with {"猫がいる", "There is a cat"} shows "There is a cat" as the
            // meaning and analyses "猫がいる"; type 1 with the pair reversed gives the same screen.
            String example_meaning = exampleType == 0 ? exampleStrings[1] : exampleStrings[0];
            String example_sentence = exampleType == 0 ? exampleStrings[0] : exampleStrings[1];

            this.meaningView.setText(example_meaning);


            //analyse hiragana
            String formatted = "";
            // The "※" marks are removed and surrounding spaces trimmed before analysis;
            // onMenuItemClick does the same before speaking.
            List<Morpheme> parsedWords = MorphologicalAnalyzer.analyze(example_sentence.replace("※", "").trim());
            for (Morpheme parsedWord : parsedWords) {
                // Null tokens are left out of both the markup and the breakdown.
                if (parsedWord == null) continue;

                MorphemeReading furiWord = new MorphemeReading(parsedWord);
                // The reading goes to romaji and back, so whatever kana the analyzer returns comes
                // out as hiragana for both the furigana and the database lookup.
                String hiragana = RomanizationEnum.Hepburn.toHiragana(RomanizationEnum.Hepburn.toRomaji(furiWord.reading));

                // Tokens with kanji become "{surface;reading}", for example "{猫;ねこ}" when the
                // reading is ねこ; other tokens are appended as they are. FuriganaView.setupText
                // reads this markup at the end.
                formatted += NoteUtils.containsKanji(parsedWord.surface) ? "{" + parsedWord.surface + ";" + hiragana + "}" : parsedWord.surface;


                // Tokens containing the mark, "、", "。" or "-" still go into the furigana text but
                // get no row in the breakdown.
                if (!parsedWord.surface.contains("※") && !parsedWord.surface.contains("、") && !parsedWord.surface.contains("。") && !parsedWord.surface.contains("-")) {
                    // Looked up by both surface and hiragana reading, one database query per token
                    // while onCreate runs.
                    final japanese_vietnamese currentValue = JapaneseVietnameseDbManager.getInstance(this).findWord(parsedWord.surface, hiragana);
                    // Inflated without attaching; addView below attaches it once it is filled.
                    View rootView = LayoutInflater.from(this).inflate(R.layout.resultlist, analyserContainer, false);
                    // Only a database hit on a token with kana or kanji gives a full, tappable
                    // row; every other token falls back to a part-of-speech row.
                    if (currentValue != null && NoteUtils.containsKanaOrKanji(parsedWord.surface)) {
                        TextView wordView = rootView.findViewById(R.id.word);
                        wordView.setText(currentValue.getWord());
                        TextView kanaView = rootView.findViewById(R.id.kana);
                        kanaView.setText(currentValue.getReading());
                        TextView descriptionView = rootView.findViewById(R.id.description);
                        descriptionView.setText(currentValue.getMeaning());
                        rootView.setOnClickListener(new WordRowClickListener(this, currentValue));
                    } else {
                        TextView wordView = rootView.findViewById(R.id.word);
                        wordView.setText(parsedWord.surface);

                        String typeString = "";
                        String type = parsedWord.partOfSpeech;
                        if (type != null && !type.isEmpty()) {
                            // First match wins, so "助動詞" is tested before "動詞", which it contains;
                            // a type matching none leaves the label empty.
                            if (type.contains("助動詞")) typeString = "Trợ động từ";
                            else if (type.contains("連体詞")) typeString = "Từ nối";
                            else if (type.contains("形容詞")) typeString = "Tính từ";
                            else if (type.contains("接続詞")) typeString = "Liên từ";
                            else if (type.contains("感動詞")) typeString = "Thán từ";
                            else if (type.contains("助詞")) typeString = "Trợ từ";
                            else if (type.contains("名詞")) typeString = "Danh từ";
                            else if (type.contains("副詞")) typeString = "Phó từ";
                            else if (type.contains("動詞")) typeString = "Động từ";
                            else if (type.contains("記号")) typeString = "Ký hiệu";
                        }
                        TextView descriptionView = rootView.findViewById(R.id.description);
                        descriptionView.setText(typeString);

                        // INVISIBLE rather than GONE keeps these views' space, so fallback rows
                        // line up with full rows; these rows get no click listener.
                        rootView.findViewById(R.id.kana).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
                    }

                    analyserContainer.addView(rootView);
                }
            }

            // Uses the paint of exampleSentenceView so the furigana text is drawn with that view's
            // size and style.
            this.furiganaView.setupText(this.exampleSentenceView.getPaint(), formatted, 0, 0);
        }

        // The ad is requested even when there is no example to show.
        this.adView = (AdView) findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_example, menu);
        final MenuItem item = menu.findItem(R.id.menu_speaker);
        if (item != null) {
            // The activity handles the speaker item itself through onMenuItemClick.
            item.setOnMenuItemClickListener(this);
        }
        // Returning true makes the menu show.
        return true;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_speaker) {

            // Both strings must be present and non-empty, though only the sentence is spoken.
            if (exampleStrings == null || exampleStrings.length < 2 || exampleStrings[0] == null || exampleStrings[0].isEmpty() || exampleStrings[1] == null || exampleStrings[1].isEmpty()) {
                return false;
            }

            // Same order rule as onCreate: type 0 speaks the first string, any other type the
            // second.
            String cutString = exampleType == 0 ? exampleStrings[0] : exampleStrings[1];

            if (cutString == null) return false;

            cutString = cutString.replace("※", "").trim();
            // Checked before the synthesizer is created, so an offline tap never builds it.
            if (!NoteUtils.isNetworkAvailable(this)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_title_message);
                builder.setMessage(R.string.connection_require);
                builder.setPositiveButton(R.string.dialog_button_ok, null);
                builder.show();
                return false;
            }
            if (this.speechPlayer == null)
                this.speechPlayer = NoteUtils.initSpeech(this);
            // Without a valid API key initSpeech has shown its message and nothing is spoken.
            if (this.speechPlayer == null)
                return false;

            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

            // Voice comes from the "voice" preference, "jpjapanesefemale" when unset, and is
            // applied on every tap so a changed setting takes effect with the existing player.
            final String voicetag = settings.getString("voice", "jpjapanesefemale");

            final String ttstext = cutString;
            speechPlayer.setVoice(voicetag);
            if (ttstext != null) {
                try {
                    // A sentence made only of "※" marks is empty after cleanup and is not spoken.
                    if (!"".equals(ttstext)) {
                        this.speechPlayer.speak(ttstext);
                    }
                } catch (final ISpeechRequestException e) {
                    // Request errors are logged; response errors are dropped.
                    Crashlytics.logException(e);
                } catch (final ISpeechResponseException e) {
                    // ignored
                }
            }
        }

        // Always false, so the item is also passed on to onOptionsItemSelected, which ignores this
        // id.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens MeaningActivity for the matched database entry, passed under "ENTRY_BASE"; putExtra
     * accepts it because the entry type is Serializable or Parcelable.
     */
    static final class WordRowClickListener implements View.OnClickListener {

        WordRowClickListener(ExampleActivity activity, japanese_vietnamese currentValue) {
            this.activity = activity;
            this.currentValue = currentValue;
        }

        final ExampleActivity activity;
        final japanese_vietnamese currentValue;

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(this.activity, MeaningActivity.class);
            intent.putExtra("ENTRY_BASE", this.currentValue);
            this.activity.startActivity(intent);
        }
    }
}
