package codec;

import java.util.Base64;

/**
 * Turns BinaryEncoder's text back into bytes.
 */
public class BinaryDecoder {
    public byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
