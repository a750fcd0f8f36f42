// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/** Reads streams. */
public final class StreamUtil {
    private StreamUtil() {
    }

    public static String readText(InputStream stream, Charset charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count = stream.read(buffer); count >= 0; count = stream.read(buffer)) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), charset);
    }
}
