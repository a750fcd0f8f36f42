// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import java.util.Comparator;

/** Running devices first, then by name. */
public class AndroidDeviceComparator implements Comparator<AndroidDevice> {
    @Override
    public int compare(AndroidDevice first, AndroidDevice second) {
        if (first.isRunning() != second.isRunning()) {
            return first.isRunning() ? -1 : 1;
        }
        return String.valueOf(first.getName()).compareTo(String.valueOf(second.getName()));
    }
}
