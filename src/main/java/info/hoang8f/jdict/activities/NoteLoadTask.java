/*
 * Queries the note content provider on a background thread for notes not marked deleted, newest
 * first, and gives them to the NoteAdapter. onPreExecute shows the progress bar and hides the
 * list; onPostExecute reverses that and shows the empty-state layout only when the adapter has no
 * items. The context and views are held through weak references, while the adapter and activity
 * are held directly.
 */
package info.hoang8f.jdict.activities;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import info.hoang8f.jdict.adapter.NoteAdapter;
import info.hoang8f.jdict.provider.NoteContract;
import info.hoang8f.jdict.util.NoteUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class NoteLoadTask extends AsyncTask {
    private WeakReference<Context> contextRef;
    private WeakReference<RecyclerView> recyclerRef;
    private WeakReference<ProgressBar> progressRef;
    private WeakReference<RelativeLayout> layoutRef;
    private NoteAdapter adapter;
    final NoteActivity activity;

    NoteLoadTask(NoteActivity activity, Context context, RecyclerView recyclerView, ProgressBar progressBar, RelativeLayout layout, NoteAdapter adapter) {
        this.activity = activity;
        this.contextRef = new WeakReference<>(context);
        this.recyclerRef = new WeakReference<>(recyclerView);
        this.progressRef = new WeakReference<>(progressBar);
        this.layoutRef = new WeakReference<>(layout);
        this.adapter = adapter;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The filter deleted_at IS NULL leaves soft-deleted notes out, and created_at desc puts
        // the newest first. The context reference is dereferenced unchecked, so the context must
        // still be reachable when this runs.
        Cursor cursor = contextRef.get().getContentResolver().query(NoteContract.CONTENT_URI, null, "deleted_at IS NULL", null, "created_at desc");
        ArrayList noteList = new ArrayList<>();
        if (cursor != null) {
            // Each row is converted by NoteUtils.cursorToNote. The cursor is closed whether or not
            // it had rows, and a null cursor yields an empty list.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    noteList.add(NoteUtils.cursorToNote(cursor));
                }
            }
            cursor.close();
        }
        return noteList;
    }

    @Override
    protected final void onPostExecute(Object o) {
        ArrayList noteList = (ArrayList) o;
        this.adapter.setNotes(noteList);
        this.adapter.notifyDataSetChanged();
        // Show the empty view when there are no notes
        if(this.adapter.getItemCount() <= 0){
            this.layoutRef.get().setVisibility(View.VISIBLE);
        }else {
            this.layoutRef.get().setVisibility(View.GONE);
        }
        this.progressRef.get().setVisibility(View.GONE);
        this.recyclerRef.get().setVisibility(View.VISIBLE);
        super.onPostExecute(noteList);
    }

    @Override
    protected final void onPreExecute() {
        this.progressRef.get().setVisibility(View.VISIBLE);
        this.recyclerRef.get().setVisibility(View.GONE);
        super.onPreExecute();
    }
}
