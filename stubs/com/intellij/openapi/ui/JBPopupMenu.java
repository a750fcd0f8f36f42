// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import javax.swing.JPopupMenu;

public class JBPopupMenu extends JPopupMenu {
}
