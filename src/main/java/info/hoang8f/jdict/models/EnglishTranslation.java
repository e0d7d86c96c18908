/*
 * Holds an English translation record with its word, kana, content, translated content, id and
 * publish and review flags. Nothing here sets them, so a new instance returns null strings, 0 and
 * false.
 */
package info.hoang8f.jdict.models;

public class EnglishTranslation {
    private String word;
    private long _id;
    private String kana;
    private String content;
    private String content_translated;
    private boolean publish;
    private boolean review;

    public String getContent() {
        return content;
    }

    public String getContent_translated() {
        return content_translated;
    }

    public String getKana() {
        return kana;
    }

    public String getWord() {
        return word;
    }

    public long get_id() {
        return _id;
    }

    public boolean isPublish() {
        return publish;
    }

    public boolean isReview() {
        return review;
    }
}
