/*
 * Turns a string into an MD5 digest formatted by HexUtil.toHexString. It returns null for null
 * input, or after logging when the MD5 algorithm is unavailable.
 */
package ad.webview;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {
    public Md5Hasher() {
    }

    public static String hash(String aSrc) {
        if (aSrc == null) {
            return null;
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // getBytes encodes the string with the platform default charset before hashing.
                return HexUtil.toHexString(digest.digest(aSrc.getBytes()));
            } catch (NoSuchAlgorithmException e) {
                AdLog.logError("MD5 string error", "", "", e);
                return null;
            }
        }
    }
}
