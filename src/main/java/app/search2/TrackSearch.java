/*
 * Searches the public freemusicarchive site by loading the first results page, at most 20 items,
 * and reading each result element's HTML. For each result, the first child whose markup mentions
 * "playtxt" supplies artist, album and genre links. The id, handle, url and title come from JSON
 * in the element's data-track-info attribute. Missing JSON fields fall back through orDefault to 0
 * or an empty string. Failures are printed and swallowed at each level, so the caller always gets
 * a list, possibly empty or partial.
 */
package app.search2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

import app.tracks.NamedLink;
import app.tracks.Track;

public class TrackSearch {
    /**
     * The link text is the trimmed first child node and the target is the href attribute. A node
     * with no children throws on childNode(0) and yields null, so plain text and empty nodes are
     * filtered out by the callers.
     */
    public static NamedLink parseLink(Node node) {
        try {
            return new NamedLink(node.childNode(0).toString().trim(), node.attr("href"));
        } catch (Exception ignored) { }
        return null;
    }
    
    public static Integer getId(JSONObject trackInfo) throws Exception {
        return trackInfo.getInt("id");
    }
    
    public static String getHandle(JSONObject trackInfo) throws Exception {
        return trackInfo.getString("handle");
    }
    
    public static String getUrl(JSONObject trackInfo) throws Exception {
        return trackInfo.getString("url");
    }
    
    public static String getTitle(JSONObject trackInfo) throws Exception {
        return trackInfo.getString("title");
    }
    
    public static List<Track> search(String query) {
        final List<Track> tracks = new ArrayList<>();
        
        try {
            // URLEncoder writes spaces as "+", so they are turned into "%20": "lo fi" becomes
            // "lo%20fi". A literal plus is already encoded as "%2B" and is not affected.
            Document doc = Jsoup.connect("https://freemusicarchive.org/search/?quicksearch=" + URLEncoder.encode(query, "UTF-8").replace("+", "%20") + "&page=1&pageSize=20").get();
            Elements items = doc.getElementsByClass("play-item gcol gid-electronic");
            
            for(Element item : items) {
                NamedLink artist = null;
                NamedLink album = null;
                List<NamedLink> genres = new ArrayList<>();
                
                for(Node child : item.childNodes()) {
                    // The test matches anywhere in the node's serialized HTML, nested markup
                    // included.
                    if(!child.toString().contains("playtxt"))
                        continue;
                    
                    for(Node info : child.childNodes()) {
                        // The else-if order decides ties: a node whose HTML mentions both "artist"
                        // and "album" is read only as an artist.
                        if(info.toString().contains("artist")) {
                            for (Node artistInfo : info.childNodes()) {
                                NamedLink parsed = parseLink(artistInfo);
                                
                                // When several links parse, the last one wins for artist and
                                // album, while genres keep every one.
                                if(parsed != null)
                                    artist = parsed;
                            }
                        } else if(info.toString().contains("album")) {
                            for (Node albumInfo : info.childNodes()) {
                                NamedLink parsed = parseLink(albumInfo);
    
                                if(parsed != null)
                                    album = parsed;
                            }
                        } else if(info.toString().contains("genre")) {
                            for (Node genreInfo : info.childNodes()) {
                                NamedLink parsed = parseLink(genreInfo);
    
                                if(parsed != null)
                                    genres.add(parsed);
                            }
                        }
                    }
                    
                    // Only the first "playtxt" child is read.
                    break;
                }
                
                try {
                    // Unparseable or absent track JSON skips only this item; a missing single
                    // field is defaulted instead.
                    final JSONObject trackInfo = new JSONObject(item.attr("data-track-info"));
                    tracks.add(new Track(orDefault(() -> getId(trackInfo), 0), orDefault(() -> getHandle(trackInfo), ""), orDefault(() -> getUrl(trackInfo), ""), orDefault(() -> getTitle(trackInfo), ""), artist, album, genres));
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } catch(Exception e) {
            // A network or page failure ends the scan and returns whatever tracks were already
            // gathered.
            e.printStackTrace();
        }
        
        return tracks;
    }
    
    /**
     * Any Exception from the attempt returns the default: a missing "id" key makes getInt throw,
     * giving 0.
     */
    public static <T> T orDefault(Attempt<T> attempt, T def) {
        try {
            return attempt.invoke();
        } catch(Exception e) {
            return def;
        }
    }
    
    /**
     * A functional type whose body may throw checked exceptions, which the lambdas above need for
     * the JSON getters.
     */
    public interface Attempt<T> {
        T invoke() throws Exception;
    }
}
