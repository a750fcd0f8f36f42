/*
 * Wraps byte streams in readers and writers fixed to UTF-8, so text written and read back here
 * decodes the same under any platform default charset.
 */
package com.huawei.codemars.io;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Readers and writers that always use UTF-8, whatever the platform's default charset is.
 */
public class Utf8 {
    private Utf8() {
    }

    public static Reader reader(InputStream inputStream) {
        return new InputStreamReader(inputStream, StandardCharsets.UTF_8);
    }

    /**
     * Buffers the UTF-8 reader from reader, so the stream can be read line by line with readLine.
     */
    public static BufferedReader bufferedReader(InputStream inputStream) {
        return new BufferedReader(reader(inputStream));
    }

    public static Writer writer(OutputStream outputStream) {
        return new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
    }
}
