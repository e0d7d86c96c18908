/*
 * Opens the word, kanji and example pages directly with intents built from the bundled
 * dictionaries, then works their menus, note dialog and drawing. The static helpers for opening
 * pages, answering the note dialog and building a menu are also called from ListScreensTest and
 * SpeechTest, so changes to them reach those tests too. Drawing is checked by passing an anonymous
 * Canvas subclass to draw and counting or recording its drawPath and drawText calls instead of
 * reading pixels.
 */
package info.hoang8f.jdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eftimoff.androipathview.PathView;

import info.hoang8f.jdict.activities.ExampleActivity;
import info.hoang8f.jdict.activities.KanjiMeaningActivity;
import info.hoang8f.jdict.activities.MeaningActivity;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.util.JapaneseVietnameseDbManager;
import info.hoang8f.jdict.util.KanjiDbManager;
import info.hoang8f.jdict.util.NoteUtils;
import info.hoang8f.jdict.view.FuriganaView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void install() {
        AppDriver.install();
    }

    /**
     * Passes the entry at index 1 of the romaji search as the ENTRY_BASE extra; index 1 does not
     * exist, and the call throws, if the search returns fewer than two items.
     */
    static MeaningActivity openWord(String romaji) {
        EntryBase entry = (EntryBase) JapaneseVietnameseDbManager.getInstance(RuntimeEnvironment.getApplication())
                .searchByRomaji(romaji).get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeaningActivity.class).putExtra("ENTRY_BASE", entry);
        return Robolectric.buildActivity(MeaningActivity.class, intent).setup().get();
    }

    /**
     * Uses the first searchKanji match as the "kanji" extra; throws if the kanji is not found.
     */
    static KanjiMeaningActivity openKanji(String kanji) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KanjiMeaningActivity.class)
                .putExtra("kanji", KanjiDbManager.getInstance(RuntimeEnvironment.getApplication()).searchKanji(kanji).get(0));
        return Robolectric.buildActivity(KanjiMeaningActivity.class, intent).setup().get();
    }

    /** Enters text in the note dialog the page shows, and saves it. */
    static void answerNoteDialog(String text) {
        // Works on whatever alert dialog was shown last, so it must follow the action that opens
        // the note dialog; saving an empty text clears the note, as
        // noteIsAddedEditedAndClearedOnTheWordPage shows.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_note_content)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(10);
    }

    static Menu menu(android.app.Activity activity) {
        // A RoboMenu filled by onCreateOptionsMenu lets tests fetch items by id and pass them to
        // onMenuItemClick without a toolbar.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void wordPageListsExamplesAndRelatedKanjiThatOpenTheirPages() {
        MeaningActivity page = openWord("gakusei");
        LinearLayout examples = page.findViewById(R.id.example_container);
        LinearLayout kanji = page.findViewById(R.id.kanji_container);
        // 学生 has one example and its two kanji 学 and 生, which fill their containers
        // asynchronously.
        AppDriver.waitFor(() -> examples.getChildCount() == 1 && kanji.getChildCount() == 2);
        assertEquals(List.of("私は学生です。", "Tôi là học sinh."), AppDriver.texts(examples.getChildAt(0)));
        // Only the component of the next started intent is checked; ExampleActivity itself is not
        // built here.
        examples.getChildAt(0).performClick();
        assertEquals(ExampleActivity.class.getName(), org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("生", ((TextView) kanji.getChildAt(1).findViewById(R.id.kanji_word)).getText().toString());
        kanji.getChildAt(1).performClick();
        KanjiMeaningActivity kanjiPage = AppDriver.nextActivity(page, KanjiMeaningActivity.class);
        assertEquals("SINH", ((TextView) kanjiPage.findViewById(R.id.hanviet)).getText().toString());
    }

    @Test
    public void starAddsTheWordToFavouritesAndASecondTapRemovesIt() {
        MeaningActivity page = openWord("sensei");
        Menu menu = menu(page);
        // The star toggles: the first tap adds 先生 to favourites, the second removes it.
        page.onMenuItemClick(menu.findItem(R.id.menu_star));
        assertTrue(NoteUtils.existsInHistory(page, "先生"));
        page.onMenuItemClick(menu.findItem(R.id.menu_star));
        assertFalse(NoteUtils.existsInHistory(page, "先生"));
    }

    @Test
    public void noteIsAddedEditedAndClearedOnTheWordPage() {
        MeaningActivity page = openWord("nihongo");
        TextView note = page.findViewById(R.id.txt_ownnote_content);
        // Each tap on the note text opens the dialog again; saving an empty text brings back the
        // click_add_note_action placeholder.
        note.performClick();
        answerNoteDialog("học mỗi ngày");
        assertEquals("học mỗi ngày", note.getText().toString());
        note.performClick();
        answerNoteDialog("học chăm chỉ");
        assertEquals("học chăm chỉ", note.getText().toString());
        note.performClick();
        answerNoteDialog("");
        assertEquals(page.getString(R.string.click_add_note_action), note.getText().toString());
    }

    @Test
    public void kanjiPageShowsItsFieldsStrokesAndNote() {
        KanjiMeaningActivity page = openKanji("十");
        assertEquals("THẬP", ((TextView) page.findViewById(R.id.hanviet)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.strokeCount)).getText().toString());
        PathView strokes = page.findViewById(R.id.kanjivg);
        ((ToggleButton) page.findViewById(R.id.stroke_guide)).setChecked(true);
        // One path per stroke of the kanji's data, and one guide number per stroke start.
        final int[] drawn = new int[2];
        // The PathView needs a size before draw; 十 shows a stroke count of 2, so with the guide
        // toggle on two paths and two guide numbers are expected.
        strokes.layout(0, 0, 218, 218);
        // Counters live in an array because the anonymous Canvas can only capture effectively
        // final locals; index 0 counts paths and index 1 counts texts.
        strokes.draw(new Canvas(Bitmap.createBitmap(218, 218, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(android.graphics.Path path, Paint paint) {
                drawn[0]++;
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn[1]++;
            }
        });
        assertEquals(2, drawn[0]);
        assertEquals(2, drawn[1]);
        // The menu is rebuilt for each click; write-note opens the dialog that answerNoteDialog
        // fills.
        page.onMenuItemClick(menu(page).findItem(R.id.menu_write_note));
        answerNoteDialog("mười");
        assertEquals("mười", ((TextView) page.findViewById(R.id.tv_kanji_note)).getText().toString());
        page.onMenuItemClick(menu(page).findItem(R.id.menu_star));
        assertTrue(NoteUtils.existsInHistory(page, "十"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void examplePageDrawsFuriganaAndItsWordsOpenTheirPages() {
        // The example activity gets the sentence and its meaning as a two-element array with type
        // 0; native graphics mode gives Paint real text sizes, ascent and descent for the bounds
        // check below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                .putExtra("EXTRA_EXAMPLE_STRING", new String[]{"私は学生です。", "Tôi là học sinh."})
                .putExtra("EXTRA_EXAMPLE_TYPE", 0);
        ExampleActivity page = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        assertEquals("Tôi là học sinh.", ((TextView) page.findViewById(R.id.sentence_meaning)).getText().toString());

        FuriganaView sentence = page.findViewById(R.id.sentence);
        // Exact width and unspecified height let the view choose the height that each drawText
        // call is checked against.
        sentence.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final List<String> drawn = new ArrayList<>();
        final List<Float> sizes = new ArrayList<>();
        sentence.draw(new Canvas(Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
                sizes.add(paint.getTextSize());
                // Each text lies whole within the height the view measured.
                assertTrue(text, x >= 0 && y + paint.ascent() >= 0 && y + paint.descent() <= sentence.getMeasuredHeight());
            }
        });
        // Base text, then the readings of its words in the half-size paint.
        assertEquals(List.of("私", "は", "学生", "で", "す", "。", "わたし", "がくせい"), drawn);
        // The reading's text size must be half that of its base word, within 0.01.
        assertEquals(sizes.get(drawn.indexOf("学生")) / 2, sizes.get(drawn.indexOf("がくせい")), 0.01);

        LinearLayout words = page.findViewById(R.id.analyser_container);
        // Keeps the analyser row whose first text is 学生; if none matches, it stays null and the
        // next line fails.
        View studentRow = null;
        for (int i = 0; i < words.getChildCount(); i++) {
            if (AppDriver.texts(words.getChildAt(i)).get(0).equals("学生")) {
                studentRow = words.getChildAt(i);
            }
        }
        assertEquals("がくせい", ((TextView) studentRow.findViewById(R.id.kana)).getText().toString());
        studentRow.performClick();
        MeaningActivity wordPage = AppDriver.nextActivity(page, MeaningActivity.class);
        assertEquals("学生", ((TextView) wordPage.findViewById(R.id.txt_word)).getText().toString());
    }

    @Test
    public void examplePageWithoutASentenceLaysOutEmpty() {
        // Built without extras, so there is no sentence and the view must measure to zero height.
        ExampleActivity page = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        FuriganaView sentence = page.findViewById(R.id.sentence);
        sentence.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(0, sentence.getMeasuredHeight());
    }
}
