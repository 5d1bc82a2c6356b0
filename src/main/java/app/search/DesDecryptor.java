package app.search;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import codec.BinaryDecoder;

public class DesDecryptor {

    public static String secretSuffix = "";

    public static String decrypt(String encryptedText) {
        String result = "";
        MessageDigest md;
        SecretKeySpec key;
        try {
            byte[] message = new BinaryDecoder().decode(encryptedText);
            String password = AppConfig.secretPrefix+secretSuffix ;
            md = MessageDigest.getInstance("");
            byte[] digestOfPassword = md.digest(password.getBytes("utf-8"));
            byte[] tripleKey = Arrays.copyOf(digestOfPassword, 24);
            // Copy the first 8 key bytes into the last 8 positions
            for (int j = 0, k = 16; j < 8; ) {
                tripleKey[k++] = tripleKey[j++];
            }

            key = new SecretKeySpec(tripleKey, "DESede");
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            Cipher decipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            decipher.init(Cipher.DECRYPT_MODE, key, iv);

            byte[] decrypted = decipher.doFinal(message);

            result =  new String(decrypted, "UTF-8");

        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }
}
