/*
 * Shows one kanji received in the intent extra "kanji": its readings, radical, meaning, stroke
 * count, JLPT level, an animated stroke-order drawing, an ad and the user's note. onCreate fills
 * the views. It then builds an SVG from the kanji's path data, which may be split by '@', and
 * gives PathView both the SVG and each stroke's start point from parseStrokeStart. The star menu
 * item adds or removes the kanji as a favourite through the local favourite provider and, when a
 * user is signed in, through Firebase. The note menu item opens a dialog whose text saves, updates
 * or deletes the note through NoteUtils. Each note change reports back through noteListener, which
 * calls loadNote to refresh the shown text.
 */
package info.hoang8f.jdict.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.crashlytics.android.Crashlytics;
import com.eftimoff.androipathview.PathView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.Note;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.models.dao.hannhat.NhatHan;
import info.hoang8f.jdict.provider.FavoriteContract;
import info.hoang8f.jdict.provider.FirebaseDbHelper;
import info.hoang8f.jdict.util.DateUtils;
import info.hoang8f.jdict.util.DoneCallback;
import info.hoang8f.jdict.util.NoteUtils;
import info.hoang8f.jdict.util.TextCallback;

import java.util.Date;

public class KanjiMeaningActivity extends AppCompatActivity implements OnMenuItemClickListener {
    /**
     * Set from the favourite lookup in onCreateOptionsMenu and flipped after each star tap. It
     * decides whether the next tap removes or adds the favourite.
     */
    private boolean isFavourite;
    AdView adView;
    NhatHan kanji;
    private ToggleButton strokeGuideButton;
    PathView pathView;
    private TextView noteView;
    Note note;
    /**
     * Captured once in onCreate. The signed-in favourite branch and every note operation use this
     * value, while adding a favourite asks FirebaseAuth again.
     */
    FirebaseUser user;
    /**
     * Note operations finish asynchronously, so they call back here to reload the note text once
     * they are done.
     */
    DoneCallback noteListener = new DoneCallback() {
        public void onDone() {
            loadNote();
        }
    };

    /**
     * Finds where a stroke starts: it takes the text before the first "c", the part after "M", and
     * the two comma-separated numbers, then scales and rounds them. For example,
     * "M54.5,12.25c1,2..." with scale 2 gives x 109 and y 24.5, which rounds to 25, so the point
     * is (109, 25).
     */
    private static Point parseStrokeStart(String stroke, float scaleX, float scaleY) {
        String coords;
        Point start = null;
        // A path with no "c", no "M" or no comma yields null, and the caller then adds no start
        // point for that stroke.
        if (stroke.contains("c")) {
            String st = stroke.split("c")[0];
            if (st.contains("M")) {
                coords = st.split("M")[1];
                if (coords.contains(",")) {
                    String strX = coords.split(",")[0];
                    String strY = coords.split(",")[1];

                    try {
                        float x = Float.valueOf(strX);
                        float y = Float.valueOf(strY);

                        x = 0 + x * scaleX;
                        y = 0 + y * scaleY;

                        int ix = Math.round(x);
                        int iy = Math.round(y);

                        start = new Point(ix, iy);
                    } catch (Exception e) {
                        // Coordinates that fail to parse are logged to Crashlytics, and null is
                        // returned.
                        Crashlytics.log(coords);
                    }
                }
            }
        }
        return start;
    }

    final void loadNote() {
        // Type 2 is the same value that HistoryActivity treats as a kanji row, so notes are looked
        // up by kanji id together with that type.
        note = NoteUtils.findNote(this, kanji.getId().intValue(), 2);
        if (note != null) {
            noteView.setText(note.getNote());
        } else {
            noteView.setText(getString(R.string.note_empty));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_kanji_meaning);

        noteView = (TextView) findViewById(R.id.tv_kanji_note);

        // get the kanji from the intent
        Intent i = getIntent();
        if (i != null) {
            kanji = i.getParcelableExtra("kanji");
            if (kanji != null) {
                getSupportActionBar().setTitle(kanji.getKanji());
                ((TextView) findViewById(R.id.hanviet)).setText(kanji.getHanViet());
                ((TextView) findViewById(R.id.onyomi)).setText(kanji.getOnyomi());
                ((TextView) findViewById(R.id.kunyomi)).setText(kanji.getKunyomi());
                ((TextView) findViewById(R.id.radical)).setText(kanji.getRadical());
                ((TextView) findViewById(R.id.meaning)).setText(kanji.getMeaning());
                ((TextView) findViewById(R.id.strokeCount)).setText(kanji.getStrokeCount());
                // The level text must parse as an integer. Level 0 gets a fixed label; any other
                // level n is shown as "JLPT Nn", so 3 becomes "JLPT N3".
                int level = Integer.valueOf(kanji.getLevel());
                String tx = (level == 0 ? "Chưa phân loại" : "JLPT N" + level);
                ((TextView) findViewById(R.id.level)).setText(tx);
                pathView = (PathView) findViewById(R.id.kanjivg);
                String svgPaths = kanji.getSvgPaths();
                if (svgPaths != null && !svgPaths.isEmpty()) {
                    String g = "";
                    // 109 matches the SVG viewBox width, so scale converts path units to board
                    // pixels. A board 218 px high gives a scale of 2.
                    float dem = 109f;
                    int sizePixels = getResources().getDimensionPixelSize(R.dimen.kanjivg_board_height);
                    float scale = sizePixels / dem;
                    // Multiple strokes are separated by '@'. Each one becomes its own path element
                    // and adds its own start point, in order.
                    if (svgPaths.contains("@")) {
                        String[] paths = svgPaths.split("@");
                        for (String path : paths) {
                            g += "<path d=\"" + path + "\"/>";

                            Point start = parseStrokeStart(path, scale, scale);
                            if (start != null) {
                                pathView.addStroke(start);
                            }
                        }
                    } else {
                        g = "<path d=\"" + svgPaths + "\"/>";

                        Point start = parseStrokeStart(svgPaths, scale, scale);
                        if (start != null) {
                            pathView.addStroke(start);
                        }
                    }
                    String kanjiSvgPart = "<svg xmlns=\"http://www.w3.org/2000/svg\" "
                            + "id=\"svg\" class=\"svg\" viewBox=\"0 0 109 109\" preserveAspectRatio=\"xMinYMin meet\">"
                            + g + "</svg>";

                    pathView.setSvgString(kanjiSvgPart);

                    // Waits 500 ms after setup, then the animator draws the paths one after
                    // another over 4000 ms after a further 100 ms delay.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            pathView.getSequentialPathAnimator().delay(100).duration(4000).start();
                        }
                    }, 500);
                }
            }
        }

        // Tapping the drawing replays the same stroke animation.
        pathView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                pathView.getSequentialPathAnimator().delay(100).duration(4000).start();
            }
        });

        strokeGuideButton = (ToggleButton) findViewById(R.id.stroke_guide);
        strokeGuideButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        pathView.setHaveStrokeGuide(isChecked);
                        // Restarting with zero delay and zero duration redraws at once, so the new
                        // guide setting shows without an animation.
                        pathView.getSequentialPathAnimator().delay(0).duration(0).start();
                    }
                });

        // adview
        adView = (AdView) findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        user = FirebaseAuth.getInstance().getCurrentUser();

        loadNote();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_kanji_meaning, menu);
        MenuItem star = menu.findItem(R.id.menu_star);
        if (star != null) {
            star.setOnMenuItemClickListener(this);

            // Favourite state is found by the kanji text, which relies on kanji having been set in
            // onCreate.
            isFavourite = NoteUtils.existsInHistory(getApplicationContext(), kanji.getKanji());

            // update the favorite
            star.setIcon(isFavourite ? R.drawable.ic_action_star_on_light
                    : R.drawable.ic_action_star_off_light);
        }
        MenuItem write_note = menu.findItem(R.id.menu_write_note);
        if (write_note != null) {
            write_note.setOnMenuItemClickListener(this);
        }
        return true;
    }

    public boolean onMenuItemClick(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_star: {
                // add or remove to favorite
                String msg;
                if (isFavourite) {
                    final FirebaseUser user = this.user;
                    if (user == null) {
                        // synced rows are marked as deleted, unsynced rows are removed
                        ContentValues values = new ContentValues();
                        values.put("deleted_at", DateUtils.formatDate(new Date()));
                        getContentResolver().update(FavoriteContract.CONTENT_URI, values,
                                "word = ? and sync_at is not NULL", new String[]{kanji.getKanji()});
                        getContentResolver().delete(FavoriteContract.CONTENT_URI,
                                "word = ? and sync_at is NULL", new String[]{kanji.getKanji()});
                    } else {
                        // Takes the firebase_id of the newest favourite row matching the trimmed
                        // word; it stays null when no row matches.
                        String firebaseKey = null;
                        String word = kanji.getKanji();
                        Cursor cursor = getContentResolver().query(FavoriteContract.CONTENT_URI, null,
                                "word = ?", new String[]{word.trim()}, "created_at desc");
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                firebaseKey = cursor.getString(cursor.getColumnIndex("firebase_id"));
                            }
                            cursor.close();
                        }

                        // In the signed-in branch the local row is deleted only inside the
                        // listener, after the remote read answers. With no stored key, only the
                        // local row is deleted.
                        if (firebaseKey != null) {
                            final String key = firebaseKey;

                            final DatabaseReference dbRef = FirebaseDbHelper.getInstance()
                                    .getUserFavoritesRef(this.user.getUid());
                            // The listener removes itself on its first callback, so it acts only
                            // once. When the read is cancelled, the local row is kept.
                            final ValueEventListener listener = new ValueEventListener() {
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // deleted_at is set on the remote record only when that record
                                    // exists, while the local row is deleted in both cases.
                                    if (dataSnapshot.exists()) {
                                        dataSnapshot.child("deleted_at").getRef()
                                                .setValue(DateUtils.formatDate(new Date()));
                                    }
                                    NoteUtils.deleteHistory(KanjiMeaningActivity.this, kanji.getKanji());

                                    dbRef.child(key).removeEventListener(this);
                                }

                                public void onCancelled(DatabaseError firebaseError) {
                                    dbRef.child(key).removeEventListener(this);
                                }
                            };
                            dbRef.child(key).addValueEventListener(listener);
                        } else {
                            NoteUtils.deleteHistory(KanjiMeaningActivity.this, kanji.getKanji());
                        }
                    }
                    // The toast and the icon flip happen right away, before any Firebase callback
                    // has answered.
                    msg = "\"" + kanji.getKanji() + "\" " + getString(R.string.favourite_remove);
                } else {
                    // save to favorite
                    EntryBase eb = new EntryBase(
                            kanji.getId(),
                            2,
                            kanji.getKanji(),
                            kanji.getHanViet(),
                            kanji.getMeaning()
                    );
                    // A new favourite is saved with type 2 and the Han-Viet reading as its reading
                    // field, using the user that FirebaseAuth reports at this moment.
                    NoteUtils.saveHistory(this.getApplicationContext(), eb, FirebaseAuth.getInstance().getCurrentUser());
                    msg = "\"" + kanji.getKanji() + "\" " + getString(R.string.favourite_successfull_added);
                }

                Toast.makeText(KanjiMeaningActivity.this, msg, Toast.LENGTH_SHORT).show();

                isFavourite = !isFavourite;
                item.setIcon(isFavourite ? R.drawable.ic_action_star_on_light : R.drawable.ic_action_star_off_light);
                break;
            }
            case R.id.menu_write_note: {
                // The note is read again so that the dialog opens with the latest saved text, or
                // with an empty string when there is no note.
                note = NoteUtils.findNote(this, kanji.getId().intValue(), 2);
                String label = getString(R.string.add_new_note);
                String defaultText = note == null ? "" : note.getNote();
                NoteUtils.showNoteDialog(this, label, defaultText,
                        new TextCallback() {
                            public void onText(String word) {
                                // Non-empty text updates the existing note under its firebase id
                                // with the current time, or creates a new note from the kanji.
                                // Empty text deletes an existing note, and with no note it does
                                // nothing.
                                if (word.length() > 0) {
                                    if (note != null) {
                                        NoteUtils.saveWordToCloud(KanjiMeaningActivity.this, user, note.getWord(), word, note.getFirebaseId(), DateUtils.formatDate(new Date()), noteListener);
                                    } else {
                                        Note note = Note.fromKanji(kanji, word);
                                        NoteUtils.saveNote(KanjiMeaningActivity.this, user, note, noteListener);
                                    }
                                } else if (note != null) {
                                    NoteUtils.deleteNote(KanjiMeaningActivity.this, user, note, noteListener);
                                }
                            }
                        });
                break;
            }
        }

        // Returning false does not consume the click, so the framework goes on with its normal
        // handling such as onOptionsItemSelected.
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home (up) button finishes this screen before the item is passed to the
                // superclass.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
