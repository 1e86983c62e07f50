/*
 * Hashes text with MD5 and writes the digest as lowercase hex; null text gives null.
 */
package com.dortavel.commons.util.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制串。
 */
public class MD5Impl implements Crypt
{
    public String encrypt(String text)
    {
        if (text == null)
            return null;
        try
        {
            // The text is encoded as UTF-8, so the digest does not depend on the platform's
            // default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        }
        catch (NoSuchAlgorithmException ex)
        {
            // Java platforms are required to provide MD5, so this is not expected in practice.
            throw new IllegalStateException(ex);
        }
    }
}
