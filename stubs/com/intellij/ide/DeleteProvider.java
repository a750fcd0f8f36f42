// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

/**
 * Deletes what a data context has selected.
 */
public interface DeleteProvider {
    void deleteElement(DataContext dataContext);

    default boolean canDeleteElement(DataContext dataContext) {
        return true;
    }
}
