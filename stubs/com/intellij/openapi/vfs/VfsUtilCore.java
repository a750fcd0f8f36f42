// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs;

import java.io.File;
import java.nio.file.Path;

public class VfsUtilCore {
    public static File virtualToIoFile(VirtualFile file) {
        return file.toNioPath().toFile();
    }

    /**
     * The path of a file: or jar: URL.
     */
    public static String urlToPath(String url) {
        if (url == null) {
            return "";
        }
        int separator = url.indexOf("://");
        return separator < 0 ? url : url.substring(separator + 3);
    }

    public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
        Path ancestorPath = ancestor.toNioPath();
        Path path = file.toNioPath();
        return path.startsWith(ancestorPath) && (!strict || !path.equals(ancestorPath));
    }

    /**
     * The file's path under the ancestor, with '/'; null where it isn't under it.
     */
    public static String getRelativePath(VirtualFile file, VirtualFile ancestor) {
        if (!isAncestor(ancestor, file, false)) {
            return null;
        }
        return ancestor.toNioPath().relativize(file.toNioPath()).toString().replace(File.separatorChar, '/');
    }

    public static void visitChildrenRecursively(VirtualFile root, VirtualFileVisitor<?> visitor) {
        if (!visitor.isSkipRoot() && !visitor.visitFile(root)) {
            return;
        }
        if (root.isDirectory()) {
            for (VirtualFile child : root.getChildren()) {
                visitChildrenRecursively(child, new ChildVisitor(visitor));
            }
        }
    }

    /**
     * Visits the children of a skipped root as the visitor itself.
     */
    private static final class ChildVisitor extends VirtualFileVisitor<Object> {
        private final VirtualFileVisitor<?> myVisitor;

        ChildVisitor(VirtualFileVisitor<?> visitor) {
            myVisitor = visitor;
        }

        @Override
        public boolean visitFile(VirtualFile file) {
            return myVisitor.visitFile(file);
        }
    }

    public static String pathToUrl(String path) {
        return "file://" + path;
    }
}
