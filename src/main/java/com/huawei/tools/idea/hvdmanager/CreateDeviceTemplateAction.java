/*
 * Opens the hardware profile wizard with a model that has no source device, so finishing it
 * creates a brand-new template instead of editing one.
 */
package com.huawei.tools.idea.hvdmanager;

import java.awt.event.ActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a customized device template.
 */
public class CreateDeviceTemplateAction extends DeviceUiAction {

    public CreateDeviceTemplateAction(@NotNull DeviceProvider provider) {
        super(provider, "Create");
    }

    public CreateDeviceTemplateAction(@NotNull DeviceProvider provider, @NotNull String text) {
        super(provider, text);
    }

    @Override
    public boolean isEnabled() {
        // Always enabled, because creating a template needs no selected device.
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        showHardwareProfileWizard(new ConfigureDeviceModel(myProvider));
    }
}
