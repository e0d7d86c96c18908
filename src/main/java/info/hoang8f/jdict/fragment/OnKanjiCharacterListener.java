/*
 * Implemented by the activity hosting DrawKanjiFragment, which casts its activity to this type
 * when a candidate is tapped.
 */
package info.hoang8f.jdict.fragment;

/**
 * The screen that takes what the handwriting pad recognises.
 */
public interface OnKanjiCharacterListener {
    /** Appends (insert true) or sets the query text, then searches. */
    void insertSearchText(String text, boolean insert);

    void deleteLastQueryChar();

    void toggleKanjiDrawer(boolean hide);
}
