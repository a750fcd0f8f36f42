/*
 * First-run setup wizard whose cancel path asks for confirmation first. Finishing behaves as in
 * SdkWizardDialog. Cancelling shows ConfirmFirstRunSdkWizardDialog and acts on the Result it
 * returns.
 */
package com.huawei.deveco.sdkmanager.ui.wizard.welcome;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.ui.wizard.SdkWizardDialog;

import java.util.Collection;

/**
 * FirstRunSdkWizardDialog
 *
 */
public class FirstRunSdkWizardDialog extends SdkWizardDialog {
    /**
     * Initial the constructor of FirstRunSdkWizardDialog
     *
     * @param title The dialog title
     * @param minComponents All minimum parts required
     */
    public FirstRunSdkWizardDialog(String title, Collection<Component> minComponents) {
        super(title, minComponents);
    }

    @Override
    public void executeFinishButtonOperation() {
        super.executeFinishButtonOperation();
    }

    @Override
    protected void executeCancelOperation() {
        ConfirmFirstRunSdkWizardDialog confirmFirstRunSdkWizardDialog = new ConfirmFirstRunSdkWizardDialog();
        ConfirmFirstRunSdkWizardDialog.Result result = confirmFirstRunSdkWizardDialog.showAndGetResult();
        // CLOSE leaves the wizard open. RERUN and SKIP both cancel it, and SKIP first stores the
        // flag that stops the wizard from appearing at startup.
        if (!ConfirmFirstRunSdkWizardDialog.Result.CLOSE.equals(result)) {
            if (ConfirmFirstRunSdkWizardDialog.Result.SKIP.equals(result)) {
                FirstRunIdeUtil.doNotShowWizard();
            }
            super.doCancel();
        }
    }
}
