/*
 * Decrypts a Base64 configuration payload whose first 16 bytes are the CBC IV and whose remaining
 * bytes are the ciphertext, returning the plaintext as UTF-8 text.
 */
package unnamed;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 配置接口的数据解密:AES/CBC/PKCS5Padding,密钥为key字符串的MD5,Base64内容的前16字节为IV
 */
public class ConfigCipher {
    public static String decrypt(String key, String data) throws Exception {
        byte[] raw = Base64.decode(data, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The MD5 digest is 16 bytes, which makes this an AES-128 key.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"),
                new IvParameterSpec(Arrays.copyOf(raw, 16)));
        // Decryption starts at offset 16 so the IV is not fed to the cipher; input shorter than 16
        // bytes or with bad padding throws.
        return new String(cipher.doFinal(raw, 16, raw.length - 16), "UTF-8");
    }
}
