/*
 * Opens the hardware profile wizard seeded with the provider's current device in clone mode, so
 * finishing it saves a new template under a copy_ name with a fresh UUID and leaves the source
 * template unchanged.
 */
package com.huawei.tools.idea.hvdmanager;

import java.awt.event.ActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Clones the current device template.
 */
public class CloneDeviceTemplateAction extends DeviceUiAction {

    public CloneDeviceTemplateAction(@NotNull DeviceProvider provider) {
        super(provider, "Clone");
    }

    public CloneDeviceTemplateAction(@NotNull DeviceProvider provider, @NotNull String text) {
        super(provider, text);
    }

    @Override
    public boolean isEnabled() {
        // Enabled only while the provider has a current device, because the wizard copies from
        // that device.
        return myProvider.getDevice() != null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        showHardwareProfileWizard(new ConfigureDeviceModel(myProvider, myProvider.getDevice(), true));
    }
}
