// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

public class IconManager {
    /** The stand-in's icons are plain image files, ready without activation. */
    public static void activate() {
    }

    private static final IconManager INSTANCE = new IconManager();

    public static IconManager getInstance() {
        return INSTANCE;
    }

    public javax.swing.Icon getIcon(String path, Class<?> aClass) {
        return com.intellij.openapi.util.IconLoader.getIcon(path, aClass);
    }

    public com.intellij.ui.icons.RowIcon createRowIcon(int iconCount) {
        return new com.intellij.ui.icons.RowIcon(iconCount);
    }
}
