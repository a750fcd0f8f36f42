// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/** Help for a device that is not detected; this host has no help pages, so it does nothing. */
public class DevicePickerHelpAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
    }

    /** Whether the device picker should close after the help was shown. */
    public boolean closeDialog() {
        return false;
    }
}
