/*
 * Tells PinnedSectionListView which adapter positions are section header rows.
 */
package info.hoang8f.jdict.view;

/**
 * An adapter whose rows are grouped in sections, each started by a header row.
 */
public interface SectionAware {
    boolean isSectionStart(int position);
}
