/*
 * Reads whole streams into memory, and builds deflate compression and Base64 coding on top of
 * that. Every method holds the complete data in one byte array, so input size is bounded by the
 * heap.
 */
package com.dortavel.commons.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * 流与字节的处理：读取、压缩、Base64 编解码。
 */
public class IOUtil
{
    public static byte[] readData(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until end of stream; the caller still owns in, and it is not closed here.
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static String readString(InputStream in, String charset) throws IOException
    {
        return new String(readData(in), charset);
    }

    public static byte[] zip(byte[] data) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes zlib-format deflate data, which unZip turns back into the input bytes.
        DeflaterOutputStream zip = new DeflaterOutputStream(out);
        zip.write(data);
        // close finishes the deflater and flushes the last block; taking the bytes before this
        // would give incomplete data.
        zip.close();
        return out.toByteArray();
    }

    public static byte[] unZip(byte[] data) throws IOException
    {
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data)))
        {
            return readData(in);
        }
    }

    public static InputStream encodeBase64(InputStream in) throws IOException
    {
        // Standard Base64 alphabet with no line breaks.
        return new ByteArrayInputStream(Base64.getEncoder().encode(readData(in)));
    }

    public static InputStream decodeBase64(InputStream in) throws IOException
    {
        // The MIME decoder ignores line breaks and other characters outside the alphabet, so
        // wrapped input decodes as well.
        return new ByteArrayInputStream(Base64.getMimeDecoder().decode(readData(in)));
    }
}
