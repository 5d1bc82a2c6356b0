package crypto;

/**
 * The config key names and the config key stay hidden texts: nothing decodes them here, decrypt
 * hands its argument back unchanged.
 */
public class CryptoUtil {
    public static String decrypt(String text) {
        return text;
    }
}
