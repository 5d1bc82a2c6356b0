package app.search;

/**
 * Search settings: online mode sends every search to OpenMusicSource (off by default);
 * secretPrefix is key material of the block-list cipher (hidden, blank here).
 */
public class AppConfig {

    public static boolean onlineMode = false;
    public static String secretPrefix = "";

    public static boolean isOnlineMode() {
        return onlineMode;
    }
}
