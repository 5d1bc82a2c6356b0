/*
 * Turns byte arrays into hex text; an empty array gives an empty string.
 */
package ad.webview;

public class HexUtil {
    /**
     * Two lowercase hex digits per byte.
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The 0xff mask makes a negative byte such as -1 print as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
