/*
 * Checks the speech features when no API key is present: the word page's speaker action shows an
 * invalid-key toast, and RecognizerManager refuses to build. It also checks that the
 * iSpeechFramework activity picks its dialog from the integer "type" extra. framework builds that
 * activity with a type plus the prompt image address and size extras "iu", "w" and "h".
 */
package info.hoang8f.jdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import info.hoang8f.jdict.activities.MeaningActivity;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.util.VietJapaneseDictionary;

import java.util.Arrays;
import java.util.List;

import org.evvotor.LoadingDialog;
import org.evvotor.RecognizerManager;
import org.evvotor.core.PromptDialog;
import org.evvotor.core.SpeechRecognizerDialog;
import org.evvotor.exception.ISpeechUnknownException;
import org.evvotor.iSpeechFramework;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    @Before
    public void install() {
        AppDriver.install();
    }

    private static iSpeechFramework framework(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), iSpeechFramework.class).putExtra("type", type)
                .putExtra("iu", "http://127.0.0.1:1/prompt.png").putExtra("w", 40).putExtra("h", 20);
        return Robolectric.buildActivity(iSpeechFramework.class, intent).setup().get();
    }

    @Test
    public void speakerWithoutAnApiKeyShowsTheKeyMessageAndSpeaksNothing() {
        MeaningActivity page = PagesTest.openWord("sensei");
        page.onMenuItemClick(PagesTest.menu(page).findItem(R.id.menu_speaker));
        // The key check fails before any TextToSpeech instance is created.
        assertEquals("ERROR: Invalid API key", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void speakerOnAVietnameseWordOffersItsQuotedWordsThenStopsAtTheKey() {
        // Index 1 of the Vietnamese search for học is the word học, whose meaning quotes 学ぶ and
        // 勉強する; the speaker offers those quoted words as choices.
        EntryBase entry = (EntryBase) VietJapaneseDictionary.getInstance(RuntimeEnvironment.getApplication()).searchWords("học").get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeaningActivity.class).putExtra("ENTRY_BASE", entry);
        MeaningActivity page = Robolectric.buildActivity(MeaningActivity.class, intent).setup().get();
        page.onMenuItemClick(PagesTest.menu(page).findItem(R.id.menu_speaker));
        // The choice dialog appears asynchronously, so the test waits for it.
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(List.of("学ぶ", "勉強する"), Arrays.asList(choice.getItems()));
        // Picking a word still reaches the key check and shows the same toast.
        choice.clickOnItem(1);
        assertEquals("ERROR: Invalid API key", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recognizerManagerRefusesAMissingKey() {
        // getInstance must throw ISpeechUnknownException; fail() catches the case where it returns
        // normally.
        try {
            RecognizerManager.getInstance(RuntimeEnvironment.getApplication());
            fail();
        } catch (ISpeechUnknownException expected) {
            // no key ships with the app
        }
    }

    @Test
    public void frameworkShowsTheDialogOfEachType() {
        // Type -1 finishes at once; 0 adds the recognizer fragment under its tag; 1, 2 and 3 show
        // a PromptDialog, a listening SpeechRecognizerDialog and a LoadingDialog.
        assertTrue(framework(-1).isFinishing());
        iSpeechFramework recognizer = framework(0);
        assertNotNull(recognizer.getSupportFragmentManager().findFragmentByTag("fragment_recognizer_dialog"));
        framework(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog);
        framework(2);
        Dialog listening = ShadowDialog.getLatestDialog();
        assertTrue(listening instanceof SpeechRecognizerDialog);
        assertTrue(listening.isShowing());
        framework(3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
    }

    @Test
    public void loadingDialogCancelDismissesItAndClosesItsScreen() {
        iSpeechFramework screen = framework(3);
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The cancel button is found by position, the third child of the first child of the dialog
        // content, so any change to LoadingDialog's layout breaks this lookup.
        android.view.ViewGroup content = (android.view.ViewGroup) dialog.findViewById(android.R.id.content);
        Button cancel = (Button) ((LinearLayout) content.getChildAt(0)).getChildAt(2);
        cancel.performClick();
        AppDriver.idleFor(10);
        assertTrue(!dialog.isShowing());
        assertTrue(screen.isFinishing());
    }
}
