// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.ui.laf;

import com.intellij.ide.ui.UITheme;

import javax.swing.UIManager;

/**
 * A look and feel made from a theme.
 */
public class UIThemeBasedLookAndFeelInfo extends UIManager.LookAndFeelInfo {
    private final UITheme myTheme;

    public UIThemeBasedLookAndFeelInfo(String name, String className, UITheme theme) {
        super(name, className);
        myTheme = theme;
    }

    public UITheme getTheme() {
        return myTheme;
    }
}
