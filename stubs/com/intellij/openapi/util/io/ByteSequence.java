// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util.io;

/** The first bytes of a file. */
public class ByteSequence {
    private final byte[] bytes;

    public ByteSequence(byte[] bytes) {
        this.bytes = bytes;
    }

    public int length() {
        return bytes.length;
    }

    public byte byteAt(int index) {
        return bytes[index];
    }

    public byte[] toBytes() {
        return bytes.clone();
    }
}
