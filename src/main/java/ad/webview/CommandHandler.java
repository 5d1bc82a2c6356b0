/*
 * Takes a command URL and a callback that can receive its result.
 */
package ad.webview;

public interface CommandHandler {
    boolean handleCommand(CommandCallback callback, String url);
}
