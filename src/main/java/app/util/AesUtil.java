/*
 * Encrypts and decrypts strings with AES/CBC under a key from GFuncDelegate.getKey2, unscrambled
 * by SignUtil.swapAdjacentChars and then Base64-decoded. The stored form is Base64 of a 16-byte
 * random IV followed by the ciphertext, and aesDecrypt splits exactly what aesEncrypt writes. Both
 * methods return null for null input or on any exception.
 */
package app.util;

import com.gardevik.drawingexplorer.GFuncDelegate;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    /*
     * AES解密
     * */
    public static String aesDecrypt(String content) {

        if (content == null) return null;
        try {
            String key2 = GFuncDelegate.getKey2();
            key2 = SignUtil.swapAdjacentChars(key2);
            byte[] key = app.util.Base64.decode(key2);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            byte[] data = app.util.Base64.decode(content);
            byte[] iv = new byte[16];
            // The first 16 decoded bytes are the IV; the rest is ciphertext, so 48 decoded bytes
            // leave 32 to decrypt.
            System.arraycopy(data, 0, iv, 0, iv.length);
            IvParameterSpec parameterSpec = new IvParameterSpec(iv);
            int dataLen = data.length - iv.length;
            byte[] content2 = new byte[dataLen];
            System.arraycopy(data, iv.length, content2, 0, content2.length);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, parameterSpec);
            byte[] decrypt = cipher.doFinal(content2);
            return new String(decrypt, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * AES加密
     * */
    public static String aesEncrypt(String content) {
        if (content == null) return null;
        try {

            String key2 = GFuncDelegate.getKey2();
            key2 = SignUtil.swapAdjacentChars(key2);
            byte[] key = app.util.Base64.decode(key2);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            byte[] iv = new byte[16];
            SecureRandom random = new SecureRandom();
            // A fresh random IV on each call makes equal plaintexts encrypt to different strings.
            random.nextBytes(iv);
            IvParameterSpec parameterSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, parameterSpec);
            byte[] encrypt = cipher.doFinal(content.getBytes("UTF-8"));
            // The IV goes first so that aesDecrypt can take it from the front again.
            byte[] value = new byte[iv.length + encrypt.length];
            System.arraycopy(iv, 0, value, 0, iv.length);
            System.arraycopy(encrypt, 0, value, iv.length, encrypt.length);
            return app.util.Base64.encodeToString(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
