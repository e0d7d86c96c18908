/*
 * Lists the words the user looked up before, newest first, reading them from the history content
 * provider, and opens their meaning when tapped. onCreate starts HistoryLoadTask. Its background
 * step calls loadHistory and builds the adapter, and onPostExecute attaches the adapter and calls
 * showList to choose between the list and the empty text. A tap sends kanji rows (type 2) to
 * KanjiMeaningActivity through the kanji database and sends other rows to MeaningActivity through
 * DictionaryProvider. A long press offers delete or add-to-favourite. The adapter field is shared
 * by the task, the dialog and showList, and stays null until the task has run.
 */
package info.hoang8f.jdict.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.adapter.HistoryAdapter;
import info.hoang8f.jdict.models.History;
import info.hoang8f.jdict.models.KanjiResultList;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.models.dao.hannhat.NhatHan;
import info.hoang8f.jdict.provider.DictionaryProvider;
import info.hoang8f.jdict.provider.HistoryContract;
import info.hoang8f.jdict.util.KanjiDbManager;
import info.hoang8f.jdict.util.NoteUtils;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity implements OnItemClickListener, OnItemLongClickListener {
	ListView historyList;
  TextView emptyView;
	HistoryAdapter adapter;
  Uri historyUri = HistoryContract.CONTENT_URI;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Rotation is allowed only when the "rotation" preference is true; a missing key counts as
		// false, so the screen is locked to portrait by default.
		boolean isOrientationEnabled = sp.getBoolean("rotation", false);
		if (!isOrientationEnabled) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.history);
		historyList = (ListView) findViewById(R.id.history_list);
    emptyView = (TextView) findViewById(R.id.tv_empty_word_list);
		historyList.setOnItemClickListener(this);
		historyList.setOnItemLongClickListener(this);

		final ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

    // THREAD_POOL_EXECUTOR lets this load run in parallel instead of waiting in the default serial
    // AsyncTask queue.
    new HistoryLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fresh_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		History data = (History) historyList.getItemAtPosition(position);

    // get the word that we had looked before
    String word = data.getWord();
    int type = data.getType();
		// if learn kanji had viewed before
    if (type == 2) {
      KanjiDbManager db = KanjiDbManager.getInstance(this);
      // Only the first match for the word is used; with none, nothing opens.
      KanjiResultList kanjis = db.searchKanji(word);
      NhatHan kanji = kanjis.isEmpty() ? null : kanjis.get(0);
      if (kanji != null) {
        Intent i = new Intent(HistoryActivity.this, KanjiMeaningActivity.class);
        i.putExtra("kanji", kanji);
        startActivity(i);
      }
      return;
    }

    // load from dictionary
    EntryBase entry = DictionaryProvider.getHistoryEntry(this, data);
    // When the provider finds no entry for the row, the tap opens nothing.
    if (entry != null) {
      Intent i = new Intent(HistoryActivity.this, MeaningActivity.class);
      i.putExtra("ENTRY_BASE", entry);
      startActivity(i);
    }
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> a, View v, final int position, long id) {
    // The row is captured as final here so that the dialog callback acts on the row that was
    // pressed, even though the callback runs later.
    final History data = (History) historyList.getItemAtPosition(position);
		CharSequence[] items = {getResources().getString(R.string.delete),
        getResources().getString(R.string.add_favourite)};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_action));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// The delete removes every provider row with this word, while the adapter
					// drops only the pressed position.
					getContentResolver().delete(historyUri, "word = ?", new String[]{data.getWord()});
					adapter.removeItem(position);
          int count = adapter.getCount();
          // The empty text appears only when the last row is gone, for example when count falls
          // from 1 to 0 and the result becomes VISIBLE.
          int visibility = (count > 0) ? View.GONE : View.VISIBLE;
          emptyView.setVisibility(visibility);
				} else if (which == 1) {
					// The history row is rebuilt as an EntryBase so NoteUtils can save it as a
					// favourite with the current Firebase user, which is null when nobody is
					// signed in.
					EntryBase entry = new EntryBase(
							data.getId(),
							data.getType(),
							data.getWord(),
							data.getKunYomi(),
							data.getText()
					);
          NoteUtils.saveHistory(HistoryActivity.this, entry, FirebaseAuth.getInstance().getCurrentUser());
          Toast.makeText(HistoryActivity.this, "\"" + data.getWord() + "\" " + getString(R.string.favourite_successfull_added), Toast.LENGTH_SHORT).show();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

  /**
   * Reads only rows whose deleted_at is NULL, ordered by created_at descending, and skips rows
   * whose word or content is null. Any exception stops the reading, and the rows collected so far
   * are returned.
   */
  public final ArrayList<History> loadHistory() {
    ArrayList<History> datas = new ArrayList<History>();
    Cursor cursor = null;
    try {
      cursor = managedQuery(historyUri, null, "deleted_at is NULL", null, "created_at desc");
      if (cursor != null) {
        while(cursor.moveToNext()) {
          String word = cursor.getString(cursor.getColumnIndex("word"));
          String text = cursor.getString(cursor.getColumnIndex("content"));
          String firebaseId = cursor.getString(cursor.getColumnIndex("firebase_id"));

          if (word != null && text != null) {
            History h = new History(word, text, firebaseId);
            datas.add(h);
          }
        }
      }
    } catch(Exception e) {
    } finally{
      if (cursor != null) {
        // The cursor came from managedQuery, so it is detached from the activity's management
        // before being closed here.
        stopManagingCursor(cursor);
        cursor.close();
      }
    }

    return datas;
  }

  private class HistoryLoadTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected void onPreExecute() {
      // hide the list while loading
      historyList.setVisibility(View.GONE);
    }

    @Override
    protected Void doInBackground(Void... params) {
      final ArrayList<History> datas = loadHistory();

      // The adapter is only built here; it is attached in onPostExecute.
      adapter = new HistoryAdapter(HistoryActivity.this, datas);
      return null;
    }

    @Override
    protected void onPostExecute(final Void success) {
      // show the loaded words & meaning
      historyList.setAdapter(adapter);
      // showList reads adapter.getCount, so it must run after the adapter has been assigned.
      showList();
    }
  }

  /** Shows the list, or the empty text when the adapter has no rows. */
  final void showList() {
    historyList.setVisibility(View.VISIBLE);

    int count = adapter.getCount();
    int visibility = (count > 0) ? View.GONE : View.VISIBLE;
    emptyView.setVisibility(visibility);
  }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
        break;
      default:
        break;
		}
		// The home (up) button finishes this screen, and the item is still passed on to the
		// superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
