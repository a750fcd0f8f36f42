// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.usageView;

import java.util.ArrayList;
import java.util.List;

/** Helpers for usages. */
public class UsageViewUtil {
    /** The usages without repeats: a usage on the same element and range as an earlier one is dropped. */
    public static UsageInfo[] removeDuplicatedUsages(UsageInfo[] usages) {
        List<UsageInfo> result = new ArrayList<>();
        for (UsageInfo usage : usages) {
            boolean repeated = false;
            for (UsageInfo kept : result) {
                if (kept.getElement() == usage.getElement() && java.util.Objects.equals(kept.getRangeInElement(), usage.getRangeInElement())) {
                    repeated = true;
                    break;
                }
            }
            if (!repeated) {
                result.add(usage);
            }
        }
        return result.toArray(new UsageInfo[0]);
    }
}
