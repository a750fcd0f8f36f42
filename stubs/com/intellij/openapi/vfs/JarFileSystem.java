// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs;

/** Archives as folders: here an archive's root is the archive file itself. */
public class JarFileSystem {
    public static final String PROTOCOL = "jar";
    public static final String JAR_SEPARATOR = "!/";

    private static final JarFileSystem INSTANCE = new JarFileSystem();

    public static JarFileSystem getInstance() {
        return INSTANCE;
    }

    private static String archivePath(String path) {
        int separator = path.indexOf(JAR_SEPARATOR);
        return separator < 0 ? path : path.substring(0, separator);
    }

    public VirtualFile findLocalVirtualFileByPath(String path) {
        return LocalFileSystem.getInstance().findFileByPath(archivePath(path));
    }

    public VirtualFile refreshAndFindFileByPath(String path) {
        return LocalFileSystem.getInstance().findFileByPath(archivePath(path));
    }
}
