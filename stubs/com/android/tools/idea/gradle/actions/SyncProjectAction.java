// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.actions;

import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;

/** The host's "Sync Project with Gradle Files": a Gradle sync of the event's project, when none is running. */
public class SyncProjectAction extends AnAction {
    public SyncProjectAction() {
        super("Sync Project with Gradle Files");
    }

    @Override
    public void update(AnActionEvent e) {
        Project project = e.getData(CommonDataKeys.PROJECT);
        e.getPresentation().setEnabled(project != null && !GradleSyncState.getInstance(project).isSyncInProgress());
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getData(CommonDataKeys.PROJECT);
        if (project != null) {
            GradleSyncInvoker.getInstance().requestProjectSync(project, GradleSyncStats.Trigger.TRIGGER_USER_SYNC_ACTION);
        }
    }
}
