// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;

public class DevicePickerHelpActionKt {
    public static AnAction getAction() {
        return new DevicePickerHelpAction();
    }
}
