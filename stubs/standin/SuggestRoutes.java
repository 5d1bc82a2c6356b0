// Stand-in for the outside search-suggest service (suggestqueries.google.com, client=firefox): answers
// /complete/search?q= with ["q", [...]], the titles and artists of the stand-in music catalogue
// (MusicRoutes.SONGS) that contain the typed text.
package standin;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class SuggestRoutes {
    public static void register() {
        StandInServer.route("/complete/search", MusicRoutes.handler(ex -> {
            String q = MusicRoutes.param(ex, "q");
            Set<String> found = new LinkedHashSet<>();
            for (String[] song : MusicRoutes.SONGS) {
                for (String text : new String[]{song[1], song[2]}) {
                    if (!q.isEmpty() && text.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                        found.add(text.toLowerCase(Locale.ROOT));
                    }
                }
            }
            byte[] body = new JSONArray().put(q).put(new JSONArray(found)).toString().getBytes(StandardCharsets.UTF_8);
            StandInServer.reply(ex, 200, "application/json", body);
        }));
    }
}
