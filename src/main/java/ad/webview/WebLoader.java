/*
 * Loader whose load call reports a URL through the LoadCallback it receives.
 */
package ad.webview;

public interface WebLoader {
    void load(LoadCallback callback);
}
