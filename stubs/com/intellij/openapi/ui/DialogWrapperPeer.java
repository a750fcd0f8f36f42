// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import java.awt.Window;

/**
 * The window side of a dialog.
 */
public abstract class DialogWrapperPeer {
    public abstract Window getWindow();
}
