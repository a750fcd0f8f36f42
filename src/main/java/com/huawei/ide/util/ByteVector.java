/*
 * Growable byte buffer that collects raw bytes and turns them into a trimmed UTF-8 string. add()
 * doubles the array when it is full, and clear() only resets the count, so the same array is
 * reused.
 */
package com.huawei.ide.util;

import com.intellij.openapi.diagnostic.Logger;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;

public class ByteVector {
    private static final Logger LOG = Logger.getInstance(ByteVector.class);
    /**
     * maxSize always equals the length of data; mySize is how many leading bytes are in use.
     */
    private int maxSize;
    private int mySize;
    private byte[] data;

    private ByteVector(int initSize) {
        this.maxSize = initSize;
        this.data = new byte[initSize];
        this.mySize = 0;
    }

    public ByteVector() {
        this(128);
    }

    public void add(byte b) {
        if (mySize >= maxSize) {
            expand();
        }
        data[mySize++] = b;
    }

    public boolean isEmpty() {
        return mySize == 0;
    }

    public void clear() {
        mySize = 0;
    }

    @Override
    public String toString() {
        Charset charset = StandardCharsets.UTF_8;
        CharsetDecoder decoder = charset.newDecoder();
        try {
            // Only the first mySize bytes are decoded, so bytes left over from before clear() are
            // ignored. The default decoder reports malformed UTF-8 as an exception, so invalid
            // bytes yield "" rather than replacement characters.
            CharBuffer buffer = decoder.decode(ByteBuffer.wrap(data,0, mySize));
            // trim strips surrounding whitespace, including a trailing newline.
            return buffer.toString().trim();
        } catch (CharacterCodingException e) {
            LOG.warn("Byte stream parse failed.");
            return "";
        }
    }

    private void expand() {
        // Doubles capacity: starting at 128, the 129th add grows the array to 256 and copies the
        // 128 existing bytes.
        byte[] newData = new byte[maxSize << 1];
        System.arraycopy(data, 0, newData, 0, maxSize);
        maxSize <<= 1;
        data = newData;
    }
}
