package com.huawei.ace.debug.sourcemap;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.intellij.openapi.util.io.ByteSequence;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.Test;

/** The detector tells source maps from other ".map" files by their first key. */
public class SourceMapFileTypeTest {
    private final SourceMapFileType.MyFileTypeDetector detector = new SourceMapFileType.MyFileTypeDetector();

    @Test
    public void sourceMapsAreKnownByVersionOrNamesFirst() {
        assertSame(SourceMapFileType.INSTANCE, detect("index.js.map", "{\"version\":3,\"sources\":[\"index.js\"]}"));
        assertSame(SourceMapFileType.INSTANCE, detect("index.js.map", "{\"names\":[\"greet\"],\"version\":3}"));
        assertNull(detect("index.js.map", "{\"name\":[\"greet\"]}"));
        assertNull(detect("index.js.map", "{\"version\":\"3\"}"));
        assertNull(detect("index.js.map", "[3]"));
        assertNull(detect("index.js.txt", "{\"version\":3}"));
    }

    private Object detect(String name, String text) {
        VirtualFile file = new VirtualFile(Paths.get(name));
        return detector.detect(file, new ByteSequence(text.getBytes(StandardCharsets.UTF_8)), text);
    }
}
