package ad.webview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class IsoDateParser {

    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    public IsoDateParser() {
    }

    /**
     * Reshapes the zone part so SimpleDateFormat's "Z" pattern can read it.
     */
    public static Calendar parse(String dateStr) throws ParseException {
        // 'Z' suffix is treated as UTC, otherwise the ':' in the zone offset is removed
        int i = dateStr.lastIndexOf('Z');
        String s;
        if(i >= 0) {
            s = dateStr.substring(0, i) + "+0000";
        } else {
            // Only the last colon is dropped, so "+09:00" becomes "+0900".
            i = dateStr.lastIndexOf(':');
            if(i < 0) {
                // A string with neither 'Z' nor ':' is rejected before parsing.
                throw new ParseException("Invalid length", 0);
            }

            s = dateStr.substring(0, i) + dateStr.substring(i + 1);
        }

        Date date = format.parse(s);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
