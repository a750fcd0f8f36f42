// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** A file on disk, read and written through java.nio. */
public class VirtualFile extends UserDataHolderBase {
    public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];
    public static final String PROP_NAME = "name";

    /** Changes only when the file is moved. */
    private Path path;

    public VirtualFile(Path path) {
        this.path = path.toAbsolutePath().normalize();
    }

    public Path toNioPath() {
        return path;
    }

    public String getName() {
        Path name = path.getFileName();
        return name == null ? path.toString() : name.toString();
    }

    public CharSequence getNameSequence() {
        return getName();
    }

    public String getNameWithoutExtension() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    public String getExtension() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot + 1);
    }

    /** The type that the registered file types give this file's name. */
    public com.intellij.openapi.fileTypes.FileType getFileType() {
        return com.intellij.openapi.fileTypes.FileTypeRegistry.getInstance().getFileTypeByFile(this);
    }

    public String getPath() {
        return path.toString().replace('\\', '/');
    }

    public String getCanonicalPath() {
        return getPath();
    }

    public String getPresentableUrl() {
        return path.toString();
    }

    public String getUrl() {
        return "file://" + getPath();
    }

    public VirtualFileSystem getFileSystem() {
        return LocalFileSystem.getInstance();
    }

    public boolean isInLocalFileSystem() {
        return true;
    }

    public VirtualFile getParent() {
        Path parent = path.getParent();
        return parent == null ? null : new VirtualFile(parent);
    }

    public boolean isDirectory() {
        return Files.isDirectory(path);
    }

    public boolean exists() {
        return Files.exists(path);
    }

    public boolean isValid() {
        return exists();
    }

    public boolean isWritable() {
        return Files.isWritable(path);
    }

    public long getLength() {
        try {
            return Files.size(path);
        } catch (IOException e) {
            return 0L;
        }
    }

    public long getTimeStamp() {
        try {
            return Files.getLastModifiedTime(path).toMillis();
        } catch (IOException e) {
            return 0L;
        }
    }

    /**
     * The host changes this stamp on every content change; here it is the disk's last-modified
     * time, so two writes within that time's resolution share a stamp.
     */
    public long getModificationStamp() {
        return getTimeStamp();
    }

    public VirtualFile[] getChildren() {
        if (!isDirectory()) {
            return EMPTY_ARRAY;
        }
        try (Stream<Path> children = Files.list(path)) {
            return children.sorted().map(VirtualFile::new).toArray(VirtualFile[]::new);
        } catch (IOException e) {
            return EMPTY_ARRAY;
        }
    }

    public VirtualFile findChild(String name) {
        Path child = path.resolve(name);
        return Files.exists(child) ? new VirtualFile(child) : null;
    }

    public VirtualFile findFileByRelativePath(String relativePath) {
        String relative = relativePath.startsWith("/") ? relativePath.substring(1) : relativePath;
        Path child = relative.isEmpty() ? path : path.resolve(relative);
        return Files.exists(child) ? new VirtualFile(child) : null;
    }

    public byte[] contentsToByteArray() throws IOException {
        return Files.readAllBytes(path);
    }

    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(contentsToByteArray());
    }

    public OutputStream getOutputStream(Object requestor) throws IOException {
        // The requestor is ignored and no change event is sent, unlike the host, which tells its
        // listeners of the new content.
        return Files.newOutputStream(path);
    }

    public Charset getCharset() {
        // This stub always gives UTF-8; the host gives the file's detected or configured charset.
        return StandardCharsets.UTF_8;
    }

    public void setBinaryContent(byte[] content) throws IOException {
        change(new com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent(null, this, false),
            () -> Files.write(path, content));
    }

    public VirtualFile createChildData(Object requestor, String name) throws IOException {
        Path child = path.resolve(name);
        if (!Files.exists(child)) {
            change(new com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent(requestor, new VirtualFile(child), false),
                () -> Files.createFile(child));
        }
        return new VirtualFile(child);
    }

    public VirtualFile createChildDirectory(Object requestor, String name) throws IOException {
        Path child = path.resolve(name);
        if (Files.exists(child)) {
            return new VirtualFile(Files.createDirectories(child));
        }
        return new VirtualFile(change(
            new com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent(requestor, new VirtualFile(child), false),
            () -> Files.createDirectories(child)));
    }

    public void delete(Object requestor) throws IOException {
        change(new com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent(requestor, this, false), () -> {
            deleteFromDisk();
            return null;
        });
    }

    /** Moves the file on disk into the folder; this file then stands for it there, as the host's move keeps it. */
    public void move(Object requestor, VirtualFile newParent) throws IOException {
        Path target = newParent.toNioPath().resolve(getName());
        change(new com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent(requestor, this, getParent(), newParent), () -> {
            path = Files.move(path, target);
            return null;
        });
    }

    /** Makes the change on disk, with the file system's listeners told of the event before and after. */
    private static <T> T change(com.intellij.openapi.vfs.newvfs.events.VFileEvent event,
        com.intellij.openapi.util.ThrowableComputable<T, IOException> write) throws IOException {
        java.util.List<com.intellij.openapi.vfs.newvfs.events.VFileEvent> events = java.util.Collections.singletonList(event);
        java.util.List<AsyncFileListener.ChangeApplier> appliers = VirtualFileManager.getInstance().beforeChange(events);
        T result = write.compute();
        VirtualFileManager.getInstance().afterChange(events, appliers);
        return result;
    }

    private void deleteFromDisk() throws IOException {
        if (isDirectory()) {
            try (Stream<Path> walk = Files.walk(path)) {
                for (Path p : walk.sorted((a, b) -> b.compareTo(a)).toArray(Path[]::new)) {
                    Files.deleteIfExists(p);
                }
            }
        } else {
            Files.deleteIfExists(path);
        }
    }

    /** Brings the cached documents of files changed on disk up to date, as {@link VirtualFileManager#syncRefresh} does. */
    public void refresh(boolean asynchronous, boolean recursive) {
        // Both flags are ignored: the refresh runs at once and covers every changed cached
        // document, not only this file.
        VirtualFileManager.getInstance().syncRefresh();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VirtualFile && path.equals(((VirtualFile) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "file://" + getPath();
    }

    /** Counts the changes of the file; the stand-in counts by its modification stamp. */
    public long getModificationCount() {
        return getModificationStamp();
    }
}
