/*
 * Selection action: reads the chosen device from a JSON string passed as the event's place, and
 * finds the matching entry in RemoteDeviceAction's shared list by name, model and HarmonyOS
 * version. It then opens a RemoteDevicesDialog whose callback passes that device to onItemClick.
 * It is ignored while a device application is in progress.
 */
package com.huawei.ide.remotetest.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ide.remotetest.datamodel.Device;
import com.huawei.ide.remotetest.ui.view.RemoteDevicesDialog;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * 云真机设备列表工具栏Run动作框
 *
 */
public class RemoteDeviceRunAction extends DumbAwareAction {
    private RemoteDevicesDialog remoteDevicesDialog;

    @Override
    public void update(@NotNull AnActionEvent e) {
        // Kept enabled but hidden in every presentation.
        if (e != null) {
            e.getPresentation().setEnabled(true);
            e.getPresentation().setVisible(false);
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        if (RemoteDeviceAction.isPhoneApplying()) {
            return;
        }
        // The place must be a JSON object with "phoneName", "model" and "harmonyVersion" keys.
        JSONObject selectDeviceObj = JSON.parseObject(e.getPlace());
        String selectDeviceType = selectDeviceObj.getString("phoneName");
        String selectDeviceModel = selectDeviceObj.getString("model");
        String selectDeviceApi = selectDeviceObj.getString("harmonyVersion");
        List<Device> devices = RemoteDeviceAction.getRemoteDevices();
        for (Device device : devices) {
            // The first match wins. If nothing matches, the method ends without opening a dialog.
            if (device.getPhoneName().equals(selectDeviceType) && selectDeviceModel.equals(device.getModel())
                    && selectDeviceApi.equals(device.getHarmonyVersion())) {
                Project project = e.getProject();
                // When a different open project is showing the phone, the dialog opens there
                // instead of in the event's project.
                if (!project.equals(RemoteDeviceAction.getDisplayProject()) && RemoteDeviceAction.getDisplayProject() != null
                        && RemoteDeviceAction.getDisplayProject().isOpen()) {
                    project = RemoteDeviceAction.getDisplayProject();
                }
                remoteDevicesDialog = new RemoteDevicesDialog(project, new RemoteDevicesDialog.ClickCallback() {
                    @Override
                    public void callback() {
                        // Reads the field, so the callback uses the dialog created in this same
                        // call.
                        remoteDevicesDialog.onItemClick(device);
                    }
                });
                return;
            }
        }
    }
}
