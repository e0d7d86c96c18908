/*
 * Feeds a RecyclerView of notes with the item_note layout, each bound through a NoteViewHolder. On
 * each bind it installs click and long-click handlers that forward the note to a NoteListener. The
 * listener is read only when a tap happens, so it can be set at any time.
 */
package info.hoang8f.jdict.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.Note;

import java.util.ArrayList;

public final class NoteAdapter extends RecyclerView.Adapter {
    ArrayList<Note> notes;
    NoteListener listener;

    public NoteAdapter() {
        this.notes = new ArrayList<>();
    }

    public void setListener(NoteListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the notes but does not notify, so the caller must refresh the view itself.
     */
    public void setNotes(ArrayList<Note> notes) {
        this.notes.clear();
        this.notes.addAll(notes);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NoteViewHolder noteViewHolder = (NoteViewHolder) holder;
        noteViewHolder.bind(notes.get(position));
        // The handlers capture the position from bind time, so a tap reports the note at that
        // index in the current list.
        noteViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNoteClick(notes.get(position));
                }
            }
        });
        noteViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onNoteLongClick(notes.get(position));
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_note, parent, false);
        return new NoteViewHolder(this, view);
    }
}
