/*
 * Offers an "Edit" action that opens the hardware profile wizard for the provider's current
 * device. The action is enabled only when that device exists and is not a default one.
 * actionPerformed checks isEnabled again, so a trigger that arrives while the action is disabled
 * does nothing.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.model.Device;

import java.awt.event.ActionEvent;

import org.jetbrains.annotations.NotNull;

public class EditDeviceTemplateAction extends DeviceUiAction {
    public EditDeviceTemplateAction(@NotNull DeviceProvider provider) {
        this(provider, "Edit");
    }

    public EditDeviceTemplateAction(@NotNull DeviceProvider provider, @NotNull String text) {
        super(provider, text);
    }

    @Override
    public boolean isEnabled() {
        Device device = myProvider.getDevice();

        return device != null && !device.isDefault();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (isEnabled()) {
            showHardwareProfileWizard(new ConfigureDeviceModel(myProvider, myProvider.getDevice(), false));
        }
    }
}
