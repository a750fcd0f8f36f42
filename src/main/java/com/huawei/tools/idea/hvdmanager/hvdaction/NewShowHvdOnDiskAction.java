/*
 * Opens the device's deployed root folder in the system file manager when clicked. The label shows
 * a fixed caption and has no changing state, so update() does nothing.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.intellij.ide.actions.RevealFileAction;

import java.io.File;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * Executes the click action on "Show on disk"
 */
public class NewShowHvdOnDiskAction extends NewHvdAction {
    public NewShowHvdOnDiskAction(@NotNull HvdInfo hvdInfo) {
        super(hvdInfo, "Show on Disk", "Open the location of this HVD's data files");
    }

    public void initComponent(JLabel label) {
        if (label != null) {
            label.setText(getText());
        }
    }

    public void update() {

    }

    //executes the action to open directory of a device
    public void doPerformed() {
        HvdInfo info = getHvdInfo();
        if (info == null) {
            return;
        }

        // The folder comes straight from the device info and is handed to
        // RevealFileAction.openDirectory.
        File dataFolder = info.getHvdDeployedRoot();
        RevealFileAction.openDirectory(dataFolder);
    }
}
