/*
 * Builds sign strings by MD5-hashing concatenated inputs, encrypting the 16-byte digest with an
 * RSA public key, and Base64-encoding the result. The modulus comes from GFuncDelegate.getKey
 * after swapAdjacentChars, which AesUtil and RsaUtil also use to unscramble their keys.
 * publicExponent is read here and in RsaUtil.
 */
package app.util;

import com.gardevik.drawingexplorer.GFuncDelegate;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class SignUtil {
    /**
     * A public, mutable field; every key built by this class and by RsaUtil reads it.
     */
    public static String publicExponent = "65537";

    public static String hashConcat(String a, String b, String c) {

        // The inputs are joined with no separator, so ("ab", "c") and ("a", "bc") sign the same
        // text.
        String signStr = a + b + c;
        return md5Sign(signStr);
    }

    public static String hashPair(String a, String b) {

        String signStr = a + b;
        return md5Sign(signStr);
    }

    public static byte[] encryptWithKey(byte[] data, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }


    public static String md5Sign(String a) {
        String sign = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] md5 = messageDigest.digest(a.getBytes("UTF-8"));
            String key = GFuncDelegate.getKey();
            key = SignUtil.swapAdjacentChars(key);
            // PKCS#1 encryption padding is random, so the same input yields a different sign
            // string on each call.
            byte[] data = encryptWithKey(md5, buildPublicKey(key, publicExponent));
            sign = toBase64(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, including a key that failed to build, leaves the empty string.
        return sign;
    }

    /**
     * 用模数和公钥指数构造出公钥
     *
     * @param modulus        模数
     * @param publicExponent 公钥指数
     * @return 公钥  如果构造失败, 返回null
     */
    public static RSAPublicKey buildPublicKey(String modulus, String publicExponent) {
        RSAPublicKey key = null;
        try {
            BigInteger m = new BigInteger(modulus);
            BigInteger e = new BigInteger(publicExponent);
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the modulus or exponent is not a decimal integer or key creation fails.
        return key;
    }

    public static String toBase64(byte[] data) {
        return data != null ? Base64.encodeToString(data) : "";
    }


    /**
     * Swaps each pair of characters and keeps an odd last one in place, so "abcde" becomes
     * "badce"; empty input gives "".
     */
    public static String swapAdjacentChars(final String pChars) {
        StringBuilder sb = new StringBuilder();

        int iterator = 0;
        while (iterator < pChars.length()) {

            // when following condition is satisfied then avoid index out of bound exception
            if (iterator != pChars.length() - 1) {
                sb.append(pChars.charAt(iterator + 1));
                sb.append(pChars.charAt(iterator));
            } else {
                sb.append(pChars.charAt(iterator));
            }

            // skip next adjacent index
            iterator = iterator + 2;
        }
        return sb.toString();
    }
}
