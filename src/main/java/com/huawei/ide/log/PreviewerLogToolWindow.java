/*
 * Project service panel that holds the previewer log console and its toolbar; the static helpers
 * find it through the service and print, notify or clear. The constructor builds the filter model,
 * console and toolbar once per project. printLog appends a line and, until activation has
 * succeeded once, asks active to bring the log window forward. active acts only when the Previewer
 * window is neither sliding nor auto-hiding and the log window sits in a different anchor or split
 * slot, so the log does not cover the preview.
 */
package com.huawei.ide.log;

import com.huawei.ide.util.IconUtils;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ToolWindowType;

import org.jetbrains.annotations.NotNull;

public class PreviewerLogToolWindow extends SimpleToolWindowPanel {

    private static final long serialVersionUID = 1L;
    private Project myProject;
    private ConsoleView myConsoleView;
    private PreviewerLogConsole myConsole;
    /**
     * Set once active reaches activation; from then on printLog stops trying. clearLog does not
     * reset it.
     */
    private boolean hasOpen = false;

    public static PreviewerLogToolWindow getInstance(Project project) {
        return ServiceManager.getService(project, PreviewerLogToolWindow.class);
    }

    private PreviewerLogToolWindow(Project project) {
        super(false, true);
        myProject = project;
        PreviewerLogFilterModel filterModel = new PreviewerLogFilterModel();
        myConsole = new PreviewerLogConsole(myProject, filterModel);
        myConsoleView = myConsole.getConsole();
        // The console and its view are disposed together with the project.
        Disposer.register(project, myConsoleView);
        Disposer.register(project, myConsole);
        setContent(myConsole.getComponent());
        // The false argument makes the toolbar vertical, beside the console.
        ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar("toolBar",
                createToolBarActions(myConsole, filterModel), false);
        setToolbar(actionToolbar.getComponent());
    }

    private ActionGroup createToolBarActions(PreviewerLogConsole console, PreviewerLogFilterModel filterModel) {
        DefaultActionGroup group = new DefaultActionGroup();
        ConsoleView consoleView = console.getConsole();
        if (consoleView != null) {
            // The toggle keeps its own state and flips it on each call whatever the passed value
            // is. Each click also flips the model's isUser, so the button and the filter stay in
            // step because both start unfiltered.
            group.add(new ToggleAction("Filter System Logs", "Filter", IconUtils.PREVIEWER_LOG_FILTER) {
                private boolean isSelected;

                @Override
                public boolean isSelected(@NotNull AnActionEvent anActionEvent) {
                    return isSelected;
                }

                @Override
                public void setSelected(@NotNull AnActionEvent anActionEvent, boolean b) {
                    this.isSelected = !this.isSelected;
                    Task.Backgroundable task = new Task.Backgroundable(myProject, "Applying filter...") {
                        @Override
                        public void run(@NotNull ProgressIndicator progressIndicator) {
                            // The string is ignored by the model; the call only toggles filtering
                            // and notifies the console.
                            filterModel.updateCustomFilter("");
                        }
                    };
                    ProgressManager progressManager = ProgressManager.getInstance();
                    if (progressManager != null) {
                        // Runs the toggle as a backgroundable task under a progress indicator.
                        progressManager.run(task);
                    }
                }
            });
            // Console actions are picked by their position in createConsoleActions, which builds a
            // fresh array on each call; a change in that order changes which buttons appear.
            group.add(consoleView.createConsoleActions()[2]);
            group.add(consoleView.createConsoleActions()[3]);
            group.add(consoleView.createConsoleActions()[5]);
        }
        return group;
    }

    private void active() {
        ToolWindow previewerToolWindow = ToolWindowManager.getInstance(myProject).getToolWindow("Previewer");
        // A sliding or auto-hiding Previewer returns early without setting hasOpen, so the next
        // printLog tries again.
        if (previewerToolWindow == null || previewerToolWindow.getType() == ToolWindowType.SLIDING ||
                (previewerToolWindow.getType() == ToolWindowType.DOCKED && previewerToolWindow.isAutoHide())) {
            return;
        }
        ToolWindow logToolWindow = ToolWindowManager.getInstance(myProject).getToolWindow("PreviewerLog");
        // Same anchor and split mode means both windows share one slot, and activating the log
        // would hide the preview; for example, Previewer docked right and log docked bottom passes
        // this check.
        if (logToolWindow == null ||
                (previewerToolWindow.getAnchor().equals(logToolWindow.getAnchor())
                        && previewerToolWindow.isSplitMode() == logToolWindow.isSplitMode())) {
            return;
        }
        // Activation is deferred to the event dispatch thread, while hasOpen is set at once so
        // later prints do not queue more activations.
        ApplicationManager.getApplication().invokeLater(() -> logToolWindow.activate(null));
        hasOpen = true;
    }

    public static void printLogAndNotify(Project project, String data) {
        PreviewerLogToolWindow instance = PreviewerLogToolWindow.getInstance(project);
        if (instance == null) {
            return;
        }
        ApplicationManager.getApplication().invokeLater(() -> {
            ToolWindowManager.getInstance(project)
                    .notifyByBalloon("PreviewerLog", MessageType.ERROR, data);
        });
        // The line is printed on the caller's thread, and the error balloon shows later on the
        // event dispatch thread.
        printLog(project, data);
    }

    public static void printLog(Project project, String data) {
        PreviewerLogToolWindow instance = PreviewerLogToolWindow.getInstance(project);
        if (instance == null) {
            return;
        }
        instance.myConsole.addLine(data);
        if (!instance.hasOpen) {
            instance.active();
        }
    }

    public static void clearLog(Project project) {
        PreviewerLogToolWindow instance = PreviewerLogToolWindow.getInstance(project);
        if (instance == null) {
            return;
        }
        // Both the view's text and the console's own buffered messages are cleared.
        instance.myConsoleView.clear();
        instance.myConsole.clear();
    }

}
