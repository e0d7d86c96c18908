/*
 * Shows one dictionary entry passed in the intent and gathers the features around it. Those
 * features are the word, its reading and a formatted meaning; a published English translation from
 * Firebase; examples and related kanji loaded by background tasks; a personal note; user
 * contributions with voting, editing and deletion; a favorite star; and speech. onCreate wires the
 * views and listeners and attaches a live contributions listener, which onDestroy detaches, while
 * onResume re-reads the signed-in user and recomputes the contribute panel. The editing flag and
 * selectedContribute are shared: choosing Edit in a contribution's menu sets them, and the submit
 * button's edit branch consumes and clears them.
 */
package info.hoang8f.jdict.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.adapter.ContributeAdapter;
import info.hoang8f.jdict.adapter.ContributeListener;
import info.hoang8f.jdict.models.Contribute;
import info.hoang8f.jdict.models.EnglishTranslation;
import info.hoang8f.jdict.models.Note;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.provider.CompletionListener;
import info.hoang8f.jdict.provider.FavoriteContract;
import info.hoang8f.jdict.provider.FirebaseDbHelper;
import info.hoang8f.jdict.util.Convert;
import info.hoang8f.jdict.util.DateUtils;
import info.hoang8f.jdict.util.DoneCallback;
import info.hoang8f.jdict.util.NoteUtils;
import info.hoang8f.jdict.util.TextCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.evvotor.SpeechSynthesizer;
import org.evvotor.exception.ISpeechRequestException;
import org.evvotor.exception.ISpeechResponseException;

public class MeaningActivity extends AppCompatActivity implements MenuItem.OnMenuItemClickListener {
  /**
   * True when the word is in the stored favorites; set in onCreateOptionsMenu from
   * NoteUtils.existsInHistory and flipped after each star tap.
   */
  boolean starred;
  /**
   * Entry read from the "ENTRY_BASE" extra; most methods below dereference it without a null
   * check.
   */
  EntryBase entry;
  /**
   * Signed-in Firebase user or null; null blocks submitting, editing and voting, and onResume
   * refreshes it.
   */
  FirebaseUser user;
  AdView adView;
  private TextView wordView;
  private TextView kanaView;
  private TextView meaningView;
  TextView translationView;
  private Button submitButton;
  EditText contributeInput;
  LinearLayout exampleContainer;
  LinearLayout kanjiContainer;
  private RecyclerView contributesList;
  private TextView ownNoteView;
  /**
   * True from choosing Edit on an own contribution until the submit button's single read returns
   * or is cancelled; while true, updateContributeVisibility hides the input panel instead of
   * querying.
   */
  boolean editing = false;
  /**
   * The user's own contribution picked from the action dialog; the edit submit looks up its
   * Firebase child by its word.
   */
  Contribute selectedContribute;
  ContributeAdapter contributesAdapter;
  /**
   * Reused by the live listener, which clears and refills it on every change before handing it to
   * the adapter.
   */
  ArrayList<Contribute> contributes;
  /**
   * Kept so onDestroy can detach contributesListener from the same query.
   */
  private Query contributesQuery;
  DatabaseReference databaseRef;
  /**
   * Latest note lookup for this entry; both the click listener and refreshNote overwrite it.
   */
  Note note;
  /**
   * Created lazily on the first speak call that has network.
   */
  SpeechSynthesizer speechEngine;

  private View.OnClickListener noteClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The note is looked up again on each click, so the dialog label and prefilled text match
      // what is stored now.
      note = NoteUtils.findNote(MeaningActivity.this, entry.getId().intValue(), entry.getKind());
      // show input dialog
      String actionString = getString(note != null ? R.string.update_note: R.string.add_new_note);
      String message = note == null?"":note.getNote();
      NoteUtils.showNoteDialog(MeaningActivity.this, actionString, message, new TextCallback() {
        @Override
        public void onText(String text) {
            // Non-empty text saves or updates; empty text deletes an existing note; empty text
            // with no note only refreshes the view.
            if (text.length() > 0) {
                if (note != null) {
                    // An existing note keeps its word and remote key; the current time is passed
                    // as its update time.
                    NoteUtils.saveWordToCloud(MeaningActivity.this, user, note.getWord(), text, note.getFirebaseId(), DateUtils.formatDate(new Date()), noteChangeListener);
                } else {
                    // A new note is built from the entry and the text; noteChangeListener
                    // refreshes the view once the save reports done.
                    NoteUtils.saveNote(MeaningActivity.this, user, Note.fromEntry(entry, text), noteChangeListener);
                    refreshNote();
                }
            } else {
                if (note != null) {
                    // delete current note
                    NoteUtils.deleteNote(MeaningActivity.this, user, note, noteChangeListener);
                }
            }
            // Shows the current local state at once; noteChangeListener refreshes again when the
            // save or delete completes.
            refreshNote();
        }
      });
    }
  };

  /**
   * Passed to every note save and delete so the note text follows the result.
   */
  DoneCallback noteChangeListener = new DoneCallback() {
    @Override public void onDone() {
      refreshNote();
    }
  };

  /**
   * Static so the anonymous listeners can call it with the activity as context; shows a long toast
   * with a fixed hint.
   */
  public static void showContributeHint(Context context) {
    Toast.makeText(context, "Nhập nội dung để gửi đóng góp cho chúng tôi", Toast.LENGTH_LONG).show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    // Orientation is locked to portrait unless the "rotation" preference is on; it defaults to
    // off.
    if (!mPreferences.getBoolean("rotation", false)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    setContentView(R.layout.activity_result);
    wordView = (TextView) findViewById(R.id.txt_word);
    kanaView = (TextView) findViewById(R.id.txt_kana);
    meaningView = (TextView) findViewById(R.id.txt_word_meaning);
    translationView = (TextView) findViewById(R.id.auto_translation);
    exampleContainer = (LinearLayout) findViewById(R.id.example_container);
    kanjiContainer = (LinearLayout) findViewById(R.id.kanji_container);
    submitButton = (Button) findViewById(R.id.bt_submit_contribute);
    contributeInput = (EditText) findViewById(R.id.edt_word_contribute);
    contributesList = (RecyclerView) findViewById(R.id.rv_contributes);
    ownNoteView = (TextView) findViewById(R.id.txt_ownnote_content);
    // Tapping the note text opens the add or update note dialog.
    ownNoteView.setOnClickListener(noteClickListener);

    // Contribution init
    contributesList.setLayoutManager(new LinearLayoutManager(this));
    contributesList.addItemDecoration(
        new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    ActionBar actionbar = getSupportActionBar();
    actionbar.setHomeButtonEnabled(true);
    actionbar.setDisplayHomeAsUpEnabled(true);

    // When the extra is missing, the header, meaning, translation and background tasks are all
    // skipped.
    entry = getIntent().getParcelableExtra("ENTRY_BASE");
    if (entry != null) {
      getSupportActionBar().setTitle(entry.getWord());
      String meaning = entry.getMeaning();
      wordView.setText(entry.getWord());
      if (entry.hasReading()) {
        kanaView.setVisibility(View.VISIBLE);
        // The reading is wrapped in corner brackets, e.g. reading たべる is shown as 「たべる」.
        kanaView.setText("「" + entry.getReading() + "」");
      } else {
        kanaView.setVisibility(View.GONE);
      }

      // The translation is looked up only for kind 0 entries whose word has no Vietnamese
      // characters, using the word itself as the child key.
      if (entry.getKind() == 0 &&
              !NoteUtils.containsVietnamese(entry.getWord())) {
        FirebaseDbHelper.getInstance()
                .childRef(FirebaseDbHelper.ENGLISH_TRANSLATIONS)
                .child(entry.getWord())
                .addValueEventListener(new ValueEventListener() {
                  @Override
                  public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                      EnglishTranslation translation = dataSnapshot.getValue(EnglishTranslation.class);
                      // Only published translations are shown; an unpublished one leaves the view
                      // unchanged, and a missing one records the word under a Crashlytics key.
                      if (translation != null && translation.isPublish()) {
                        translationView.setVisibility(View.VISIBLE);
                        String translatedContent = translation.getContent_translated();
                        if (translatedContent != null && !translatedContent.isEmpty()) {
                          // A fixed label is appended on its own line after the translated text.
                          translationView.setText(translatedContent + " \n--- Dịch tự động ---");
                        }
                      } else if (translation == null) {
                        Crashlytics.setString("Translation Missing", entry.getWord());
                      }
                    } catch (Exception ex) {
                      Crashlytics.logException(ex);
                    }
                  }

                  @Override
                  public void onCancelled(DatabaseError cancel) {
                  }
                });
      }

      // Asterisks are removed, then the text is split into lines, and each trimmed line goes
      // through Convert.translate and is rejoined with "\n" with no trailing newline. Before
      // translation, "*a \n b" becomes "a" and "b", joined as "a\nb".
      String[] paraMeaning = meaning.replace("*", "").split("\n");

      if (paraMeaning != null) {
        meaning = "";
        for (int i = 0; i < paraMeaning.length; i++) {
          meaning = meaning + Convert.translate(paraMeaning[i].trim());
          if (i != paraMeaning.length - 1) {
            meaning = meaning + "\n";
          }
        }
      }

      SpannableString boldString = new SpannableString(meaning);
      // Every run from a ☆ marker up to the next newline gets the word-type color. For
      // "☆noun\nfood\n☆verb", the spans are [0,5) and then [11,16), the last one running to the
      // end of the text.
      int firstHIndexOf = meaning.indexOf("☆");
      int startIndex = firstHIndexOf; // Index of the search key.

      while (startIndex >= 0) {
        // Get the end index of the search key instance.
        int endIndex = meaning.indexOf("\n", startIndex + 1);

        // After the last newline indexOf gives -1, and the span runs to the end of the text.
        if (endIndex < 0) {
          endIndex = meaning.length();
        }

        // Color the text between the start and end.
        boldString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.meaning_word_type)), startIndex,
            endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Get the next index.
        startIndex = meaning.indexOf("☆", startIndex + 1);
      }
      meaningView.setText(boldString);

      ExampleLoadTask exampleLoadTask = new ExampleLoadTask(this);
      RelatedKanjiLoadTask relatedLoadTask = new RelatedKanjiLoadTask(this);

      // On HONEYCOMB and later, the thread pool executor lets both tasks run in parallel instead
      // of one after the other on the serial default executor.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        exampleLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        relatedLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } else {
        exampleLoadTask.execute();
        relatedLoadTask.execute();
      }
    }

    // The ad is requested whether or not an entry was found.
    adView = (AdView) findViewById(R.id.adview);
    AdRequest adRequest = new AdRequest.Builder()
        .build();

    adView.loadAd(adRequest);

    user = FirebaseAuth.getInstance().getCurrentUser();
    // The adapter receives the same user; onResume hands it the refreshed one.
    contributesAdapter = new ContributeAdapter(user);
    contributesList.setAdapter(contributesAdapter);

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Submitting does nothing when signed out; the login prompt is shown in that state
        // instead.
        if (user == null) return;

        // Edit mode reads the contribution node once, keyed by the selected contribution's word.
        if (editing) {
          final DatabaseReference contributeRef =
              FirebaseDbHelper.getInstance().getContributionsRef().child(selectedContribute.getWord());

          contributeRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
              // If the node exists, non-empty input overwrites contributed_content and sets
              // created_at to now, and the updated object is added back to the adapter, which
              // dropped it when Edit was chosen. Empty input removes the contribution and shows
              // the hint.
              if (dataSnapshot.exists()) {
                if (contributeInput.getText().length() > 0) {
                  Date updatedAt = new Date();
                  dataSnapshot.child("contributed_content").getRef().setValue(contributeInput.getText().toString());
                  dataSnapshot.child("created_at").getRef().setValue(DateUtils.formatDate(updatedAt));
                  selectedContribute.setTranslation(contributeInput.getText().toString());
                  selectedContribute.setDate(updatedAt);
                  contributesAdapter.addContribution(selectedContribute);
                } else {
                  FirebaseDbHelper.removeContribution(selectedContribute);
                  showContributeHint(MeaningActivity.this);
                }
              }
              // This runs while editing is still true, so updateContributeVisibility takes its
              // hide branch before the flag is cleared.
              updateContributeVisibility(FirebaseDbHelper.getInstance().getContributionsRef());
              editing = false;
              contributeRef.removeEventListener(this);
            }

            @Override public void onCancelled(DatabaseError cancel) {
              // A cancelled read clears edit mode without touching the panel.
              editing = false;
            }
          });
        } else if (contributeInput.getText().length() > 0) {
          // A new contribution sends the word, id, original meaning and input text; on completion
          // the input is cleared and the panel is recomputed.
          FirebaseDbHelper.getInstance()
                  .submitContribution(user,
                        entry.getWord(),
                        entry.getId(),
                        entry.getMeaning(),
                        contributeInput.getText().toString(),
                        new CompletionListener() {
                    @Override
                    public void onComplete() {
                      contributeInput.setText("");
                      updateContributeVisibility(FirebaseDbHelper.getInstance().getContributionsRef());
                    }
                  });
        } else {
          // Empty input outside edit mode only shows the hint.
          showContributeHint(MeaningActivity.this);
        }
      }
    });

    contributesAdapter.setListener(new ContributeListener() {
      @Override public void onContributeClick(final Contribute contribute) {
        // Signed-out taps only show a login toast.
        if (user == null) {
          Toast.makeText(MeaningActivity.this, R.string.notify_login_to_perform_action,
              Toast.LENGTH_LONG).show();
          return;
        }

        // Only marked contributions, the ones whose contributed_user matches the current user,
        // open the Edit/Delete menu.
        if (contribute.isMarked()) {
          selectedContribute = contribute;
          final CharSequence[] items = { getResources().getString(R.string.edit), getResources().getString(R.string.delete) };
          AlertDialog.Builder builder = new AlertDialog.Builder(MeaningActivity.this);
          builder.setTitle(getResources().getString(R.string.select_action));
          builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
              // Edit (index 0) hides the contribution from the list, enters edit mode, shows the
              // panel and prefills the input with its current translation.
              if (item == 0){
                  contributesAdapter.removeContribution(selectedContribute);
                  editing = true;
                  contributeInput.setText("");
                  findViewById(R.id.rl_user_contribute_layout).setVisibility(View.VISIBLE);
                  contributeInput.setText(selectedContribute.getTranslation());
              } else {
                  // Delete removes the node remotely and from the adapter, then recomputes the
                  // panel.
                  FirebaseDbHelper.removeContribution(contribute);
                  contributesAdapter.removeContribution(selectedContribute);
                  updateContributeVisibility(FirebaseDbHelper.getInstance().getContributionsRef());
              }
            }
          });
          AlertDialog alert = builder.create();
          alert.show();
        }
      }

      @Override public void onLikeClick(final Contribute contribute) {
        if (user != null) {
          // true records an upvote and false a downvote; both require a signed-in user.
          FirebaseDbHelper.getInstance().voteContribution(user, contribute, true);
        } else {
          Toast.makeText(MeaningActivity.this, R.string.notify_login_to_upvote,
              Toast.LENGTH_LONG).show();
        }
      }

      @Override public void onDislikeClick(final Contribute contribute) {
        if (user != null) {
          FirebaseDbHelper.getInstance().voteContribution(user, contribute, false);
        } else {
          Toast.makeText(MeaningActivity.this, R.string.notify_login_to_downvote,
              Toast.LENGTH_LONG).show();
        }
      }
    });

    // Captured once, so contribution marking in the live listener uses the user from onCreate, not
    // the one refreshed in onResume.
    final FirebaseUser currentUser = user;
    if (contributes == null) {
      contributes = new ArrayList<>();
    }

    final EntryBase queryEntry = entry;

    databaseRef = FirebaseDbHelper.getInstance().getContributionsRef();
    // startAt and endAt with the same value give an exact match on the word child.
    contributesQuery = databaseRef.orderByChild("word").startAt(queryEntry.getWord()).endAt(queryEntry.getWord());
    contributesListener = new ValueEventListener() {
      @Override public void onDataChange(DataSnapshot dataSnapshot) {
        // The list is rebuilt from scratch on every change.
        contributes.clear();
        if (dataSnapshot.exists()) {
          for (DataSnapshot child : dataSnapshot.getChildren()) {
            if (child.exists()) {
              long upvote = child.child("upvote").getValue(Long.class);
              long downvote = child.child("downvote").getValue(Long.class);
              // Contributions with a net score of -3 or lower are hidden. For example, 1 up and 4
              // down gives -3 and is dropped, while 1 up and 3 down gives -2 and is kept.
              if (upvote - downvote > -3) {
                Contribute contribute = new Contribute(child.getKey(),
                        child.child("word").getValue(String.class),
                        child.child("original_content").getValue(String.class),
                        child.child("contributed_content").getValue(String.class),
                        child.child("username").getValue(String.class),
                        upvote,
                        downvote,
                        DateUtils.parseDate(child.child("created_at").getValue(String.class)));
                // Marked only when contributed_user equals the current uid; it stays false when
                // signed out.
                if (currentUser != null) {
                  contribute.setMarked(child.child("contributed_user")
                          .getValue(String.class)
                          .equals(currentUser.getUid()));
                }
                contributes.add(contribute);
              }
            }
          }
        }

        // The panel visibility is recomputed before the adapter gets the new list.
        updateContributeVisibility(databaseRef);
        contributesAdapter.setContributions(contributes);
      }

      @Override public void onCancelled(DatabaseError cancel) {
      }
    };

    // Attached only after the listener is built; onDestroy detaches it through the stored field.
    contributesQuery.addValueEventListener(this.contributesListener);
    // Initial note display for this entry.
    refreshNote();

  }

  /**
   * Holds the live contributions listener so it can be detached in onDestroy.
   */
  private ValueEventListener contributesListener;

  ////////////////////////////////////////////////////////////////////////
  // Note
  final void refreshNote() {
    // Looked up by the entry id as an int and by its kind; with no note, a placeholder prompt is
    // shown instead.
    note = NoteUtils.findNote(MeaningActivity.this, entry.getId().intValue(), entry.getKind());

    if (note != null) {
      ownNoteView.setText(note.getNote());
    } else {
      ownNoteView.setText(getString(R.string.click_add_note_action));
    }
  }

  ////////////////////////////////////////////////////////////////////////
  // Contributes

  private void updateContributeVisibility(DatabaseReference databaseRef) {
    // For a signed-in user, the panel is shown at once and the login prompt is hidden. A one-time
    // query then hides the panel if any contribution for this word has contributed_user equal to
    // the uid, so a user who already contributed sees no input form.
    if (user != null) {
      findViewById(R.id.rl_user_contribute_layout).setVisibility(View.VISIBLE);
      if (!editing) {
        final Query query = databaseRef.orderByChild("word")
                .startAt(entry.getWord())
                .endAt(entry.getWord());

        query.addListenerForSingleValueEvent(new ValueEventListener() {
          @Override public void onDataChange(DataSnapshot dataSnapshot) {
            boolean containUserContribute = false;
            Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
            while (iterator.hasNext()) {
              DataSnapshot snapshot = iterator.next();
              if (user.getUid().equals(snapshot.child("contributed_user").getValue(String.class))) {
                containUserContribute = true;
                break;
              }
            }

            if (containUserContribute) {
              findViewById(R.id.rl_user_contribute_layout).setVisibility(View.GONE);
            } else {
              findViewById(R.id.rl_user_contribute_layout).setVisibility(View.VISIBLE);
            }

            query.removeEventListener(this);
          }

          @Override public void onCancelled(DatabaseError cancel) {

          }
        });
      } else {
        // In edit mode the panel is hidden without querying.
        findViewById(R.id.rl_user_contribute_layout).setVisibility(View.GONE);
      }
      findViewById(R.id.rl_user_login_notify).setVisibility(View.GONE);
    } else {
      // For a signed-out user, the form is hidden and the login prompt is shown; tapping it opens
      // SigninActivity.
      findViewById(R.id.rl_user_contribute_layout).setVisibility(View.GONE);
      findViewById(R.id.rl_user_login_notify).setVisibility(View.VISIBLE);
      findViewById(R.id.rl_user_login_notify).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SigninActivity.start(MeaningActivity.this);
        }
      });
    }
  }

  void speak(String text) {
    // A null text is ignored before any network check or dialog.
    if (text == null) return;

    // With no network, a message dialog is shown and nothing is spoken.
    if (!NoteUtils.isNetworkAvailable(this)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);

      builder.setTitle(R.string.dialog_title_message);
      builder.setMessage(R.string.connection_require);
      builder.setPositiveButton(R.string.dialog_button_ok, null);
      builder.show();
    } else {
      if (speechEngine == null)
        speechEngine = NoteUtils.initSpeech(this);
      // Without a valid API key initSpeech has shown its message and nothing is spoken.
      if (speechEngine == null)
        return;

      SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
      // The voice comes from the "voice" preference and is set before every speak, so a changed
      // preference takes effect on the next call.
      String defaultVoice = mPreferences.getString("voice", "jpjapanesefemale");
      speechEngine.setVoice(defaultVoice);
      if (text != null) {
        try {
          // Empty text is not sent; request exceptions are logged to Crashlytics.
          if (!"".equals(text)) {
            speechEngine.speak(text);
          }
        } catch (ISpeechRequestException e) {
          Crashlytics.logException(e);
        } catch (ISpeechResponseException e) {
          // ignored, nothing is spoken
        }
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_meaning, menu);
    MenuItem item = menu.findItem(R.id.menu_star);
    if (item != null) {
      try {
        item.setOnMenuItemClickListener(this);
        // Star state comes from NoteUtils.existsInHistory on the word; a NullPointerException, for
        // example with no entry, leaves starred false and logs a custom Answers event.
        starred = NoteUtils.existsInHistory(getApplicationContext(), entry.getWord());
        item.setIcon(starred ? R.drawable.ic_action_star_on_light
                : R.drawable.ic_action_star_off_light);
      } catch (NullPointerException ex) {
        starred = false;
        Answers.getInstance().logCustom(new CustomEvent("CatchError")
                .putCustomAttribute("HomeActivity", "nullEntryBaseFromParcelable"));
      }
    }

    MenuItem speaker = menu.findItem(R.id.menu_speaker);
    if (speaker != null) {
      // The speaker item shares this activity's onMenuItemClick with the star item.
      speaker.setOnMenuItemClickListener(this);
    }

    // Returning true shows the inflated menu.
    return true;
  }

  @Override
  public void onDestroy() {
    // The ad is destroyed and the live contributions listener detached before super.onDestroy.
    if (adView != null) {
      adView.destroy();
    }

    if (contributesQuery != null) {
      contributesQuery.removeEventListener(this.contributesListener);
    }

    super.onDestroy();
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_speaker:
        // Primary entries speak the word directly; others start a WordChoiceTask on the thread
        // pool with the entry's meaning.
        if (entry.isPrimary()) {
          speak(entry.getWord());
        } else {
          new WordChoiceTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entry.getMeaning());
        }
        break;

      case R.id.menu_star:
        int somethingResId;
        if (starred) {

          // A signed-in user's latest local favorite row for the trimmed word (newest created_at
          // first) supplies its firebase_id.
          if (user != null) {
            final DatabaseReference mFavoriteRef;
            String word = entry.getWord();
            String firebaseId = null;
            // Get this word from SQLite to get firebase id
            Cursor cursor =
                    getContentResolver().query(FavoriteContract.CONTENT_URI,
                            null,
                            "word = ?",
                            new String[] { word.trim() },
                            "created_at desc");
            if (cursor != null) {
              if (cursor.moveToFirst()) {
                firebaseId = cursor.getString(cursor.getColumnIndex("firebase_id"));
              }
              cursor.close();
            }

            // With a remote id, the remote favorite gets deleted_at and sync_at set to now, and
            // the local history row is deleted when the read returns. When offline, the local row
            // is also deleted right away.
            if (firebaseId != null) {
              final String favoriteId = firebaseId;
              mFavoriteRef = FirebaseDbHelper.getInstance()
                  .getUserFavoritesRef(user.getUid());
              mFavoriteRef.child(favoriteId)
                  .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                          if (dataSnapshot.exists()) {
                            dataSnapshot.child("deleted_at")
                                .getRef()
                                .setValue(DateUtils.formatDate(new Date()));

                            dataSnapshot.child("sync_at")
                                .getRef()
                                .setValue(DateUtils.formatDate(new Date()));
                          }
                          NoteUtils.deleteHistory(MeaningActivity.this, entry.getWord());
                          mFavoriteRef.child(favoriteId).removeEventListener(this);
                        }

                        @Override
                        public void onCancelled(DatabaseError cancel) {
                          mFavoriteRef.child(favoriteId).removeEventListener(this);
                        }
                      });

              // Not connection -> delete word local
              if (!NoteUtils.isNetworkAvailable(this)) {
                NoteUtils.deleteHistory(this, entry.getWord());
              }
            } else {
              // Without a firebase_id, only the local row is deleted.
              NoteUtils.deleteHistory(this, entry.getWord());
            }
          } else {
            // Update database
            ContentValues values = new ContentValues();
            String currentTime = DateUtils.formatDate(new Date());
            values.put("deleted_at", currentTime);
            getContentResolver().update(FavoriteContract.CONTENT_URI,
                    values,
                    "word = ? and sync_at is not NULL",
                    new String[] { entry.getWord() });
            getContentResolver().delete(FavoriteContract.CONTENT_URI,
                    "word = ? and sync_at is NULL",
                    new String[] { entry.getWord() });
          }
          somethingResId = R.string.favourite_remove;
        } else {
          // Update database
          NoteUtils.saveHistory(getApplicationContext(), entry, FirebaseAuth.getInstance().getCurrentUser());
          somethingResId = R.string.favourite_successfull_added;
        }
        Toast.makeText(this, "\"" + entry.getWord() + "\" " + getString(somethingResId),
            Toast.LENGTH_SHORT).show();
        // The star state and icon flip right after the toast, without waiting for any remote
        // write.
        starred = !starred;
        item.setIcon(starred ? R.drawable.ic_action_star_on_light : R.drawable.ic_action_star_off_light);
        break;
      default:
        break;
    }
    // Returning false leaves the click unconsumed, so normal menu handling such as
    // onOptionsItemSelected still runs.
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int itemId = item.getItemId();
    // The action bar's home (up) button closes this screen.
    if (itemId == android.R.id.home) {
      finish();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    if (adView != null) {
      // The ad is paused before super.onPause.
      adView.pause();
    }

    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The user is re-read because sign-in may have happened in SigninActivity, opened from the
    // login prompt; the panel and adapter are then updated to match.
    user = FirebaseAuth.getInstance().getCurrentUser();

    updateContributeVisibility(FirebaseDbHelper.getInstance().getContributionsRef());
    contributesAdapter.setUser(user);
  }
}
