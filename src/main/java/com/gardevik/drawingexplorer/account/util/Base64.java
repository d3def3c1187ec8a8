/*
 * Encodes bytes as standard Base64 text with '=' padding. Each full 3-byte group becomes 4
 * characters. A 1- or 2-byte tail is written into the last 4 slots of the output. When chunked, a
 * CRLF goes after every 76 characters except at the very end. The decode table is filled once in
 * the static block. encode does not read it.
 */
package com.gardevik.drawingexplorer.account.util;

import java.util.Arrays;

public class Base64 {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private static final int[] DECODE_TABLE = new int[256];
    static {
        // -1 marks every character outside the alphabet. '=' then maps to 0.
        Arrays.fill(DECODE_TABLE, -1);
        for (int i  = 0, n = ALPHABET.length; i < n; i += 1) {
            DECODE_TABLE[ALPHABET[i]] = i;
        }
        DECODE_TABLE['='] = 0;
    }

    public static String encodeToString(byte[] in) {
        return new String(encode(in, false));
    }

    public static char[] encode(byte[] in, boolean isChunked) {

        int ip = 0;
        int op = 0;
        // 输入数据与输出数据的当前位置
        int inLength  = (in != null ? in.length : 0); // 数据长度
        // Null and empty input both give an empty array.
        if (inLength == 0) return new char[0];

        // 3个字节的倍数
        int inLength0 = inLength / 3 * 3;
        // Base64编码每3个字节用4个字符存储
        int encodedLength = ((inLength - 1) / 3 + 1) << 2;
        // 分行时每76个字符加一个换行符
        int outLength = encodedLength + (isChunked ? ((encodedLength - 1) / 76) << 1 : 0);
        // 保存结果的数组
        char[] outBuffer = new char[outLength];

        int charsPerLine = 0;

        while (ip < inLength0) {
            // 对3个字节进行编码。这3个字节存在buffer中s0,s1,s2的低8位
            int s0 = in[ip++] & 0xFF;
            int s1 = in[ip++] & 0xFF;
            int s2 = in[ip++] & 0xFF;
            int i0 = s0 << 16 | s1 << 8 | s2;

            // 取4个字符
            outBuffer[op++] = ALPHABET[i0 >>> 18 & 0x3F];
            outBuffer[op++] = ALPHABET[i0 >>> 12 & 0x3F];
            outBuffer[op++] = ALPHABET[i0 >>> 6 & 0x3F];
            outBuffer[op++] = ALPHABET[i0 & 0x3F];

            // 19 groups make 76 characters. The op < outLength - 2 test keeps a break from being
            // written after the last line.
            if (isChunked && ++charsPerLine == 19 && op < outLength - 2) {
                outBuffer[op++] = '\r';
                outBuffer[op++] = '\n';
                charsPerLine = 0;
            }
        }

        int b = inLength - inLength0;
        if (b > 0) { // 如果输入的原字节数不是3的倍数,则这里b为1或2
            // Packs the tail bytes into 18 bits. For b = 2: first byte << 10 | second byte << 2.
            // This yields three 6-bit indexes, and one '=' follows.
            int b0 = (in[inLength0] & 0xFF) << 10;
            if (b == 2) {
                b0 |= (in[inLength - 1] & 0xFF) << 2;
            }
            outBuffer[outLength - 4] = ALPHABET[b0 >> 12]; // 第一个字符
            outBuffer[outLength - 3] = ALPHABET[b0 >>> 6 & 0x3F]; // 第二个字符
            // With a single tail byte only two characters carry data, so the output ends with
            // "==".
            outBuffer[outLength - 2] = b == 2 ? ALPHABET[b0 & 0x3F] : '=';// 第三个字符
            outBuffer[outLength - 1] = '=';
        }
        return outBuffer;
    }
}
