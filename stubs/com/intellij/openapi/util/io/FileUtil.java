// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util.io;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

public class FileUtil extends FileUtilRt {
    /** The path of the file from the base folder, with the system's separators; null when there is none. */
    public static String getRelativePath(File base, File file) {
        try {
            // Path.relativize gives an empty string when both paths are the same, where the IDE's
            // getRelativePath gives "."; paths with different roots go to the catch and give null
            // here.
            return base.getAbsoluteFile().toPath().normalize().relativize(file.getAbsoluteFile().toPath().normalize())
                    .toString();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether the path lies in the ancestor folder (or is it, unless strict), by whole path elements. */
    public static boolean isAncestor(String ancestor, String path, boolean strict) {
        String parent = toSystemIndependentName(ancestor);
        String child = toSystemIndependentName(path);
        if (child.equals(parent)) {
            return !strict;
        }
        // Matching here is always case sensitive, unlike the IDE's isAncestor, which ignores case
        // on file systems that do not tell case apart.
        return child.startsWith(parent.endsWith("/") ? parent : parent + "/");
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** The path with "/" separators and its "." and ".." parts resolved (links are not followed). */
    public static String toCanonicalPath(String path) {
        return toCanonicalPath(path, File.separatorChar, true);
    }

    /** The canonical path; with resolveSymlinks, links are followed where the file exists. */
    public static String toCanonicalPath(String path, boolean resolveSymlinks) {
        String canonical = toCanonicalPath(path);
        if (resolveSymlinks && canonical != null && new File(canonical).exists()) {
            try {
                return new File(canonical).toPath().toRealPath().toString().replace(File.separatorChar, '/');
            } catch (java.io.IOException e) {
                return canonical;
            }
        }
        return canonical;
    }

    public static String toCanonicalPath(String path, char separatorChar, boolean removeLastSlash) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        String unified = path.replace(separatorChar, '/').replace('\\', '/');
        boolean absolute = unified.startsWith("/");
        Deque<String> parts = new ArrayDeque<>();
        for (String part : unified.split("/")) {
            if (part.isEmpty() || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part) && !parts.isEmpty() && !"..".equals(parts.peekLast())) {
                parts.removeLast();
            } else if (!"..".equals(part) || !absolute) {
                parts.addLast(part);
            }
        }
        String result = (absolute ? "/" : "") + String.join("/", parts);
        if (!removeLastSlash && unified.endsWith("/") && !result.endsWith("/")) {
            result += "/";
        }
        return result;
    }

    public static String toSystemIndependentName(String path) {
        return path.replace('\\', '/');
    }

    /** The file name without its last extension: "a.b.png" gives "a.b". */
    public static String getNameWithoutExtension(java.io.File file) {
        return getNameWithoutExtension(file.getName());
    }

    public static boolean createDirectory(File directory) {
        return directory.mkdirs() || directory.isDirectory();
    }

    /** Makes the file, and its folders, where it is not there; true when it is there. */
    public static boolean createIfDoesntExist(File file) {
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !createDirectory(parent)) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public static boolean filesEqual(File first, File second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.toPath().toAbsolutePath().normalize().equals(second.toPath().toAbsolutePath().normalize());
    }

    public static int fileHashCode(File file) {
        return file == null ? 0 : file.toPath().toAbsolutePath().normalize().hashCode();
    }

    public static File getParentFile(File file) {
        return file.getParentFile();
    }

    public static boolean isAbsolute(String path) {
        return new File(path).isAbsolute();
    }

    public static String toSystemDependentName(String path) {
        return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    /** The files under the folder, at any depth, whose names match. */
    public static java.util.List<File> findFilesByMask(java.util.regex.Pattern pattern, File folder) {
        java.util.List<File> result = new java.util.ArrayList<>();
        File[] children = folder.listFiles();
        if (children == null) {
            return result;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                result.addAll(findFilesByMask(pattern, child));
            } else if (pattern.matcher(child.getName()).matches()) {
                result.add(child);
            }
        }
        return result;
    }

    public static String loadFile(File file) throws java.io.IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }

    public static String loadTextAndClose(java.io.InputStream stream) throws java.io.IOException {
        try (java.io.InputStream input = stream) {
            return new String(input.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public static void writeToFile(File file, String text) throws java.io.IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            java.nio.file.Files.createDirectories(parent.toPath());
        }
        java.nio.file.Files.write(file.toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static void rename(File source, File target) throws java.io.IOException {
        java.nio.file.Files.move(source.toPath(), target.toPath());
    }

    /** Moves the folder, with all it holds, into the target; true when it moved. */
    public static boolean moveDirWithContent(File fromDir, File toDir) {
        try {
            if (!toDir.exists()) {
                File parent = toDir.getParentFile();
                if (parent != null) {
                    java.nio.file.Files.createDirectories(parent.toPath());
                }
                java.nio.file.Files.move(fromDir.toPath(), toDir.toPath());
                return true;
            }
            File[] children = fromDir.listFiles();
            if (children != null) {
                for (File child : children) {
                    File target = new File(toDir, child.getName());
                    if (child.isDirectory()) {
                        moveDirWithContent(child, target);
                    } else {
                        java.nio.file.Files.move(child.toPath(), target.toPath(),
                            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            return delete(fromDir);
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
