/*
 * Runs RSA with PKCS#1 padding under a public key whose decimal modulus comes from
 * GFuncDelegate.getKey3 after SignUtil.swapAdjacentChars, with SignUtil.publicExponent as the
 * exponent. rsaEncrypt returns the ciphertext as Base64. rsaDecrypt takes Base64 and applies the
 * same public key, so it recovers data made with the matching private key. Both return null for
 * null input or on any exception.
 */
package app.util;

import com.gardevik.drawingexplorer.GFuncDelegate;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {


    /**
     * RSA解密
     */
    public static String rsaDecrypt(String content) {
        String decryptKey;
        if (content == null) return null;
        try {
            String key = GFuncDelegate.getKey3();
            key = SignUtil.swapAdjacentChars(key);
            // The unscrambled key text is parsed as a base-10 integer.
            BigInteger m = new BigInteger(key);
            BigInteger e = new BigInteger(SignUtil.publicExponent);
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            RSAPublicKey publicKey = (RSAPublicKey) factory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] decrypt = cipher.doFinal(Base64.decode(content));
            // Bytes become text in the platform default charset, whereas AesUtil names UTF-8.
            decryptKey = new String(decrypt);
            return decryptKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * RSA加密
     */
    public static String rsaEncrypt(String content) {
        String encryptKey;
        if (content == null) return null;
        try {
            String key = GFuncDelegate.getKey3();
            key = SignUtil.swapAdjacentChars(key);
            BigInteger m = new BigInteger(key);
            BigInteger e = new BigInteger(SignUtil.publicExponent);
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            RSAPublicKey publicKey = (RSAPublicKey) factory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypt = cipher.doFinal(content.getBytes());
            encryptKey = toBase64(encrypt);
            return encryptKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 字节数组转换为字符串
     */
    public static String toBase64(byte[] data) {
        // Null input yields an empty string rather than null.
        return data != null ? Base64.encodeToString(data) : "";
    }
}
