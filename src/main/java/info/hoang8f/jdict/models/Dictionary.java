package info.hoang8f.jdict.models;

/**
 * Search state for one dictionary. keyword and meaning start as empty strings, not null. enabled
 * has no setter here, so isEnabled always returns true.
 */
public class Dictionary {
    private int resultCount;
    private boolean searching = false;
    private boolean enabled = true;
    private boolean cached = false;

    private String keyword = "";
    private String meaning = "";
    private String source = "";

    //Getter Setter
    public final int getResultCount() {
        return resultCount;
    }

    public final void setResultCount(int count) {
        resultCount = count;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public final void setSearching(boolean searching) {
        this.searching = searching;
    }

    public final void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public final boolean isSearching() {
        return searching;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getKeyword() {
        return keyword;
    }

    public final String getMeaning() {
        return meaning;
    }
}
