package ad.webview;

/**
 * The SDK's debug switch, off unless the host turns it on.
 */
public class DebugLog {
    public static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }
}
