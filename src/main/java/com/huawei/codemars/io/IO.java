package com.huawei.codemars.io;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.io.IOUtils;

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
        return IOUtils.toString(reader);
    }
}
