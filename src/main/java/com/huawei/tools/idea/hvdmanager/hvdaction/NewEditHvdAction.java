/*
 * Edits an emulator by opening the emulator wizard on this action's info, with the provider's
 * component and project as parent and context. Like the duplicate action, it is an icon label with
 * a tooltip that starts hidden and disabled, and it opens the wizard only while enabled.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.tools.idea.ui.HvdWizardUtils;
import com.huawei.tools.idea.wizard.model.HvdModelWizardDialog;
import com.huawei.utils.HvdBundle;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * action to edit {@link HvdInfo}. {@link #doPerformed} opens the wizard
 * dialog for editing.
 */
public class NewEditHvdAction extends NewHvdAction {
    private HvdInfoProvider myHvdInfoProvider;

    public NewEditHvdAction(@NotNull HvdInfo hvdInfo, @NotNull HvdInfoProvider hvdInfoProvider) {
        super(hvdInfo, HvdBundle.message("hvd.ui.action.edit.text"),
                HvdBundle.message("hvd.ui.action.edit.description"));
        myHvdInfoProvider = hvdInfoProvider;
    }

    @Override
    public void update() {
        // Called from the label's paint, so the edit icon is reapplied on each repaint.
        getComponent().setIcon(HvdIconPair.DEVICE_EDIT_DEFAULT.getIcon());
    }

    @Override
    public void initComponent(JLabel label) {
        if (label != null) {
            label.setIcon(HvdIconPair.DEVICE_EDIT_DEFAULT.getIcon());
            label.setToolTipText(this.getDescription());
            label.setVisible(false);
        }
        // Relies on getComponent having already stored the label, so setEnabled updates this
        // label's cursor and the flag.
        this.setEnabled(false);
    }

    @Override
    public void doPerformed() {
        // Overflow menu items call this directly, so this check is what keeps a disabled edit
        // action from opening the wizard.
        if (!isEnabled()) {
            return;
        }

        HvdModelWizardDialog dialog = HvdWizardUtils
                .createAvdWizard(myHvdInfoProvider.getComponent(), myHvdInfoProvider.getProject(), this.getHvdInfo());
        dialog.showAndGet();
    }
}
