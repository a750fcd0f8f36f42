// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.io;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;

/** Reads JSON tokens from a text: hands on to gson's reader, leniently. */
public final class JsonReaderEx {
    private final JsonReader reader;

    public JsonReaderEx(CharSequence text) {
        reader = new JsonReader(new StringReader(text.toString()));
        reader.setLenient(true);
    }

    public JsonToken peek() {
        try {
            return reader.peek();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public JsonReaderEx beginObject() {
        try {
            reader.beginObject();
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String nextName() {
        try {
            return reader.nextName();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
