// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util.io;

public class FileUtilRt {
    /** The text after the last dot of the file name, "" when there is none. */
    public static String getExtension(String fileName) {
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        int dot = fileName.lastIndexOf('.');
        return dot <= slash ? "" : fileName.substring(dot + 1);
    }

    public static boolean extensionEquals(String fileName, String extension) {
        return getExtension(fileName).equalsIgnoreCase(extension);
    }

    public static String getNameWithoutExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static void copy(java.io.File fromFile, java.io.File toFile) throws java.io.IOException {
        java.io.File parent = toFile.getParentFile();
        if (parent != null) {
            java.nio.file.Files.createDirectories(parent.toPath());
        }
        java.nio.file.Files.copy(fromFile.toPath(), toFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** Deletes the file, or the folder with all it holds; true when nothing is left. */
    public static boolean delete(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
