package com.huawei.editor.archive;

import java.io.Closeable;
import java.io.IOException;

/**
 * An archive opened for viewing; closing the context closes the archive.
 */
public class ArchiveContext implements Closeable {
    private final Archive archive;

    ArchiveContext(Archive archive) {
        this.archive = archive;
    }

    public Archive getArchive() {
        return archive;
    }

    @Override
    public void close() throws IOException {
        archive.close();
    }
}
