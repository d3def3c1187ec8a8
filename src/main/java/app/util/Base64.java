/*
 * Converts between bytes and standard Base64 text that uses '+', '/' and '=' padding. Encoding
 * packs three bytes into a 24-bit group and writes four 6-bit characters. A one- or two-byte tail
 * is handled separately, and a CRLF can be added after each 76 characters. Decoding reverses this
 * through decodeTable, and it skips those breaks when index 76 holds a carriage return.
 */
package app.util;

import java.util.Arrays;

public class Base64 {
    public static final char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Indexed by character code: alphabet letters map to their 6-bit value, '=' maps to 0 so
     * padding adds no bits, and all other codes map to -1.
     */
    public static final int[] decodeTable = new int[256];

    static {
        Arrays.fill(decodeTable, -1);
        for (int i = 0, iS = alphabet.length; i < iS; i++)
            decodeTable[alphabet[i]] = i;
        decodeTable['='] = 0;
    }

    public static char[] encode(final byte[] pArray, final boolean lineBreaks) {
        final int iLen = pArray == null ? 0 : pArray.length;
        if (iLen == 0) return new char[0];
        final int fDataLen = (iLen / 3) * 3;
        // Four characters per started group of three bytes, so 5 bytes give 8 characters.
        final int cCharCount = ((iLen - 1) / 3 + 1) << 2;
        final int cLBreaks = lineBreaks ? ((cCharCount - 1) / 76 << 1) : 0;
        final char[] dArray = new char[cCharCount + cLBreaks];
        int s = 0;
        int d = 0;
        int cc = 0;
        while (s < fDataLen) {
            int i = (pArray[s++] & 0xff) << 16 | (pArray[s++] & 0xff) << 8 |
                    (pArray[s++] & 0xff);
            dArray[d++] = alphabet[(i >>> 18) & 0x3f];
            dArray[d++] = alphabet[(i >>> 12) & 0x3f];
            dArray[d++] = alphabet[(i >>> 6) & 0x3f];
            dArray[d++] = alphabet[i & 0x3f];
            if (lineBreaks && ++cc == 19 && d < dArray.length - 2) {
                dArray[d++] = '\r';
                dArray[d++] = '\n';
                cc = 0;
            }
        }
        final int left = iLen - fDataLen;
        if (left > 0) {
            // A lone tail byte occupies bits 17..10; for example, 0x4D gives indices 19 and 16,
            // which encode as "TQ==".
            final int i = ((pArray[fDataLen] & 0xff) << 10) |
                    (left == 2 ? ((pArray[iLen - 1] & 0xff) << 2) : 0);
            dArray[dArray.length - 4] = alphabet[i >> 12];
            dArray[dArray.length - 3] = alphabet[(i >>> 6) & 0x3f];
            dArray[dArray.length - 2] = left == 2 ? alphabet[i & 0x3f] : '=';
            dArray[dArray.length - 1] = '=';
        }
        return dArray;
    }

    public static String encodeToString(final byte[] pArray) {
        return new String(encode(pArray, false));
    }

    public static byte[] decode(final String pArray) {
        final int iLen = pArray.length();
        if (iLen == 0) return new byte[0];
        int cPad = pArray.charAt(iLen - 1) == '=' ? (pArray.charAt(iLen - 2) == '=' ? 2 : 1) : 0;
        final int cCharCount = iLen;
        int cLBreaks = iLen > 76 ? (pArray.charAt(76) == '\r' ? cCharCount / 78 : 0) << 1 : 0;
        // Each character carries 6 bits, and each padding character removes one byte: "TQ==" gives
        // 24 bits, which is 3 bytes, minus 2 for padding, leaving 1 byte.
        final int dLen = ((cCharCount - cLBreaks) * 6 >> 3) - cPad;
        final byte[] dArray = new byte[dLen];
        final int fDataLen = (dLen / 3) * 3;
        int cc = 0;
        int i = 0, s = 0, d = 0;
        while (d < fDataLen) {
            i = decodeTable[pArray.charAt(s++)] << 18 |
                    decodeTable[pArray.charAt(s++)] << 12 |
                    decodeTable[pArray.charAt(s++)] << 6 |
                    decodeTable[pArray.charAt(s++)];
            dArray[d++] = (byte) (i >> 16);
            dArray[d++] = (byte) (i >> 8);
            dArray[d++] = (byte) i;
            if (cLBreaks > 0 && ++cc == 19) {
                s += 2;
                cc = 0;
            }
        }
        if (d < dLen) {
            // Packs the remaining non-padding characters into the top of one group, and the next
            // loop takes 1 or 2 bytes from there; "TQ" yields 0x4D.
            for (i = 0, cc = 0; s <= iLen - cPad - 1; i |= decodeTable[pArray.charAt(s++)] << (18 - (cc++) * 6)) ;
            for (int r = 16; d < dLen; r -= 8) dArray[d++] = (byte) (i >> r);
        }
        return dArray;
    }
}
