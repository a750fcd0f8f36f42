// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class VfsUtil extends VfsUtilCore {
    /**
     * The refreshIfNeeded flag is ignored here, unlike the real VfsUtil, which refreshes and
     * searches again when the file is not found.
     */
    public static VirtualFile findFileByIoFile(File file, boolean refreshIfNeeded) {
        return LocalFileSystem.getInstance().findFileByIoFile(file);
    }

    /** A jar:// URL for an archive, else a file:// URL. */
    public static String getUrlForLibraryRoot(File libraryRoot) {
        String path = libraryRoot.getAbsolutePath().replace('\\', '/');
        String name = libraryRoot.getName().toLowerCase();
        // Only names ending in .jar or .zip count as archives here, while the real VfsUtil asks
        // the registered file types.
        if (name.endsWith(".jar") || name.endsWith(".zip")) {
            return VirtualFileManager.constructUrl(StandardFileSystems.JAR_PROTOCOL, path) + "!/";
        }
        return VirtualFileManager.constructUrl(StandardFileSystems.FILE_PROTOCOL, path);
    }

    public static VirtualFile getUserHomeDir() {
        return LocalFileSystem.getInstance().findFileByPath(System.getProperty("user.home"));
    }

    public static File virtualToIoFile(VirtualFile file) {
        return new File(file.getPath());
    }

    public static VirtualFile createDirectories(String directoryPath) throws IOException {
        Files.createDirectories(Paths.get(directoryPath));
        return LocalFileSystem.getInstance().findFileByPath(directoryPath);
    }

    public static void saveText(VirtualFile file, String text) throws IOException {
        // This stub always writes UTF-8 straight to disk, unlike the real VfsUtil, which encodes
        // with the file's own charset.
        Files.write(file.toNioPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
