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
     * Returns true if the word filter matches nicoId or any cached entry matches. Any exception
     * makes it return false.
     */
    static public boolean isBlocked(Context context, String text1,String nicoId,String url1,String url2,String url3) {
        try {
            if(WordFilter.containsBlockedWord(nicoId)){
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
                            JSONObject obj = array.getJSONObject(i);
                            VideoEntry entry = new VideoEntry(obj.getString("i"), obj.getString("n"), obj.getString("u"));

                            entries[i] = entry;
                        } catch (Exception ex) {
                            continue;
                        }
                    }
                } catch (Exception ex) {

                }
            }

            return thisIsBlock(entries, text1,nicoId, url1,url2,url3);
        } catch (Exception ex) {
            ex.printStackTrace();

            return false;
        }
    }

    /**
     * Returns replaceChar only when input is null. Empty strings pass through unchanged.
     */
    static public String orDefault(String input, String replaceChar)
    {
        if(input == null)
        {return replaceChar; }
        else            {return input;}
    }

    /**
     * The first match wins. Each entry's id is compared exactly with text1 and url1. Its title is
     * searched for inside url2 and nicoId, and its url is compared exactly with url3.
     */
    static public boolean thisIsBlock(VideoEntry[] entries, String text1,String nicoId,String url1,String url2,String url3){
        for(VideoEntry entry : entries)
        {
            // A record that failed to parse left its slot null; it matches nothing.
            if(entry == null){continue;}
            if(entry.getId().equals(text1))
            {
                return true;
            }
            String bfSystemID_Nico9 = entry.getId();
            // An empty id is skipped here, so it cannot match an empty url1.
            if(!bfSystemID_Nico9.equals(""))
            {
                if(orDefault(bfSystemID_Nico9,"").equals(url1)){return true;}
            }

            //動画名
            String bfTitle = orDefault(entry.title,"").trim();
            if(!bfTitle.equals("")) {
                // Titles match as substrings, ignoring case. For example, a title "ab" blocks a
                // url2 of "Cabin".
                if (url2.contains(bfTitle) || url2.toLowerCase().contains(bfTitle.toLowerCase())) {
                    return true;
                }
            }

            //動画名
            if(!bfTitle.equals("")) {
                if (nicoId.contains(bfTitle) || nicoId.toLowerCase().contains(bfTitle.toLowerCase())) {
                    return true;
                }
            }

            //動画url
            String bfUrl = orDefault(entry.url,"");
            if(!bfUrl.equals("")) {
                if (url3.equals(bfUrl)) {
                    return true;
                }
            }
        }
        return false;
    }
}
