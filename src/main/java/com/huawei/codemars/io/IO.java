package com.huawei.codemars.io;

import java.io.IOException;
import java.io.Reader;

/**
 * Stream helpers.
 */
public class IO {
    private IO() {
    }

    /**
     * Reads the reader to its end; the caller closes it.
     */
    public static String readString(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        int count;
        while ((count = reader.read(buffer)) != -1) {
            text.append(buffer, 0, count);
        }
        return text.toString();
    }
}
