/*
 * Drives a toolbar toggle for hot reload. Each update call caches the event, draws the icon and
 * tooltip from the hotReload flag, and shows the action only when the project has a current
 * launcher that is not in debug mode. Each click flips the flag and passes it to the project's
 * preview manager as its watch mode, and the next update redraws the icon to match.
 */
package com.huawei.ide.jerry.action;

import com.huawei.ide.jerry.JerryLauncher;
import com.huawei.ide.jerry.JerryLauncherManager;
import com.huawei.ide.jerry.util.JerryConstants;
import com.huawei.ide.simulator.DebugPreviewManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.UIUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The type Hot reload action override descendant AnAction.
 *
 */
public class HotReloadAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(com.huawei.ide.jerry.action.HotReloadAction.class);
    private static final String ENABLE_HINT = "Click to enable hot reload";
    private static final String DISABLE_HINT = "Click to disable hot reload";

    /**
     * Toggle state shared by update, which draws from it, and actionPerformed, which flips it; it
     * starts enabled.
     */
    protected boolean hotReload = true;

    /**
     * Last event seen by update; showHotReloadIcon and hidHotReloadIcon change this event's
     * presentation and do nothing until update has run once.
     */
    private AnActionEvent event = null;

    @Override
    public void update(@NotNull AnActionEvent e) {
        if (e == null) {
            return;
        }

        event = e;
        setTips(e);

        Project project = e.getProject();
        if (project == null) {
            hidHotReloadIcon();
            return;
        }

        JerryLauncher launcher = JerryLauncherManager.INSTANCE.getCurrentLauncher(project);
        // A missing launcher and a launcher in debug mode both hide the toggle.
        if (launcher == null || launcher.isDebug()) {
            hidHotReloadIcon();
        } else {
            showHotReloadIcon();
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        if (e == null) {
            return;
        }

        // The flag is flipped before the manager lookup, so changeWatchMode receives the new
        // value; starting from true, the first click sends false.
        hotReload = !hotReload;
        Project project = e.getProject();
        assert project != null;
        DebugPreviewManager previewManager = DebugPreviewManager.getInstance(project);
        if (previewManager == null) {
            LOG.warn("Instance of PreviewerManager is null.");
            return;
        }

        previewManager.changeWatchMode(hotReload);
    }

    /**
     * Under the Darcula theme the LIGHT icon pair is chosen, otherwise the DARK pair. The text
     * names what a click would do: while hot reload is off it shows the disable icon with the hint
     * to enable, and the reverse while it is on.
     */
    private void setTips(@NotNull AnActionEvent e) {
        Icon hotReloadEnableIcon;
        Icon hotReloadDisableIcon;
        if (UIUtil.isUnderDarcula()) {
            hotReloadEnableIcon = JerryConstants.getLIGHT_HOT_RELOAD_ENABLE_ICON();
            hotReloadDisableIcon = JerryConstants.getLIGHT_HOT_RELOAD_DISABLE_ICON();
        } else {
            hotReloadEnableIcon = JerryConstants.getDARK_HOT_RELOAD_ENABLE_ICON();
            hotReloadDisableIcon = JerryConstants.getDARK_HOT_RELOAD_DISABLE_ICON();
        }

        if (!hotReload) {
            if (e == null) {
                return;
            }

            e.getPresentation().setIcon(hotReloadDisableIcon);
            e.getPresentation().setText(ENABLE_HINT);
            e.getPresentation().setDescription(ENABLE_HINT);
        } else {
            if (e == null) {
                return;
            }

            e.getPresentation().setIcon(hotReloadEnableIcon);
            e.getPresentation().setText(DISABLE_HINT);
            e.getPresentation().setDescription(DISABLE_HINT);
        }
    }

    /**
     * show hot reload icon
     */
    public void showHotReloadIcon() {
        if (event == null) {
            return;
        }
        event.getPresentation().setVisible(true);
    }

    /**
     * hide hot reload icon
     */
    public void hidHotReloadIcon() {
        if (event == null) {
            return;
        }
        event.getPresentation().setVisible(false);
    }
}
