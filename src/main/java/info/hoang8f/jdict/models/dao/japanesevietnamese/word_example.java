/*
 * Immutable link row holding the ids of a dictionary entry and an example. Any of the three ids
 * may be null, because word_exampleDao reads NULL columns as null.
 */
package info.hoang8f.jdict.models.dao.japanesevietnamese;

/**
 * Link row between a dictionary entry and one of its examples.
 */
public class word_example {
    private final Long id;
    private final Long wordId;
    private final Long exampleId;

    public word_example(Long id, Long wordId, Long exampleId) {
        this.id = id;
        this.wordId = wordId;
        this.exampleId = exampleId;
    }

    public final Long getId() {
        return id;
    }

    public final Long getWordId() {
        return wordId;
    }

    public final Long getExampleId() {
        return exampleId;
    }
}
