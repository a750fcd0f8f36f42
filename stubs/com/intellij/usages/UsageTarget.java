// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.usages;

import com.intellij.navigation.NavigationItem;

/** What usages are searched for. */
public interface UsageTarget extends NavigationItem {
    UsageTarget[] EMPTY_ARRAY = new UsageTarget[0];

    default boolean isValid() {
        return true;
    }
}
