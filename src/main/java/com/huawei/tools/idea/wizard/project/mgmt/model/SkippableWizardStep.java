package com.huawei.tools.idea.wizard.project.mgmt.model;

import com.huawei.tools.idea.wizard.model.WizardModel;

import org.jetbrains.annotations.NotNull;

/**
 * A step that can be left out of the wizard's run.
 *
 * @param <M> the model's type
 */
public abstract class SkippableWizardStep<M extends WizardModel> extends ModelWizardStep<M> {
    protected SkippableWizardStep(@NotNull M model, @NotNull String title) {
        super(model, title);
    }
}
