package app.adfilter;

/**
 * One block-list record. VideoFilter.matchesEntry compares all three fields against the content
 * being checked.
 */
public class VideoEntry {
    public String id = "";
    public String title = "";
    public String url = "";

    public String getId() {
        return id;
    }

    public VideoEntry(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
