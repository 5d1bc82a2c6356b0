// Stand-in for the outside music services of the search back end: the music search / stream service
// (R.string.music_service_url), archive.org (metadata and downloads), the freemusicarchive.org search
// page, and the audio files of a small catalogue (tones made here, served with Content-Length and Range).
// The local node server stand-in (com.nodeapi.server.NodeApi) answers from the same catalogue.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MusicRoutes {
    // id, title, artist, album, tone (Hz)
    public static final String[][] SONGS = {
            {"s1", "Morning Light", "Ana Lima", "Coast", "440"},
            {"s2", "Evening Rain", "The Harbour Band", "Tides", "330"},
            {"s3", "Blue Morning", "Kei Tanaka", "Skies", "523"},
            {"s4", "Road Song", "Ana Lima", "Coast", "392"},
    };

    /** A handler body that may throw (org.json's checked JSONException). */
    public interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    public static HttpHandler handler(Handler h) {
        return ex -> {
            try {
                h.handle(ex);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        };
    }

    public static void register() {
        StandInServer.route("/music/search", handler(ex -> json(ex, new JSONObject().put("songs", songs(find(param(ex, "q")), base())))));
        StandInServer.route("/music/stream", handler(ex -> {
            String[] song = song(param(ex, "id"));
            json(ex, song == null ? 404 : 200, song == null ? new JSONObject() : new JSONObject().put("url", audioUrl(base(), song)));
        }));
        StandInServer.route("/audio/", audio());
        // archive.org: https://archive.org/metadata/<id> and https://archive.org/download/<id>/<file>
        StandInServer.route("/metadata/", handler(ex -> {
            String[] song = song(rest(ex));
            // The reply carries only a files list of names, unlike archive.org, whose metadata
            // answer also holds fields such as metadata, server and dir, and gives each file its
            // format, size and source.
            json(ex, song == null ? new JSONObject() : new JSONObject().put("files", new JSONArray()
                    .put(new JSONObject().put("name", song[0] + "_meta.xml").put("private", true))
                    .put(new JSONObject().put("name", song[1] + ".wav"))));
        }));
        StandInServer.route("/download/", audio());
        // freemusicarchive.org: /search/?quicksearch=<query>
        StandInServer.route("/search/", handler(ex -> {
            StringBuilder page = new StringBuilder("<html><body>");
            for (String[] song : find(param(ex, "quicksearch"))) {
                String info = new JSONObject().put("id", Integer.parseInt(song[0].substring(1))).put("handle", song[0])
                        .put("url", audioUrl(base(), song)).put("title", song[1]).toString();
                page.append("<div class=\"play-item gcol gid-electronic\" data-track-info='").append(info)
                        .append("'><div class=\"playtxt\"><span class=\"ptxt-artist\"><a href=\"/artist/").append(song[0])
                        .append("\">").append(song[2]).append("</a></span><span class=\"ptxt-album\"><a href=\"/album/")
                        .append(song[0]).append("\">").append(song[3]).append("</a></span></div></div>");
            }
            StandInServer.reply(ex, 200, "text/html", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        }));
    }

    public static String base() {
        return "http://127.0.0.1:" + StandInServer.PORT;
    }

    public static String audioUrl(String base, String[] song) {
        return base + "/audio/" + song[0] + ".wav";
    }

    /** Songs whose title or artist holds any word of the query. */
    public static List<String[]> find(String query) {
        List<String[]> found = new ArrayList<>();
        for (String[] song : SONGS) {
            String text = (song[1] + " " + song[2]).toLowerCase(Locale.ROOT);
            for (String word : query.toLowerCase(Locale.ROOT).split("[\\s+]+")) {
                if (!word.isEmpty() && text.contains(word)) {
                    found.add(song);
                    break;
                }
            }
        }
        return found;
    }

    public static String[] song(String id) {
        for (String[] song : SONGS) {
            if (song[0].equals(id)) {
                return song;
            }
        }
        return null;
    }

    public static JSONArray songs(List<String[]> found, String base) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] song : found) {
            list.put(new JSONObject().put("id", song[0]).put("title", song[1]).put("artist", song[2])
                    .put("thumbnail", "").put("url", audioUrl(base, song)));
        }
        return list;
    }

    /** A query parameter, decoded; "" when absent. */
    public static String param(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** The request path after the route's own path. */
    public static String rest(HttpExchange ex) {
        return ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
    }

    public static void json(HttpExchange ex, JSONObject body) throws IOException {
        json(ex, 200, body);
    }

    public static void json(HttpExchange ex, int code, JSONObject body) throws IOException {
        StandInServer.reply(ex, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /audio/<id>.wav or /download/<id>/<name>: the song's tone, whole or the asked byte range. */
    public static HttpHandler audio() {
        return ex -> {
            String[] parts = ex.getRequestURI().getPath().split("/");
            // For /download/<id>/<name> only the id in parts[2] picks the tone and the file name
            // is ignored, whereas archive.org serves the named file and answers 404 for a name the
            // item lacks.
            String[] song = parts.length > 2 ? song(parts[2].replace(".wav", "")) : null;
            if (song == null) {
                StandInServer.reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] wav = tone(Integer.parseInt(song[4]));
            int from = 0;
            int to = wav.length - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            int code = 200;
            if (range != null && range.startsWith("bytes=")) {
                // Only the bytes=from-[to] form is read: a suffix range such as bytes=-500 fails
                // to parse here, where HTTP servers send the last 500 bytes, and a start past the
                // end gets no 416 reply.
                String[] ends = range.substring(6).split("-", 2);
                from = Integer.parseInt(ends[0]);
                if (ends.length > 1 && !ends[1].isEmpty()) {
                    to = Math.min(to, Integer.parseInt(ends[1]));
                }
                code = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + wav.length);
            }
            ex.getResponseHeaders().set("Content-Type", "audio/wav");
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            int length = to - from + 1;
            if (ex.getRequestMethod().equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
                ex.sendResponseHeaders(code, -1);
                ex.close();
                return;
            }
            ex.sendResponseHeaders(code, length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(wav, from, length);
            }
        };
    }

    /** Two seconds of a sine tone: 8 kHz, 16-bit mono PCM in a WAV file. */
    public static byte[] tone(int hz) {
        int rate = 8000;
        int samples = rate * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        }
        return b.array();
    }
}
