/*
 * Asks the user to confirm, then removes the provider's current template, refreshes the device
 * list and moves the selection back to the default device.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.DeviceTemplateManager;
import com.huawei.utils.HvdBundle;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.ui.Messages;

import java.awt.event.ActionEvent;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Deletes the current device template.
 */
public class DeleteDeviceTemplateAction extends DeviceUiAction {

    public DeleteDeviceTemplateAction(@NotNull DeviceProvider provider) {
        super(provider, "Delete");
    }

    @Override
    public boolean isEnabled() {
        // Disabled when there is no current device, and also for default templates, which cannot
        // be deleted.
        Device device = myProvider.getDevice();
        if (device == null) {
            return false;
        }

        return !device.isDefault();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The table's delete icon calls actionPerformed directly, so the method checks the enabled
        // state itself rather than relying on a disabled button.
        if (!isEnabled()) {
            return;
        }

        Device device = myProvider.getDevice();
        if (device == null) {
            return;
        }
        // A null name becomes an empty string, so the formatted prompt still reads correctly.
        String deviceName = device.getName() == null ? "" : device.getName();
        int result = Messages.showYesNoDialog(
            myProvider.getProject(),
            String.format(Locale.ROOT, HvdBundle.message("hvd.delete.device.prompt"),
                deviceName), HvdBundle.message("hvd.delete.device.title"),
            AllIcons.General.QuestionDialog);
        // The list is refreshed before the default device is selected, so that selection is made
        // against a list that no longer holds the deleted template.
        if (result == Messages.YES) {
            DeviceTemplateManager.getInstance().deleteDeviceTemplate(device);
            myProvider.refreshDevices();
            myProvider.selectDefaultDevice();
        }
    }
}
