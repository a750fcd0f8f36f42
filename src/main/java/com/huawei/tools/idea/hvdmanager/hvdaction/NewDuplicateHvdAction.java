/*
 * Duplicates an emulator by opening the emulator wizard in duplication mode, seeded with this
 * action's info and the provider's component and project. It shows as a copy icon with a tooltip,
 * but initComponent hides the label and clears the enabled flag, so clicks do nothing until other
 * code calls setEnabled(true) and makes the label visible.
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
 * action to duplicate {@link HvdInfo}. {@link #doPerformed} opens the wizard
 * dialog for duplication.
 */
public class NewDuplicateHvdAction extends NewHvdAction {
    private HvdInfoProvider myHvdInfoProvider;

    public NewDuplicateHvdAction(@NotNull HvdInfo hvdInfo, HvdInfoProvider hvdInfoProvider) {
        super(hvdInfo, HvdBundle.message("hvd.ui.action.duplicate.text"),
                HvdBundle.message("hvd.ui.action.duplicate.description"));
        myHvdInfoProvider = hvdInfoProvider;
    }

    @Override
    public void update() {
        // Runs before every paint of the label and puts the default copy icon back.
        getComponent().setIcon(HvdIconPair.DEVICE_COPY_DEFAULT.getIcon());
    }

    @Override
    public void initComponent(JLabel label) {
        if (label != null) {
            label.setIcon(HvdIconPair.DEVICE_COPY_DEFAULT.getIcon());
            label.setToolTipText(this.getDescription());
            label.setVisible(false);
        }
        // This works because getComponent stores the label before calling initComponent;
        // setEnabled then finds that label instead of building another one.
        this.setEnabled(false);
    }

    @Override
    public void doPerformed() {
        // Needed because overflow menu items call doPerformed directly, without the base class's
        // enabled check.
        if (!isEnabled()) {
            return;
        }

        HvdModelWizardDialog dialog = HvdWizardUtils
                .createAvdWizardForDuplication(myHvdInfoProvider.getComponent(), myHvdInfoProvider.getProject(),
                        this.getHvdInfo());
        dialog.showAndGet();
    }
}
