/*
 * Hands a command's result text back to its caller, matched by callback id.
 */
package ad.webview;

public interface CommandCallback {
    void onResult(String callbackId, String result);
}
