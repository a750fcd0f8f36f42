/*
 * Checks the ".map" file-type detector in two ways. First, through files on disk after the plugin
 * is loaded, where the file system gives back the registered type. Second, by calling the detector
 * directly with a path-only VirtualFile and the text passed both as bytes and as characters. In
 * the direct cases, a numeric version 3 in an object counts whether version or names comes first.
 * A misspelt name key, a string version, a top-level array, or a name not ending in .map gives
 * null.
 */
package com.huawei.ace.debug.sourcemap;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.intellij.ide.plugins.PluginDescriptorLoader;
import com.intellij.openapi.util.io.ByteSequence;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The SourceMap file type: ".map" files are told apart by their content. */
public class SourceMapFileTypeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SourceMapFileType.MyFileTypeDetector detector = new SourceMapFileType.MyFileTypeDetector();

    @Test
    public void theRegisteredDetectorGivesSourceMapsTheirType() throws Exception {
        new PluginDescriptorLoader((kind, name, outcome) -> { }).load();
        assertSame(SourceMapFileType.INSTANCE, fileOnDisk("index.js.map", "{\"version\":3,\"sources\":[\"a.js\"]}").getFileType());
        // A .map file whose JSON has no version key keeps a type other than SourceMap.
        assertNotSame(SourceMapFileType.INSTANCE, fileOnDisk("route.map", "{\"routes\":[]}").getFileType());
    }

    @Test
    public void sourceMapsAreKnownByVersionOrNamesFirst() {
        assertSame(SourceMapFileType.INSTANCE, detect("index.js.map", "{\"version\":3,\"sources\":[\"index.js\"]}"));
        assertSame(SourceMapFileType.INSTANCE, detect("index.js.map", "{\"names\":[\"greet\"],\"version\":3}"));
        assertNull(detect("index.js.map", "{\"name\":[\"greet\"]}"));
        assertNull(detect("index.js.map", "{\"version\":\"3\"}"));
        assertNull(detect("index.js.map", "[3]"));
        // The content here would pass, so the null comes from the .txt name alone.
        assertNull(detect("index.js.txt", "{\"version\":3}"));
    }

    private VirtualFile fileOnDisk(String name, String text) throws Exception {
        Path path = folder.getRoot().toPath().resolve(name);
        Files.writeString(path, text);
        // The refresh lets the local file system see the file that was just written.
        return LocalFileSystem.getInstance().refreshAndFindFileByPath(path.toString());
    }

    private Object detect(String name, String text) {
        // This VirtualFile has only a path; nothing is written to disk.
        VirtualFile file = new VirtualFile(Paths.get(name));
        return detector.detect(file, new ByteSequence(text.getBytes(StandardCharsets.UTF_8)), text);
    }
}
