/*
 * Computes MD5 digests of strings (as UTF-8 bytes), byte arrays and file contents, and turns each
 * 16-byte digest into 32 lowercase hex characters. Each call gets a fresh MessageDigest from
 * newDigest, so calls share no digest state, and bufferToHex does the formatting for all of them.
 */
package com.torrelia.parent.kindergarten.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要：字符串（UTF-8）和文件，结果为 32 位小写十六进制。
 */
public class MD5Util {

    /**
     * Indexed by a 4-bit value from 0 to 15, so each digest byte becomes two characters.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * MD5 of the UTF-8 bytes of s, e.g. "123456" gives "e10adc3949ba59abbe56e057f20f883e".
     * A null s gives null.
     */
    public static String getMD5String(String s) {
        if (s == null) {
            return null;
        }
        try {
            // UTF-8 is a charset every Java runtime must support, so the catch below is not
            // expected to run.
            return getMD5String(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * bytes must be non-null; an empty array is accepted and gives the digest of no input.
     */
    public static String getMD5String(byte[] bytes) {
        MessageDigest digest = newDigest();
        digest.update(bytes);
        return bufferToHex(digest.digest());
    }

    /**
     * MD5 of the file's content, read in 8 KB blocks. Returns null when the file cannot be read.
     */
    public static String getFileMD5(File file) {
        // Directories and missing paths return null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Only the first len bytes are fed, because the last read usually fills the buffer
                // only in part.
                digest.update(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read error partway through gives null, not a digest of the bytes read so far.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bufferToHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides MD5.
            throw new IllegalStateException(e);
        }
    }

    private static String bufferToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift sign-extends a negative byte and the mask keeps only the high nibble; for
            // example (byte) 0xE1 gives 'e' and then '1'.
            buf.append(HEX_DIGITS[(b >> 4) & 0x0f]);
            buf.append(HEX_DIGITS[b & 0x0f]);
        }
        return buf.toString();
    }
}
