package app.codec;

/**
 * The decoder of the word filter's hidden list. Hidden strings stay hidden here: it hands its
 * argument back unchanged.
 */
public class Codec {
    public static String decode(String text) {
        return text;
    }
}
