/*
 * Provides the right-aligned toolbar button for signing in and out. On each presentation update it
 * shows either the signed-in user's name and icon or the sign-in label and icon, chosen by
 * HiAiLoginService.getLoginFlag(). A click with a live project pops up a LoginPanel when signed
 * out or a LoggedPanel when signed in, anchored under the clicked component.
 */
package com.huawei.deveco.common.login.action;

import com.huawei.deveco.common.login.CommonProperties;
import com.huawei.deveco.common.login.LogSubject;
import com.huawei.deveco.common.login.LoginAccount;
import com.huawei.deveco.common.login.LogoutObserver;
import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.huawei.deveco.common.login.ui.LoggedPanel;
import com.huawei.deveco.common.login.ui.LoginPanel;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.deveco.common.login.util.Icons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.RightAlignedToolbarAction;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.util.ui.UIUtil;

import javax.swing.Icon;
import javax.swing.JComponent;

public class UserCenterAction extends AnAction implements DumbAware, RightAlignedToolbarAction {

    public UserCenterAction() {
        // The initial label comes from the LOGIN_TITLE_SIGN_IN property, and the icon is the same
        // signed-out icon that update() uses.
        this(CommonProperties.getProperty("LOGIN_TITLE_SIGN_IN"),
                "",
                UIUtil.isUnderDarcula() ? Icons.AI_LOGIN_BEFORE_LIGHT : Icons.AI_LOGIN_BEFORE);
    }

    public UserCenterAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    /**
     * 更新ActionButton状态
     *
     * @param anActionEvent 事件上下文信息
     */
    @Override
    public void update(AnActionEvent anActionEvent) {
        // The platform calls this repeatedly, so text and icon follow the login flag without an
        // explicit refresh; under the dark theme the LIGHT icon variants are used.
        if (HiAiLoginService.getLoginFlag()) {
            anActionEvent.getPresentation().setText(LoginAccount.getInstance().getUserName());
            anActionEvent.getPresentation()
                    .setIcon(UIUtil.isUnderDarcula() ? Icons.AI_LOGIN_AFTER_LIGHT : Icons.AI_LOGIN_AFTER);
        } else {
            anActionEvent.getPresentation().setText(CommonProperties.getProperty("LOGIN_TITLE_SIGN_IN"));
            anActionEvent.getPresentation()
                    .setIcon(UIUtil.isUnderDarcula() ? Icons.AI_LOGIN_BEFORE_LIGHT : Icons.AI_LOGIN_BEFORE);
        }
    }

    /**
     * Action监听处理
     *
     * @param anActionEvent 事件上下文信息
     */
    @Override
    public void actionPerformed(AnActionEvent anActionEvent) {
        // 如果项目被销毁时，直接返回
        Project project = anActionEvent.getData(PlatformDataKeys.PROJECT);
        // A missing and a disposed project both end the click after showing the same tip; no popup
        // is created in either case.
        if (project == null) {
            CommonUtils.showProjectDisposedTip();
            return;
        }
        
        if (project.isDisposed()) {
            CommonUtils.showProjectDisposedTip();
            return;
        }
        
        // Local Logout.
        if (!HiAiLoginService.getLoginFlag()) {
            LoginPanel loginDialog = new LoginPanel(project);
            // A new observer, whose logout callback does nothing, is registered for the project on
            // every signed-out click.
            LogSubject.addLogoutObserver(new MyLogoutObserver(), project);
            // 组件弹出框
            Object object = anActionEvent.getInputEvent().getSource();
            // The popup is placed under the component that produced the input event; if that
            // source is not a JComponent, the panel is built but never shown.
            if (object instanceof JComponent) {
                // Cancel on window deactivation closes the popup once its window is deactivated.
                JBPopupFactory.getInstance().createComponentPopupBuilder(loginDialog, null)
                        .setCancelOnWindowDeactivation(true)
                        .createPopup()
                        .showUnderneathOf((JComponent) object);
            }
        } else {
            LoggedPanel loggedDialog = new LoggedPanel(project);
            
            Object object = anActionEvent.getInputEvent().getSource();
            if (object instanceof JComponent) {
                JBPopupFactory.getInstance().createComponentPopupBuilder(loggedDialog, null)
                        .setCancelOnWindowDeactivation(true)
                        .createPopup()
                        .showUnderneathOf((JComponent) object);
            }
        }
        
    }

    /**
     * Receives logout notifications but takes no action on them.
     */
    private static class MyLogoutObserver implements LogoutObserver {
        @Override
        public void logout() {
            // 无需处理
        }
    }
}
