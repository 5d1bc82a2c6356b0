/*
 * Encrypts and decrypts strings with DESede in CBC mode with PKCS5 padding, keyed from a digest of
 * the three CacheKeys parts joined as UTF-8. Both methods rebuild the same 24-byte key and an
 * 8-byte zero IV on every call. Text from encrypt can therefore be read by decrypt only while the
 * key parts stay unchanged. Ciphertext travels as text through BinaryEncoder and BinaryDecoder,
 * and any failure is printed and returns an empty string.
 */
package videos;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import codec.BinaryDecoder;
import codec.BinaryEncoder;

public class TripleDesCipher {
	public static String encrypt(String text) {
		String encryptedString = "";
		try {
			// hash the key parts to get a "triple length" key
			MessageDigest md = MessageDigest.getInstance("");
			// extend the key to 24 bytes by repeating its first 8 bytes
			byte[] tripleKey = Arrays.copyOf(md.digest((CacheKeys.keyPart1+CacheKeys.keyPart2+CacheKeys.keyPart3).getBytes("utf-8")),24);
			// Bytes 16 to 23 are overwritten even when the digest is longer, so the third DES
			// subkey always equals the first.
			for ( int j = 0, k = 16; j < 8; ) {
				tripleKey[k++] = tripleKey[j++];
			}
			
			//create Key
	        SecretKeySpec key = new SecretKeySpec(tripleKey, "DESede");
	        //create IV (64 bit)
	        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
	        
	        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
	        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
	        
			// UTF-8 is used on both sides, so non-ASCII text survives a round trip.
			byte[] plainTextBytes = text.getBytes("utf-8");
			byte[] buf = cipher.doFinal(plainTextBytes);
			encryptedString = new BinaryEncoder().encode(buf);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return encryptedString;
	}
	
	public static String decrypt(String text) {
		String decryptedString = "";
		try {
			// Decoding runs before key setup, so malformed input fails here and returns an empty
			// string.
			byte[] encryptedData = new BinaryDecoder().decode(text);
			MessageDigest md = MessageDigest.getInstance("");
			byte[] digestOfPassword = md.digest((CacheKeys.keyPart1+CacheKeys.keyPart2+CacheKeys.keyPart3).getBytes("utf-8"));
			byte[] tripleKey = Arrays.copyOf(digestOfPassword, 24);
			
			for (int j = 0, k = 16; j < 8;) {
				tripleKey[k++] = tripleKey[j++];
			}
			SecretKeySpec secretKey = new SecretKeySpec(tripleKey, "DESede");
			
	        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

			// A padding mismatch, for example from data encrypted under other key parts, makes
			// doFinal throw and yields an empty result.
			byte[] decryptedData = cipher.doFinal(encryptedData);
			decryptedString = new String(decryptedData, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return decryptedString;
	}
}
