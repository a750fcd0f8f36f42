package com.huawei.editor.file;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import java.nio.file.Path;

/**
 * A file of an opened package, held in memory with the bytes read from the package.
 */
public class HarmonyVirtualFile extends LightVirtualFile {
    private final String path;

    private HarmonyVirtualFile(Path path, byte[] content) {
        super(String.valueOf(path.getFileName()), "");
        this.path = path.toString();
        setBinaryContent(content);
    }

    public static VirtualFile create(Path path, byte[] content) {
        return new HarmonyVirtualFile(path, content);
    }

    @Override
    public String getPath() {
        return path;
    }
}
