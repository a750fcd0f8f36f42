/*
 * Static helpers that build and show wizards for applying SDK component changes.
 * showBackgroundDialog builds a wizard parented to the config panel with an optional Node.js step
 * followed by license and install steps. processYesDialog asks for confirmation, then turns a
 * BackgroundTask's install and uninstall sets into a RequiredComponent for showBackgroundDialog.
 * showInstallSelectedPackagesDialog builds the license and install wizard from the stored SDK
 * location. Each anonymous wizard closes on Finish and runs init only when shown.
 */
package com.huawei.deveco.sdkmanager.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.util.PropertyUtil;
import com.huawei.deveco.sdkmanager.ui.SdkBundle;
import com.huawei.deveco.sdkmanager.ui.service.SdkConfigPanel;
import com.huawei.deveco.sdkmanager.ui.task.BackgroundTask;
import com.intellij.ide.wizard.Step;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.messages.MessagesService;

import java.util.Collection;

/**
 * description Show dialog form
 */
public class SdkStepDialogHandler {
    /**
     * The wizard is parented to the config panel's component, and Finish just closes it.
     */
    public static void showBackgroundDialog(RequiredComponent requiredComponent, SdkConfigPanel sdkConfigPanel) {
        SdkStepAbstractWizard<Step> wizard = new SdkStepAbstractWizard<Step>(
                SdkBundle.message("sdk.apply.dialog.title"), sdkConfigPanel.getComponent()) {
            @Override
            public void executeFinishButtonOperation() {
                this.closeWizardDialog();
            }

            @Override
            public void closeWizardDialog() {
                super.closeWizardDialog();
            }

            // init is deferred to show, so it runs after every step has been added and can select
            // the first visible one.
            @Override
            public void show() {
                super.init();
                super.show();
            }
        };

        SdkStudioSettings sdkStudioSettings = new SdkStudioSettings(sdkConfigPanel.getSdkPath());
        Collection<Component> installComponents = requiredComponent.getInstallComponents();
        // The Node.js step is added at most once, only if some install component has the path
        // "js", and it then comes first.
        for (Component component : installComponents) {
            if (component.getPath().equals("js")) {
                wizard.addStep(new ConfigureNodeJsStep(SdkBundle.message("wizard.configure.node.js.title")));
                break;
            }
        }
        wizard.addStep(
                new LicenseAgreementStep(SdkBundle.message("sdk.license.agreement.title"), sdkStudioSettings,
                        requiredComponent.getInstallComponents()));
        wizard.addStep(new InstallSelectedPackagesStep(SdkBundle.message("sdk.apply.download.title"),
                sdkStudioSettings, requiredComponent.getInstallComponents(),
                requiredComponent.getUninstallComponents()));
        wizard.show();
    }

    /**
     * Only the first option (index 0) of the confirmation opens the wizard.
     */
    public static void processYesDialog(BackgroundTask task, SdkConfigPanel sdkConfigPanel) {
        int result = MessagesService.getInstance()
                .showMessageDialog(null, sdkConfigPanel.getComponent(),
                        SdkBundle.message("sdk.apply.background.task.confirm.message"),
                        SdkBundle.message("sdk.apply.background.task.confirm.title"),
                        new String[]{SdkBundle.message("sdk.apply.background.task.confirm.button.yes"),
                                SdkBundle.message("sdk.apply.background.task.confirm.button.no")}, 0, -1,
                        Messages.getInformationIcon(), null, true);
        if (result != 0) {
            return;
        }

        showBackgroundDialog(
                new RequiredComponent(task.getInstallComponents(), task.getUnInstallComponents()), sdkConfigPanel);
    }

    public static void showInstallSelectedPackagesDialog(RequiredComponent requiredComponent) {
        SdkStepAbstractWizard<SdkWizardStep> wizard = new SdkStepAbstractWizard<SdkWizardStep>(
                SdkBundle.message("sdk.setup.title")) {
            @Override
            public void executeFinishButtonOperation() {
                this.closeWizardDialog();
            }

            // Same deferred init as in showBackgroundDialog.
            @Override
            public void show() {
                super.init();
                super.show();
            }
        };

        // Uses the stored SDK location rather than a config panel path, and never adds the Node.js
        // step.
        String sdkLocation = PropertyUtil.getSdkLocation();
        SdkStudioSettings sdkStudioSettings = new SdkStudioSettings(sdkLocation);
        wizard.addStep(
                new LicenseAgreementStep(SdkBundle.message("sdk.license.agreement.title"), sdkStudioSettings,
                        requiredComponent.getInstallComponents()));
        wizard.addStep(new InstallSelectedPackagesStep(SdkBundle.message("sdk.apply.download.title"),
                sdkStudioSettings, requiredComponent.getInstallComponents(),
                requiredComponent.getUninstallComponents()));
        wizard.show();
    }

}
