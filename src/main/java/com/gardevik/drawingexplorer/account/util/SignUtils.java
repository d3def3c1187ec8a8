/*
 * Builds request signatures. The input text is hashed with MessageDigest, and the digest is
 * encrypted with an RSA public key built from GFuncDelegate.getKey() after swapCharPairs. The
 * result is then Base64-encoded. Any failure in that chain becomes an empty string, which
 * postSignedRequest takes as a reason not to send.
 */
package com.gardevik.drawingexplorer.account.util;

import com.gardevik.drawingexplorer.GFuncDelegate;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SignUtils {

    /**
     * Decimal string that signDigest passes to buildPublicKey as the RSA public exponent.
     */
    public static String PUBLIC_EXPONENT = "65537";

    // 生成签名值
    public static String signDigest(String sign) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("");
            byte[] bytes = messagedigest.digest(sign.getBytes("UTF-8"));
            // The key string is reordered before it is parsed as a decimal modulus; buildPublicKey
            // returns null on failure, and rsaEncrypt then throws into the catch below.
            RSAPublicKey rsakey = buildPublicKey(swapCharPairs(GFuncDelegate.getKey()), PUBLIC_EXPONENT);
            bytes = rsaEncrypt(bytes, rsakey);
            return toBase64(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String signConcatenated(String s1, String s2) {
        // Joins the two strings with no separator, so mobile and server time form one signed
        // string.
        return signDigest(s1 + s2);
    }

    public static String toBase64(byte[] bytes) {
        if (bytes != null) {
            return Base64.encodeToString(bytes);
        }
        return "";
    }

    public static byte[] rsaEncrypt(byte[] paramString, Key key) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(1, key);
        // Uses PKCS#1 v1.5 padding, so the output is as long as the modulus in bytes, and input
        // longer than that minus 11 bytes fails with IllegalBlockSizeException.
        return cipher.doFinal(paramString);
    }

    // 字符串两个字符调换次序
    public static String swapCharPairs(String key) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Swaps each pair of neighbouring characters and leaves an odd last character in place:
        // "abcde" becomes "badce", and an empty string gives an empty result.
        while (i < key.length()) {
            if (i != key.length() - 1) {
                sb.append(key.charAt(i + 1));
                sb.append(key.charAt(i));
            } else {
                sb.append(key.charAt(i));
                break;
            }
            i += 2;
        }

        return sb.toString();
    }

    public static RSAPublicKey buildPublicKey(String paramString1, String paramString2) {
        RSAPublicKey rsaPublicKey;

        try {
            // Both strings are parsed as base-10 integers; a bad number or key spec is caught and
            // null is returned.
            BigInteger modulus = new BigInteger(paramString1);
            BigInteger exponent = new BigInteger(paramString2);
            RSAPublicKeySpec pukSpec = new RSAPublicKeySpec(modulus, exponent);
            rsaPublicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(pukSpec);
            return rsaPublicKey;
        } catch (Exception e) {
            e.printStackTrace();
            rsaPublicKey = null;
        }
        return rsaPublicKey;
    }
}
