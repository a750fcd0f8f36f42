// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui;

import com.intellij.icons.AllIcons;
import javax.swing.Icon;

public class XDebuggerUIConstants {
    public static final Icon ERROR_MESSAGE_ICON = AllIcons.General.Error;

    /** The text a value shows while it is being computed. */
    public static String getCollectingDataMessage() {
        return "Collecting data...";
    }
}
