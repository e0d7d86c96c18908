/*
 * Holds one note row's word and content text views, looked up once when the row is created, and
 * fills them from a Note in bind. A null note leaves the texts from the previous binding.
 */
package info.hoang8f.jdict.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.Note;

public final class NoteViewHolder extends RecyclerView.ViewHolder {
    final NoteAdapter adapter;

    private TextView wordText;
    private TextView contentText;

    public NoteViewHolder(NoteAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        wordText = (TextView) itemView.findViewById(R.id.tv_note_word);
        contentText = (TextView) itemView.findViewById(R.id.tv_note_content);
    }

    public void bind(Note note) {
        if (note != null) {
            wordText.setText(note.getWord());
            contentText.setText(note.getNote());
        }
    }

}
