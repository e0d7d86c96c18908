/*
 * Completion hook that NoteUtils runs, or passes on, after note work.
 */
package info.hoang8f.jdict.util;

public interface DoneCallback {
    void onDone();
}
