package app.tracks;

/**
 * A named link of a track (artist, album or genre).
 */
public class NamedLink {
    public String name;
    public String href;

    public NamedLink(String name, String href) {
        this.name = name;
        this.href = href;
    }
}
