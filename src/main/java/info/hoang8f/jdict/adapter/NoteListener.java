/*
 * Callbacks for a tap and a long press on a note row.
 */
package info.hoang8f.jdict.adapter;

import info.hoang8f.jdict.models.Note;

public interface NoteListener {

    void onNoteClick(Note note);

    void onNoteLongClick(Note note);
}
