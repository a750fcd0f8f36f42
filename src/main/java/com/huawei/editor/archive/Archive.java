package com.huawei.editor.archive;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.ProviderNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;

/**
 * An opened package: a zip archive read through a zip file system. Archives nested in it, such as the haps of an
 * app, are opened from it and closed with it.
 */
public class Archive implements Closeable {
    private final Path path;
    private final FileSystem fileSystem;
    private final List<Archive> nested = new ArrayList<>();

    Archive(Path path) throws IOException {
        this.path = path;
        try {
            this.fileSystem = FileSystems.newFileSystem(path, (ClassLoader) null);
        } catch (ProviderNotFoundException e) {
            throw new ZipException("Not a zip archive: " + path.getFileName());
        }
    }

    /** The archive file. */
    public Path getPath() {
        return path;
    }

    /** The root of the archive's entries. */
    public Path getContentRoot() {
        return fileSystem.getPath("/");
    }

    /** Opens an archive that is an entry of this one. */
    Archive openNested(Path entry) throws IOException {
        Archive archive = new Archive(entry);
        nested.add(archive);
        return archive;
    }

    @Override
    public void close() throws IOException {
        for (Archive archive : nested) {
            archive.close();
        }
        fileSystem.close();
    }
}
