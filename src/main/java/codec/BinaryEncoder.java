package codec;

import java.util.Base64;

/**
 * The text form of bytes (Base64) in which the block list is cached.
 */
public class BinaryEncoder {
    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
