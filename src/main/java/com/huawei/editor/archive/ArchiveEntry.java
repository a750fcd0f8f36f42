package com.huawei.editor.archive;

import java.nio.file.Path;

/**
 * A file or folder of an archive, with its sizes once they are worked out (-1 before).
 */
public class ArchiveEntry {
    private final Archive archive;
    private final Path path;
    private long rawFileSize = -1;
    private long downloadFileSize = -1;

    public ArchiveEntry(Archive archive, Path path) {
        this.archive = archive;
        this.path = path;
    }

    public Archive getArchive() {
        return archive;
    }

    /** The entry's path in the archive's file system. */
    public Path getPath() {
        return path;
    }

    public long getRawFileSize() {
        return rawFileSize;
    }

    public void setRawFileSize(long rawFileSize) {
        this.rawFileSize = rawFileSize;
    }

    public long getDownloadFileSize() {
        return downloadFileSize;
    }

    public void setDownloadFileSize(long downloadFileSize) {
        this.downloadFileSize = downloadFileSize;
    }
}
