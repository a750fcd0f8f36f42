package com.huawei.tools.idea.wizard.project.mgmt.model;

import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.ObservableBool;
import com.huawei.tools.idea.wizard.model.WizardModel;
import com.intellij.openapi.Disposable;

import java.util.Collection;
import java.util.Collections;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One page of a {@link ModelWizard}, working on a model that it shares with other steps.
 *
 * @param <M> the model's type
 */
public abstract class ModelWizardStep<M extends WizardModel> implements Disposable {
    @NotNull
    private final M myModel;

    @NotNull
    private final String myTitle;

    protected ModelWizardStep(@NotNull M model, @NotNull String title) {
        myModel = model;
        myTitle = title;
    }

    @NotNull
    public final M getModel() {
        return myModel;
    }

    @NotNull
    public final String getTitle() {
        return myTitle;
    }

    /**
     * The page shown while this step is current.
     */
    @NotNull
    protected abstract JComponent getComponent();

    @Nullable
    protected JComponent getPreferredFocusComponent() {
        return null;
    }

    /**
     * Steps that follow this one; the wizard adds them right after it.
     */
    @NotNull
    protected Collection<? extends ModelWizardStep> createDependentSteps() {
        return Collections.emptyList();
    }

    protected void onWizardStarting(@NotNull ModelWizard.Facade wizard) {
    }

    protected boolean shouldShow() {
        return true;
    }

    protected void onEntering() {
    }

    protected void onProceeding() {
    }

    @NotNull
    protected ObservableBool canGoForward() {
        return new BoolValueProperty(true);
    }

    protected boolean canGoBack() {
        return true;
    }

    /**
     * Called on every step once the wizard has finished, after the models have.
     */
    public void onWizardFinished() {
    }

    @Override
    public void dispose() {
    }

    /**
     * A step that needs no model of its own.
     */
    public abstract static class WithoutModel extends ModelWizardStep<WithoutModel.NoModel> {
        protected WithoutModel(@NotNull String title) {
            super(new NoModel(), title);
        }

        /**
         * The empty model of a {@link WithoutModel} step.
         */
        public static final class NoModel extends WizardModel {
            @Override
            protected void handleFinished() {
            }
        }
    }
}
