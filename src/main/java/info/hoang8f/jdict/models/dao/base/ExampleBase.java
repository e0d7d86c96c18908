/*
 * Holds an example's id and text; the no-arg constructor leaves both null, and nothing here
 * changes them after construction.
 */
package info.hoang8f.jdict.models.dao.base;

public class ExampleBase {
    private Long id;
    private String text;

    public ExampleBase() {
    }

    public ExampleBase(Long id, String text) {
        this.id = id;
        this.text = text;
    }

    public final Long getId() {
        return id;
    }

    public final String getText() {
        return text;
    }
}
