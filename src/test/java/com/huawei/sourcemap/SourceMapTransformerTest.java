package com.huawei.sourcemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.sourcemap.util.Utils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Generated places of a bundle to source places and back, through the bundle's source map. */
public class SourceMapTransformerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mapsBothWaysWithTheRuntimeLineOffset() throws Exception {
        Path module = folder.getRoot().toPath();
        Path source = write(module.resolve("src/main/js/default/app.js"), "a();\n\nb(); c();\n");
        Path out = module.resolve("build/js");
        Path bundle = write(out.resolve("default/app.js"), "x\na();\nb(); c();\n");
        // Generated line 1 col 0 <- source 0:0; line 2 col 0 <- 2:0, col 5 <- 2:5 (line 1 of the source has no code).
        write(out.resolve("default/app.js.map"),
            "{\"version\":3,\"sources\":[\"../../../src/main/js/default/app.js\"],\"mappings\":\";AAAA;AAEA,KAAK\"}");
        SourceMapTransformer transformer = new SourceMapTransformer(module.resolve("src/main/js").toString(), out.toString(), 4);
        transformer.init();

        Map<String, SourceMapIndexInfo> sources = transformer.sourcePathResolve();
        String sourceUrl = Utils.INSTANCE.pathToFileUrl(source.toString());
        SourceMapIndexInfo info = sources.get(sourceUrl);
        assertEquals(bundle.toUri().toString(), info.getBundleUrl());
        assertEquals(0, info.getIndex());

        // The runtime runs the bundle 4 lines down: its line 6 col 6 is bundle 2:6, source 2:5.
        LocationInfo back = transformer.resolveGenerateToSource(info.getBundleUrl(), 6, 6);
        assertEquals(new LocationInfo(sourceUrl, 2, 5), back);
        // A place no map covers comes back as it was.
        assertEquals(new LocationInfo("file:///elsewhere.js", 3, 1), transformer.resolveGenerateToSource("file:///elsewhere.js", 3, 1));

        MappingEntryWrapper forward = transformer.resolveSourceLocationToGenerate(info.getBundleUrl(), 0, 2, 3, false);
        assertEquals(6, forward.getActualLine());
        assertEquals(5, forward.getActualColumn());
        // Source line 1 has no code: only a search of the next lines finds one.
        assertNull(transformer.resolveSourceLocationToGenerate(info.getBundleUrl(), 0, 1, 0, false));
        assertEquals(6, transformer.resolveSourceLocationToGenerate(info.getBundleUrl(), 0, 1, 0, true).getActualLine());
    }

    @Test
    public void canonicalUrlsLoseTrailingSlashesAndUseBackslashesOnDrives() {
        assertEquals("/home/a/b", Utils.canonicalizeUrl("file:///home/a/b/"));
        assertEquals("/home/a/b", Utils.canonicalizeUrl("/home/a/b?x=1"));
        assertEquals("c:\\x\\y.js", Utils.canonicalizeUrl("file:///C:/x/y.js"));
    }

    private static Path write(Path path, String text) throws Exception {
        Files.createDirectories(path.getParent());
        return Files.write(path, text.getBytes(StandardCharsets.UTF_8));
    }
}
