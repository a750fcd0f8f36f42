/*
 * Opens the shared "DevEco Test Services" tool window in Security Test mode, the counterpart of
 * CloudTestAction with mode value 0 instead of 1 and the security icon. After the disposed-project
 * and login checks, a null project or a null manager stops the action. Otherwise createToolWindow
 * reuses the window when the shared mode is already 0, or tears it down and registers a new one
 * whose content is built while mode 0 is set.
 */
package com.huawei.ide.testapp.action;

import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.huawei.deveco.common.login.util.CommonUtils;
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

public class SecurityTestAction extends DumbAwareAction {
    private TestCenterToolWindow testCenterToolWindow;
    private ToolWindow toolWindow;

    public SecurityTestAction() {
        super("Security Test", "", CloudIcons.SECURITY_TEST_ICON);
        setBackGround();
    }

    @Override
    public void actionPerformed(AnActionEvent anActionEvent) {
        Project project = anActionEvent.getData(PlatformDataKeys.PROJECT);
        if (project != null && project.isDisposed()) {
            CommonUtils.showProjectDisposedTip();
            return;
        }
        // Same login gate as the cloud action: with no login flag set, a true result from
        // judgmentLogicContinue stops the action here.
        if (!HiAiLoginService.getLoginFlag() && CommonUtils.judgmentLogicContinue(project)) {
            return;
        }
        ToolWindowManager toolWindowManager = null;
        if (project == null) {
            return;
        }
        toolWindowManager = ToolWindowManager.getInstance(project);
        if (null == toolWindowManager) {
            return;
        }
        createToolWindow(toolWindowManager, project);
    }

    private void createToolWindow(ToolWindowManager toolWindowManager, Project project) {
        toolWindow = toolWindowManager.getToolWindow("DevEco Test Services");
        if (toolWindow != null
            && 0 == AppListManager.getIntance().getMenuNameNumber()) {
            toolWindow.setIcon(CloudIcons.SECURITY_TEST_ICON);
            toolWindow.activate(null);
        } else {
            toolWindowManager.unregisterToolWindow("DevEco Test Services");
            toolWindow = toolWindowManager.registerToolWindow("DevEco Test Services", false, ToolWindowAnchor.RIGHT,
                project, true);
            // If registration yields no window, the mode is left unchanged, so a later click takes
            // the rebuild path again.
            if (null == toolWindow) {
                return;
            }
            // Set before createToolWindowContent so that getTestType, if called while the content
            // is built, returns the vulnerability and privacy list.
            AppListManager.getIntance().setMenuNameNumber(0);
            toolWindow.setIcon(CloudIcons.SECURITY_TEST_ICON);
            testCenterToolWindow = new TestCenterToolWindow();
            testCenterToolWindow.createToolWindowContent(project, toolWindow);
            toolWindow.setIcon(CloudIcons.SECURITY_TEST_ICON);
            toolWindow.activate(null);
        }
    }

    /**
     * Only the constructor calls this; it gives the action its security icon through the template
     * presentation.
     */
    private void setBackGround() {
        this.getTemplatePresentation().setIcon(CloudIcons.SECURITY_TEST_ICON);
        if (testCenterToolWindow != null) {
            toolWindow.setIcon(CloudIcons.SECURITY_TEST_ICON);
        }
    }
}
