// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem.ex;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.AnAction;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.xdebugger.impl.DebuggerSupport;
import com.intellij.xdebugger.impl.actions.DebuggerActionHandler;
import com.intellij.xdebugger.impl.actions.XDebuggerActionBase;
import javax.swing.KeyStroke;

public class ActionManagerEx extends ActionManager {
    private static final ActionManagerEx INSTANCE = new ActionManagerEx();

    /**
     * The host's own New menu, which plug-ins add to, the host's own actions they read, with their keys, its
     * Gradle sync and its Run and Debug.
     */
    private ActionManagerEx() {
        registerAction("NewGroup", new com.intellij.openapi.actionSystem.DefaultActionGroup("New", true));
        registerAction("SyncProjectAction", new com.android.tools.idea.gradle.actions.SyncProjectAction());
        registerAction("Find", hostAction("Find...", "ctrl F"));
        registerAction("EditorEnter", hostAction("Enter", "ENTER"));
        AnAction forceStepInto = new XDebuggerActionBase() {
            @Override
            protected DebuggerActionHandler getHandler(DebuggerSupport debuggerSupport) {
                return debuggerSupport.getForceStepIntoHandler();
            }
        };
        forceStepInto.getTemplatePresentation().setText("Force Step Into");
        registerAction("ForceStepInto", withKeys(forceStepInto, "alt shift F7"));
        // Run and Debug of the selected run configuration, in the host's runner actions group.
        com.intellij.openapi.actionSystem.DefaultActionGroup runnerActions = new com.intellij.openapi.actionSystem.DefaultActionGroup();
        for (String id : new String[] {"Run", "Debug"}) {
            AnAction action = new AnAction(id) {
                @Override
                public void actionPerformed(AnActionEvent event) {
                    com.intellij.execution.RunnerAndConfigurationSettings selected = event.getProject() == null ? null
                        : com.intellij.execution.RunManager.getInstance(event.getProject()).getSelectedConfiguration();
                    if (selected != null) {
                        com.intellij.execution.ProgramRunnerUtil.executeConfiguration(selected, "Run".equals(id)
                            ? com.intellij.execution.executors.DefaultRunExecutor.getRunExecutorInstance()
                            : com.intellij.execution.executors.DefaultDebugExecutor.getDebugExecutorInstance());
                    }
                }
            };
            registerAction(id, action);
            runnerActions.add(action);
        }
        registerAction("RunnerActions", runnerActions);
    }

    // The host's editor is not rebuilt: its find bar and typing actions do nothing here.
    private static AnAction hostAction(String text, String keys) {
        return withKeys(new AnAction(text) {
            @Override
            public void actionPerformed(AnActionEvent event) {
            }
        }, keys);
    }

    private static AnAction withKeys(AnAction action, String keys) {
        action.registerCustomShortcutSet(
            () -> new KeyboardShortcut[] {new KeyboardShortcut(KeyStroke.getKeyStroke(keys), null)}, null);
        return action;
    }

    public static ActionManagerEx getInstanceEx() {
        return INSTANCE;
    }

    /** The stand-in has no action listeners to tell. */
    public void fireBeforeActionPerformed(AnAction action, DataContext dataContext, AnActionEvent event) {
    }

    public void fireAfterActionPerformed(AnAction action, DataContext dataContext, AnActionEvent event) {
    }
}
