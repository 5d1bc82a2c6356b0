package ad.webview;

import java.util.HashMap;

/**
 * The zones the host has set up, by zone id.
 */
public class AdContext {
    public final HashMap<String, AdZone> zones = new HashMap<>();
}
