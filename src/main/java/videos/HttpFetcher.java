/*
 * Downloads a URL's body as text through a plain URLConnection, returning an empty string on any
 * failure or an empty response.
 */
package videos;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class HttpFetcher {
	 
	public String fetch(String theUrl) {
		// Only spaces are escaped, so "a b" becomes "a%20b"; every other character is passed
		// through unchanged.
		theUrl = theUrl.replace (" ", "%20");
		InputStream stream = null;
		String result = "";
		try {
			URL url = new URL (theUrl);
			URLConnection urlConnection = url.openConnection();
			 stream = urlConnection.getInputStream();
			StringBuffer buffer = new StringBuffer();
	        // No charset is given, so the reader decodes with the platform default.
	        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

	        String line;
	        while ((line = reader.readLine()) != null) {
	          // Every line, including the last, gets a trailing newline, so a body "a\nb" comes
	          // back as "a\nb\n".
	          buffer.append(line + "\n");
	        }

	        reader.close();
	        stream.close();
	        if (buffer.length() == 0) {
	          return result;
	        }
	        result = buffer.toString();
		}
		 catch (Exception e) {
			 e.printStackTrace();
	            Log.e("jsonParser", e.toString());
	            // HttpURLConnection raises FileNotFoundException for error statuses such as 404,
	            // so that case gets its own log line.
	            if (e instanceof FileNotFoundException) {
	                Log.e("", "FileNotFoundException");
	            } else {
	                Log.e("", "Error converting result " + e.toString());
	            }
	            result = "";
		 } finally {
			 try {
				 // This close covers the path where an exception skipped the close calls above.
				 if (stream != null) stream.close();
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		return result;
	}
}
