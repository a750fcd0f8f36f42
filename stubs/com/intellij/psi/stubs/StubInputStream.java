// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads what a StubOutputStream wrote. */
public class StubInputStream extends DataInputStream {
    public StubInputStream(InputStream in) {
        super(in);
    }

    public String readNameString() throws IOException {
        return readBoolean() ? readUTF() : null;
    }

    public com.intellij.util.io.StringRef readName() throws IOException {
        return com.intellij.util.io.StringRef.fromString(readNameString());
    }
}
