/*
 * Opens the right-side tool window registered as "DevEco Test Services" in Cloud Test mode when
 * the action fires. actionPerformed first checks that the project is not disposed and that the
 * login gate passes. createToolWindow then reuses the window if the mode value shared through
 * AppListManager is already 1; otherwise it unregisters the window and registers and fills a new
 * one. SecurityTestAction uses the same window id with mode 0, so the two actions replace each
 * other's window content.
 */
package com.huawei.ide.testapp.action;

import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.manager.AppListManager;
import com.huawei.ide.testapp.ui.toolwindow.TestCenterToolWindow;
import com.huawei.ide.testapp.util.CloudIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;

import org.slf4j.Logger;

public class CloudTestAction extends DumbAwareAction {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(CloudTestAction.class);

    private TestCenterToolWindow testCenterToolWindow;
    private ToolWindow toolWindow;

    public CloudTestAction() {
        super("Cloud Test", "", CloudIcons.CLOUD_TEST_ICON);
        setBackGround();
    }

    @Override
    public void actionPerformed(AnActionEvent anActionEvent) {
        Project project = anActionEvent.getData(PlatformDataKeys.PROJECT);
        // A null project passes this check and is only dropped later, where no tool window is
        // opened for it.
        if (project != null && project.isDisposed()) {
            CommonUtils.showProjectDisposedTip();
            return;
        }
        // With no login flag set, CommonUtils.judgmentLogicContinue decides whether to go on; a
        // true result ends the action before any window is touched.
        if (!HiAiLoginService.getLoginFlag() && CommonUtils.judgmentLogicContinue(project)) {
            return;
        }
        LOG.info("Cloud test landing success: new landing");
        ToolWindowManager toolWindowManager = null;
        if (project != null) {
            toolWindowManager = ToolWindowManager.getInstance(project);
            if (null != toolWindowManager) {
                createToolWindow(toolWindowManager, project);
            }
        }
    }

    /**
     * Only the constructor calls this; it sets the icon on the template presentation, the default
     * look wherever the action appears.
     */
    private void setBackGround() {
        this.getTemplatePresentation().setIcon(CloudIcons.CLOUD_TEST_ICON);
        if (testCenterToolWindow != null) {
            toolWindow.setIcon(CloudIcons.CLOUD_TEST_ICON);
        }
    }

    private void createToolWindow(ToolWindowManager toolWindowManager, Project project) {
        toolWindow = toolWindowManager.getToolWindow("DevEco Test Services");
        // Reuse happens only if the window exists and the shared mode is already 1. A mode of 0,
        // left by SecurityTestAction, forces a rebuild so that its security content is not shown
        // under this action.
        if (toolWindow != null
            && 1 == AppListManager.getIntance().getMenuNameNumber()) {
            toolWindow.setIcon(CloudIcons.CLOUD_TEST_ICON);
            toolWindow.activate(null);
        } else {
            // Clears any window already under this id before a fresh one is registered with the
            // same id.
            toolWindowManager.unregisterToolWindow("DevEco Test Services");
            toolWindow = toolWindowManager.registerToolWindow("DevEco Test Services", false, ToolWindowAnchor.RIGHT,
                project, true);
            if (null == toolWindow) {
                return;
            }
            // The mode is recorded before the content is built. Any code run by
            // createToolWindowContent that reads getMenuNameNumber, such as
            // AppCloudTestUtils.getTestType, therefore already sees Cloud Test mode.
            AppListManager.getIntance().setMenuNameNumber(1);
            toolWindow.setIcon(CloudIcons.CLOUD_TEST_ICON);
            testCenterToolWindow = new TestCenterToolWindow();
            testCenterToolWindow.createToolWindowContent(project, toolWindow);
            toolWindow.setIcon(CloudIcons.CLOUD_TEST_ICON);
            toolWindow.activate(null);
        }
    }

}
