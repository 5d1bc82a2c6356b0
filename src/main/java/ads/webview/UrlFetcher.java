/*
 * Reads the whole body into memory and decodes it as UTF-8. Every IOException is logged and turned
 * into the same RESPONSE failure, whether it comes from connecting, reading or decoding.
 */
package ads.webview;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.imobile.sdkads.android.FailNotificationReason;

/**
 * HTTP GET of a page; anything but a 200 answer is a RESPONSE error.
 */
public final class UrlFetcher {

	public static String fetch( String url ) throws SdkException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL( url ).openConnection();
			try {
				// getResponseCode sends the request, so a connection failure surfaces here as an
				// IOException.
				if ( connection.getResponseCode() != HttpURLConnection.HTTP_OK ) {
					throw new SdkException( FailNotificationReason.RESPONSE );
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// read returns -1 at end of stream, which ends the loop.
				for ( int n; ( n = in.read( buffer ) ) > 0; ) {
					out.write( buffer, 0, n );
				}
				return out.toString( "UTF-8" );
			} finally {
				// Runs on every path, the non-200 throw included, so the connection is always
				// released.
				connection.disconnect();
			}
		} catch ( IOException e ) {
			AdLog.logException( e );
			throw new SdkException( FailNotificationReason.RESPONSE );
		}
	}
}
