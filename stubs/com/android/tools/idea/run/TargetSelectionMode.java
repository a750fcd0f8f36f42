// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

public enum TargetSelectionMode {
    SHOW_DIALOG,
    DEVICE_AND_SNAPSHOT_COMBO_BOX
}
