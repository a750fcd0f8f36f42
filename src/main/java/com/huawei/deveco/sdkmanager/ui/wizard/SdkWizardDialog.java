/*
 * Wizard that installs an SDK through four fixed steps (component choice, install details,
 * license, download) and stores the chosen SDK path on Finish. The steps are added and init is
 * called in the constructor, so the dialog is ready to show once constructed. Steps that report
 * themselves not visible when added are dropped by addStep.
 */
package com.huawei.deveco.sdkmanager.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.ui.SdkBundle;
import com.huawei.deveco.sdkmanager.ui.message.JavaChangeNotifier;
import com.huawei.deveco.sdkmanager.ui.message.SdkChangeNotifier;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Collection;

/**
 * description wizard step form
 */
public class SdkWizardDialog extends SdkStepAbstractWizard<SdkWizardStep> {
    private static final Logger LOGGER = Logger.getInstance(SdkWizardDialog.class);

    private final Collection<Component> minComponents;

    public SdkWizardDialog(final String title, final Collection<Component> minComponents) {
        super(title);

        // Assigned before initStep because the components step is built from it.
        this.minComponents = minComponents;
        initStep();
    }

    @Override
    public void executeFinishButtonOperation() {
        try {
            if (getCurrentStep() instanceof SdkWizardStep) {
                SdkWizardStep step = (SdkWizardStep) getCurrentStep();
                if (step == null) {
                    return;
                }

                String sdkPath = step.getDependencyData().getSdkPath();
                // Only a path that differs from the stored huawei.sdk.location value triggers the
                // change message, the write and the install message, in that order.
                if (!sdkPath.equals(PropertiesComponent.getInstance().getValue(
                        "huawei.sdk.location", ""))) {
                    SdkChangeNotifier.sendChangeMessage(sdkPath);
                    PropertiesComponent.getInstance().setValue("huawei.sdk.location",
                            sdkPath);
                    JavaChangeNotifier.sendInstallMessage(sdkPath);
                }
            }
        } catch (Throwable throwable) {
            // Any failure while reading or storing the path is only logged, and the dialog still
            // closes below.
            LOGGER.error("Failed to write sdk path " + throwable.toString());
        }
        closeWizardDialog();
    }

    private void initStep() {
        // minimum step set
        addStep(new SdkComponentsStep(SdkBundle.message("sdk.components.setup"),
                minComponents));
        addStep(new InstallDetailsStep(SdkBundle.message("sdk.settings.confirm")));

        addStep(new LicenseAgreementStep(SdkBundle.message("sdk.license.agreement.title")));
        addStep(new DownloadingComponentsStep(SdkBundle.message("sdk.downloading.components.title")));
        // Called only after every step is added, since init selects the first visible step.
        super.init();
    }
}
