/*
 * Receives one string; showNoteDialog passes it to the Save listener.
 */
package info.hoang8f.jdict.util;

public interface TextCallback {
    void onText(String text);
}
