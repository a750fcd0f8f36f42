// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs;

/**
 * Visits the files of a tree, depth first; visitFile answers whether to go into a folder.
 */
public class VirtualFileVisitor<T> {
    public static final Option SKIP_ROOT = new Option();

    private final boolean mySkipRoot;

    public VirtualFileVisitor(Option... options) {
        boolean skipRoot = false;
        for (Option option : options) {
            skipRoot |= option == SKIP_ROOT;
        }
        mySkipRoot = skipRoot;
    }

    public boolean visitFile(VirtualFile file) {
        return true;
    }

    boolean isSkipRoot() {
        return mySkipRoot;
    }

    /**
     * A way of visiting.
     */
    public static final class Option {
        private Option() {
        }
    }
}
