/*
 * Holds one history record, a looked-up word with its text and a note, plus a type and reading
 * that the constructor derives from the text; id is never assigned here, so getId returns null.
 */
package info.hoang8f.jdict.models;

public class History {
    private Long id;
    private String word;
    private String onYomi;
    private String kunYomi;
    private String text;
    private int type;
    private String note;

    /**
     * text must be non-null, since contains is called on it. Text containing "On-Yomi" gives type
     * 2 and an onYomi reading, any other text gives type 0 and a kunYomi reading, each taken
     * between the first 「 and the first 」.
     */
    public History(String word, String text, String note) {
        this.word = word;
        this.text = text;

        if (text.contains("On-Yomi")) {
            type = 2;

            if (text.contains("「") && text.contains("」")) {
                onYomi = text.substring(text.indexOf("「") + 1, text.indexOf("」"));
            }
        } else {
            if (text.contains("「") && text.contains("」")) {
                kunYomi = text.substring(text.indexOf("「") + 1, text.indexOf("」"));
            }
        }
        this.note = note;
    }

    public final Long getId() {
        return id;
    }

    public final int getType() {
        return type;
    }

    public final String getWord() {
        return word;
    }

    public final String getText() {
        return text;
    }

    public final String getOnYomi() {
        return onYomi;
    }

    public final String getKunYomi() {
        return kunYomi;
    }
}
