package app.adfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import videos.TripleDesCipher;

public class VideoFilter {
    static public VideoEntry[] entries;
    /**
     * Returns true if the word filter matches the title or any cached entry matches. Any exception
     * makes it return false.
     */
    static public boolean isBlocked(Context context, String id,String title,String otherId,String otherTitle,String url) {
        try {
            if(WordFilter.containsBlockedWord(title)){
                return true;
            }
            // The block list is read from preferences once and cached
            if (entries == null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                String json = pref.getString("listVideos", "");
                // The stored value is decrypted before parsing. If parsing fails here, entries
                // stays null, so the next call tries the load again.
                json = TripleDesCipher.decrypt(json);
                JSONObject jsonObject = new JSONObject(json);
                // Set to an empty array first, so a missing "Y" key still caches a non-null list.
                entries = new VideoEntry[0];

                try {
                    JSONArray array = jsonObject.getJSONArray("Y");
                    entries = new VideoEntry[array.length()];

                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject record = array.getJSONObject(i);
                            VideoEntry entry = new VideoEntry(record.getString("i"), record.getString("n"), record.getString("u"));

                            entries[i] = entry;
                        } catch (Exception ex) {
                            continue;
                        }
                    }
                } catch (Exception ex) {

                }
            }

            return matchesEntry(entries, id,title, otherId,otherTitle,url);
        } catch (Exception ex) {
            ex.printStackTrace();

            return false;
        }
    }

    /**
     * Returns fallback only when input is null. Empty strings pass through unchanged.
     */
    static public String orDefault(String input, String fallback)
    {
        if(input == null)
        {return fallback; }
        else            {return input;}
    }

    /**
     * The first match wins. Each entry's id is compared exactly with id and otherId. Its title is
     * searched for inside otherTitle and title, and its url is compared exactly with url.
     */
    static public boolean matchesEntry(VideoEntry[] entries, String id,String title,String otherId,String otherTitle,String url){
        for(VideoEntry entry : entries)
        {
            // A record that failed to parse left its slot null; it matches nothing.
            if(entry == null){continue;}
            if(entry.getId().equals(id))
            {
                return true;
            }
            String entryId = entry.getId();
            // An empty id is skipped here, so it cannot match an empty otherId.
            if(!entryId.equals(""))
            {
                if(orDefault(entryId,"").equals(otherId)){return true;}
            }

            //動画名
            String blockedTitle = orDefault(entry.title,"").trim();
            if(!blockedTitle.equals("")) {
                // Titles match as substrings, ignoring case. For example, a title "ab" blocks an
                // otherTitle of "Cabin".
                if (otherTitle.contains(blockedTitle) || otherTitle.toLowerCase().contains(blockedTitle.toLowerCase())) {
                    return true;
                }
            }

            //動画名
            if(!blockedTitle.equals("")) {
                if (title.contains(blockedTitle) || title.toLowerCase().contains(blockedTitle.toLowerCase())) {
                    return true;
                }
            }

            //動画url
            String blockedUrl = orDefault(entry.url,"");
            if(!blockedUrl.equals("")) {
                if (url.equals(blockedUrl)) {
                    return true;
                }
            }
        }
        return false;
    }
}
