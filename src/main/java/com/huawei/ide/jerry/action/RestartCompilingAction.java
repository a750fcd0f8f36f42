/*
 * Offers a toolbar action that rebuilds the current module's JS compile task through Gradle and
 * then restarts the debug previewer. update sets the icon and label, caches the event for the show
 * and hide helpers, and shows the action only while the project has a current launcher.
 * actionPerformed reads the variant and module name from that launcher and starts a non-watch
 * build. Its callback checks the build output before it notifies the user and restarts the
 * previewer.
 */
package com.huawei.ide.jerry.action;

import com.huawei.ide.jerry.JerryLauncher;
import com.huawei.ide.jerry.JerryLauncherManager;
import com.huawei.ide.jerry.gradle.GradleTaskManager;
import com.huawei.ide.jerry.util.JerryConstants;
import com.huawei.ide.jerry.util.JerryUtils;
import com.huawei.ide.simulator.DebugPreviewManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.UIUtil;

import java.util.Locale;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The type restart compiling action override descendant AnAction.
 *
 */
public class RestartCompilingAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(com.huawei.ide.jerry.action.RestartCompilingAction.class);

    /**
     * Most recent event from update; the show and hide helpers act on its presentation and return
     * early while it is still null.
     */
    private AnActionEvent event = null;

    @Override
    public void update(@NotNull AnActionEvent e) {
        if (e == null) {
            return;
        }

        event = e;

        Icon restartCompilingIcon;
        // The LIGHT restart icon goes with the Darcula theme and the DARK one otherwise.
        if (UIUtil.isUnderDarcula()) {
            restartCompilingIcon = JerryConstants.getLIGHT_RESTART_COMPILE_ICON();
        } else {
            restartCompilingIcon = JerryConstants.getDARK_RESTART_COMPILE_ICON();
        }

        if (e == null) {
            return;
        }

        e.getPresentation().setIcon(restartCompilingIcon);
        e.getPresentation().setText("Restart Realtime Compiling");

        if (e.getProject() == null) {
            hideRestartCompilingIcon();
            return;
        }

        JerryLauncher launcher = JerryLauncherManager.INSTANCE.getCurrentLauncher(e.getProject());
        // Unlike the hot reload toggle, this action stays visible for a launcher in debug mode;
        // only a missing launcher hides it.
        if (launcher == null) {
            hideRestartCompilingIcon();
        } else {
            showRestartCompilingIcon();
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        if (e == null) {
            return;
        }

        final Project project = e.getProject();
        assert project != null;
        JerryLauncher launcher = JerryLauncherManager.INSTANCE.getCurrentLauncher(e.getProject());
        // Without a current launcher the build falls back to variant debug and module entry, and
        // both values are passed to buildProject and captured by the callback.
        final String variant = launcher == null
                ? "debug" : launcher.getLaunchParameter().getVariant();
        final String modelName = launcher == null
                ? "entry" : launcher.getModule().getName();
        GradleTaskManager.buildProject(project, new TaskCallback() {
            @Override
            public void onSuccess() {
                // A success reported by Gradle is checked again against the build output for this
                // variant. If that check fails, the code reuses onFailure, so the user sees the
                // same error notice and the previewer is not restarted.
                if (!JerryUtils.INSTANCE.checkBuildSuccess(project, variant)) {
                    onFailure();
                    return;
                }
                JerryUtils.INSTANCE.notifyInfo(
                        String.format(Locale.ENGLISH, "Build task %s succeeded. The simulator will restart.",
                                "compileDebugJsWithNodeJs"), project);
                DebugPreviewManager previewManager = DebugPreviewManager.getInstance(project);
                if (previewManager == null) {
                    LOG.warn("Instance of PreviewerManager is null.");
                    return;
                }

                // The restart runs only after both the Gradle callback and the output check have
                // succeeded.
                previewManager.reStartDebugPreviewer();
            }

            @Override
            public void onFailure() {
                JerryUtils.INSTANCE.notifyError(
                        String.format(Locale.ENGLISH, "Build task %s failed.",
                                "compileDebugJsWithNodeJs"), project);
            }
        }, variant, modelName);
    }

    /**
     * show restart compiling icon
     */
    public void showRestartCompilingIcon() {
        if (event == null) {
            return;
        }
        event.getPresentation().setVisible(true);
    }

    /**
     * hide restart compiling icon
     */
    public void hideRestartCompilingIcon() {
        if (event == null) {
            return;
        }
        event.getPresentation().setVisible(false);
    }
}
