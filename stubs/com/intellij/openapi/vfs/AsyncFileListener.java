// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.newvfs.events.VFileEvent;

import java.util.List;

/** Told about file changes before they are applied; may return what to do around them. */
public interface AsyncFileListener {
    ChangeApplier prepareChange(List<? extends VFileEvent> events);

    /** Runs before and after the changes are applied. */
    interface ChangeApplier {
        default void beforeVfsChange() {
        }

        default void afterVfsChange() {
        }
    }
}
