package com.huawei.tools.idea.wizard.model;

/**
 * The data a wizard's steps fill in. When the wizard finishes, each model acts on it once.
 */
public abstract class WizardModel {
    /**
     * Called once when the wizard finishes with this model.
     */
    protected abstract void handleFinished();

    /**
     * Runs {@link #handleFinished()} for the wizard that owns this model.
     */
    public final void finish() {
        handleFinished();
    }
}
