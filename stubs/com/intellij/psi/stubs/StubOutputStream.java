// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.stubs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes stub fields; names may be null. */
public class StubOutputStream extends DataOutputStream {
    public StubOutputStream(OutputStream out) {
        super(out);
    }

    public void writeName(String name) throws IOException {
        writeBoolean(name != null);
        if (name != null) {
            writeUTF(name);
        }
    }
}
