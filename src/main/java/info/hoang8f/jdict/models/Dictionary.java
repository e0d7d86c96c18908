package info.hoang8f.jdict.models;

/**
 * One downloadable dictionary of the download list: its id, name and download path, and whether
 * it is installed. name and path start as empty strings, not null. enabled has no setter here, so
 * isEnabled always returns true.
 */
public class Dictionary {
    private int id;
    private boolean installed = false;
    private boolean enabled = true;
    private boolean cached = false;

    private String name = "";
    private String path = "";
    private String source = "";

    //Getter Setter
    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final boolean isInstalled() {
        return installed;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getName() {
        return name;
    }

    public final String getPath() {
        return path;
    }
}
