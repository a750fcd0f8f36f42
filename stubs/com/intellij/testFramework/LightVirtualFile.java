// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.testFramework;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

/** A file that lives in memory only: a name and a text. */
public class LightVirtualFile extends VirtualFile {
    private final String name;
    private final FileType fileType;
    private byte[] content;

    public LightVirtualFile(String name, FileType fileType, CharSequence text) {
        super(Paths.get(name));
        this.name = name;
        this.fileType = fileType;
        this.content = text.toString().getBytes(StandardCharsets.UTF_8);
    }

    public LightVirtualFile(String name, CharSequence text) {
        this(name, null, text);
    }

    public FileType getFileType() {
        return fileType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPath() {
        return "/" + name;
    }

    @Override
    public boolean isInLocalFileSystem() {
        return false;
    }

    @Override
    public boolean exists() {
        return true;
    }

    /**
     * Always true in this stub; the platform's LightVirtualFile keeps a validity flag that
     * setValid can turn off.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public VirtualFile getParent() {
        return null;
    }

    @Override
    public byte[] contentsToByteArray() {
        return content.clone();
    }

    @Override
    public void setBinaryContent(byte[] bytes) {
        content = bytes.clone();
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    private VirtualFile originalFile;

    /** The file this one was made from, if any. */
    public VirtualFile getOriginalFile() {
        return originalFile;
    }

    public void setOriginalFile(VirtualFile originalFile) {
        this.originalFile = originalFile;
    }
}
