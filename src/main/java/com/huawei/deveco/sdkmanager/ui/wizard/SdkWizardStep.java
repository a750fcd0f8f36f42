package com.huawei.deveco.sdkmanager.ui.wizard;

import com.intellij.ide.wizard.Step;
import com.intellij.ide.wizard.StepAdapter;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * description wizard step abstract class
 */
public abstract class SdkWizardStep extends StepAdapter {
    /**
     * Set by attachToStepWizard only when the wizard kept this step in addStep.
     */
    protected SdkStepAbstractWizard<Step> sdkStepAbstractWizard;

    private String title;

    private Icon icon;

    public SdkWizardStep(final String stepTitle) {
        this(stepTitle, null);
    }

    public SdkWizardStep(final String stepTitle, final Icon stepIcon) {
        title = stepTitle;
        icon = stepIcon;
    }

    public String getTitle() {
        return title;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public abstract JComponent getComponent();

    /**
     * Checking step status
     * @return whether the step is valid
     */
    public boolean validate() {
        // The default of true leaves Next enabled whenever a later step exists.
        return true;
    }

    /**
     * Called when entering this step
     */
    public void enterStep(DependencyData dependencyData) {
    }

    /**
     * get dependency data
     * @return dependency data
     */
    public DependencyData getDependencyData() {
        // The default of null means this step's data never enables finish before a download
        // completes.
        return null;
    }

    /**
     * Whether or not the step is visible
     * @return visiblity
     */
    public boolean isStepVisible() {
        // Checked when the step is added, where a hidden step is dropped, and again while moving
        // between steps.
        return true;
    }

    /**
     * attach to step wizard
     * @param sdkStepsWizard sdk step wizard
     */
    public final void attachToStepWizard(final SdkStepAbstractWizard<Step> sdkStepsWizard) {
        sdkStepAbstractWizard = sdkStepsWizard;
    }

    /**
     * After doing this step
     * @return success or fail
     */
    public boolean doAfterStepRun() {
        return true;
    }

    /**
     * Whether or not the step can run in the background
     * @return can background
     */
    public boolean canBackgroundRun() {
        // The default of false hides the background button while this step is shown.
        return false;
    }

    /**
     *  Run in the background
     */
    public void runInBackground() {
    }

    /**
     * canceled this step
     */
    public void doCancel() {
    }
}
