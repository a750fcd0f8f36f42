/*
 * Supplies the welcome window to the platform. Before building the frame, it invokes the SDK
 * install wizard action with an empty event, but only if that action is registered.
 */
package com.huawei.tools.idea.welcome;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.wm.IdeFrame;
import com.intellij.openapi.wm.WelcomeFrameProvider;

/**
 * 首页窗口提供者
 */
public class DevEcoWelcomeFrameProvider implements WelcomeFrameProvider {

    @Override
    public IdeFrame createFrame() {
        // 触发SDK安装向导
        AnAction action = ActionManager.getInstance().getAction("Sdk.WelcomeInstallWizard");
        if (action != null) {
            // The action is invoked directly, so it runs before the frame is constructed.
            action.actionPerformed(ActionUtil.createEmptyEvent());
        }

        // 设置欢迎帧
        return new DevEcoWelcomeFrame();
    }
}
