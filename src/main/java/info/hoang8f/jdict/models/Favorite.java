/*
 * Holds a saved favorite word with its full text, dates and type, and derives a reading from the
 * text. Both constructors pass the text to parseText; the six-argument one then assigns type,
 * which overwrites any type parseText set.
 */
package info.hoang8f.jdict.models;

import java.util.Date;

public class Favorite {
    private Long id;
    private String word;
    private String onYomiWord;
    private String kunYomiWord;
    private String fullText;
    private Date created;
    private Date deletedAt;
    private int type;

    public Favorite(Long id, String word, String text, Date created, Date deletedAt, int type) {
        this.id = id;
        this.word = word;
        parseText(text);
        this.created = created;
        this.deletedAt = deletedAt;
        this.type = type;
    }

    public Favorite(String word, String text) {
        this.word = word;
        parseText(text);
    }

    /**
     * A null text leaves fullText, both readings and type unchanged. Text containing "On-Yomi"
     * sets type 2 and fills onYomiWord, otherwise kunYomiWord is filled, each from the characters
     * between the first 「 and the first 」, so "On-Yomi 「ニチ」" gives ニチ.
     */
    private void parseText(String fullText) {
        if (fullText == null) {
            return;
        }

        this.fullText = fullText;

        if (fullText.contains("On-Yomi")) {
            type = 2;
            if (fullText.contains("「") && fullText.contains("」")) {
                onYomiWord = fullText.substring(fullText.indexOf("「") + 1, fullText.indexOf("」"));
            }
        } else {
            if (fullText.contains("「") && fullText.contains("」")) {
                kunYomiWord = fullText.substring(fullText.indexOf("「") + 1, fullText.indexOf("」"));
            }
        }
    }

    public final String getWord() {
        return word;
    }

    public final Date getCreated() {
        return created;
    }

    public final Date getDeletedAt() {
        return deletedAt;
    }

    public final int getType() {
        return type;
    }
}
