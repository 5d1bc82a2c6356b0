/*
 * Holds the parsed fields of one search result; the constructor stores its seven arguments as
 * given without checks, so any of them, genres included, may be null.
 */
package app.tracks;

import java.util.List;

/**
 * One track of a freemusicarchive search page.
 */
public class Track {
    public Integer id;
    public String handle;
    public String url;
    public String title;
    public NamedLink artist;
    public NamedLink album;
    public List<NamedLink> genres;

    public Track(Integer id, String handle, String url, String title, NamedLink artist, NamedLink album, List<NamedLink> genres) {
        this.id = id;
        this.handle = handle;
        this.url = url;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.genres = genres;
    }
}
