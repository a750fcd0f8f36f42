// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.android.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/** The "attach debugger to process" action; subclasses choose the process and attach. */
public class AndroidConnectDebuggerAction extends AnAction {
    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(e.getProject() != null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
    }
}
