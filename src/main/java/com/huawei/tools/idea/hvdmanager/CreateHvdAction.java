/*
 * Toolbar action that opens the virtual-device creation wizard with fresh options and, once the
 * user completes it, asks the device list to reset its device types.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.table.NewHvdDisplayList;
import com.huawei.tools.idea.ui.HvdWizardUtils;
import com.huawei.tools.idea.wizard.model.HvdModelWizardDialog;
import com.intellij.icons.AllIcons;

import java.awt.event.ActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Create HVD action
 */
public class CreateHvdAction extends HvdUiAction {

    public CreateHvdAction(@NotNull HvdInfoProvider hvdInfoProvider) {
        super(hvdInfoProvider, "New Emulator", "Create a new Harmony Virtual Device",
            AllIcons.General.Add);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        HvdOptionsModel hvdOptionsModel = new HvdOptionsModel(null);
        final HvdModelWizardDialog dialog =
            HvdWizardUtils.createAvdWizard(myHvdInfoProvider.getComponent(), getProject(),
                hvdOptionsModel);
        // showAndGet returns true only when the dialog closes with OK; the cast requires the info
        // provider to be a NewHvdDisplayList, or a ClassCastException is thrown.
        if (dialog.showAndGet()) {
            ((NewHvdDisplayList) myHvdInfoProvider).resetDevicesType();
        }
    }
}
