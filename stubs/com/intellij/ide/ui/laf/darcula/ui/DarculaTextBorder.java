// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.ui.laf.darcula.ui;

public class DarculaTextBorder {
}
