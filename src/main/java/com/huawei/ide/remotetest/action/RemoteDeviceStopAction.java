/*
 * Hidden action that releases the current remote phone when one is marked in use and otherwise
 * does nothing.
 */
package com.huawei.ide.remotetest.action;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * 云真机设备列表工具栏Stop动作框，用于释放设备
 *
 */
public class RemoteDeviceStopAction extends DumbAwareAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        if (event != null) {
            event.getPresentation().setEnabled(true);
            event.getPresentation().setVisible(false);
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        // releaseDevice itself does nothing when no phone control view exists.
        if (event != null && RemoteDeviceAction.isPhoneUsing()) {
            RemoteDeviceAction.releaseDevice();
        }
    }
}
