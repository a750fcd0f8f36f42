/*
 * Drives a card-based wizard over one flat list of steps, made from the given steps with each
 * step's dependents inserted right after it. The current index moves only to steps whose
 * shouldShow is true, asked at each move, and moving forward with no later shown step finishes.
 * Finishing runs each distinct model's finish once, then every step's onWizardFinished, then the
 * result listeners with true, then disposes the steps. Cancelling skips the model and step
 * callbacks and tells listeners false. Steps reach the wizard only through the Facade handed to
 * them at start.
 */
package com.huawei.tools.idea.wizard.project.mgmt.model;

import com.huawei.tools.idea.wizard.model.WizardModel;
import com.intellij.openapi.Disposable;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a row of steps, each with its dependent steps right after it, over shared models. Going forward
 * past the last shown step finishes the wizard: each model, then each step, then the listeners hear of
 * it.
 */
public final class ModelWizard implements Disposable {
    /**
     * Flattened steps in run order; a step's index here is also the name of its card in
     * myContentPanel.
     */
    private final List<ModelWizardStep> mySteps = new ArrayList<>();

    private final List<WizardListener> myResultListeners = new ArrayList<>();

    private final JPanel myContentPanel = new JPanel(new CardLayout());

    private final Facade myFacade = new Facade();

    /**
     * Stays -1 until a shown step is entered, and stays -1 if no step ever shows.
     */
    private int myCurrIndex = -1;

    /**
     * Set by finish and cancel; once true, getCurrentStep returns null, so forward and back moves
     * are refused.
     */
    private boolean myIsDone;

    private ModelWizard(@NotNull List<ModelWizardStep> steps) {
        // Flattening finishes before any callback, so every step, dependents included, has its
        // index before onWizardStarting runs.
        steps.forEach(this::addStep);
        for (int i = 0; i < mySteps.size(); i++) {
            ModelWizardStep step = mySteps.get(i);
            // Every step, shown or not, gets the facade and a card, in list order.
            step.onWizardStarting(myFacade);
            myContentPanel.add(step.getComponent(), Integer.toString(i));
        }
        // Enters the first shown step; if none shows, the wizard finishes here, before any result
        // listener can have been added.
        goToStep(nextShownIndex(-1));
    }

    /**
     * Depth-first recursion: for A with dependents B and C, where B has dependent D, the order is
     * A, B, D, C.
     */
    private void addStep(@NotNull ModelWizardStep<?> step) {
        mySteps.add(step);
        for (ModelWizardStep<?> dependent : step.createDependentSteps()) {
            addStep(dependent);
        }
    }

    /**
     * Scans from the step after from; -1 means no later shown step, which goToStep treats as the
     * end.
     */
    private int nextShownIndex(int from) {
        for (int i = from + 1; i < mySteps.size(); i++) {
            if (mySteps.get(i).shouldShow()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 when no earlier step shows, and canGoBack uses that to refuse going back from the
     * first shown step.
     */
    private int previousShownIndex(int from) {
        for (int i = from - 1; i >= 0; i--) {
            if (mySteps.get(i).shouldShow()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A negative index ends the wizard; only forward moves can pass one, since goBack checks
     * canGoBack first.
     */
    private void goToStep(int index) {
        if (index < 0) {
            finish();
            return;
        }
        myCurrIndex = index;
        ModelWizardStep step = mySteps.get(index);
        // onEntering runs before the card is shown and on every entry, so going back enters a step
        // again.
        step.onEntering();
        ((CardLayout) myContentPanel.getLayout()).show(myContentPanel, Integer.toString(index));
    }

    public void addResultListener(@NotNull WizardListener listener) {
        myResultListeners.add(listener);
    }

    @NotNull
    public JComponent getContentPanel() {
        return myContentPanel;
    }

    /**
     * The step shown now, or null once the wizard is done.
     */
    public ModelWizardStep getCurrentStep() {
        return myIsDone || myCurrIndex < 0 ? null : mySteps.get(myCurrIndex);
    }

    public boolean canGoForward() {
        ModelWizardStep step = getCurrentStep();
        // Reads the step's observable as it is now; a null value counts as false.
        return step != null && Boolean.TRUE.equals(step.canGoForward().get());
    }

    public boolean canGoBack() {
        ModelWizardStep step = getCurrentStep();
        // All three must hold: a current step, that step's consent, and an earlier shown step.
        return step != null && step.canGoBack() && previousShownIndex(myCurrIndex) >= 0;
    }

    /**
     * Leaves the current step, when it allows, for the next shown one; past the last, finishes.
     */
    public void goForward() {
        if (!canGoForward()) {
            return;
        }
        // onProceeding runs on the step being left before the next index is searched, so shared
        // state it changes is seen by the shouldShow calls that follow.
        mySteps.get(myCurrIndex).onProceeding();
        goToStep(nextShownIndex(myCurrIndex));
    }

    public void goBack() {
        if (canGoBack()) {
            goToStep(previousShownIndex(myCurrIndex));
        }
    }

    /**
     * Ends the wizard without finishing any model.
     */
    public void cancel() {
        // A second cancel, or a cancel after finishing, does nothing.
        if (!myIsDone) {
            myIsDone = true;
            notifyListeners(false);
            dispose();
        }
    }

    public boolean isDone() {
        return myIsDone;
    }

    private void finish() {
        myIsDone = true;
        // The LinkedHashSet keeps each model instance once, in the order of the first step using
        // it, so two steps over one model finish it once.
        Set<WizardModel> models = new LinkedHashSet<>();
        for (ModelWizardStep step : mySteps) {
            models.add(step.getModel());
        }
        models.forEach(WizardModel::finish);
        // Steps hear of the end only after every model has finished.
        for (ModelWizardStep step : mySteps) {
            step.onWizardFinished();
        }
        // Listeners come last; a ModelWizardDialog listener closes itself with OK here.
        notifyListeners(true);
        dispose();
    }

    private void notifyListeners(boolean finished) {
        WizardResult result = new WizardResult(finished);
        // Iterates a copy, so a listener added during notification does not break the loop and is
        // not called this time.
        for (WizardListener listener : new ArrayList<>(myResultListeners)) {
            listener.onWizardFinished(result);
        }
    }

    @Override
    public void dispose() {
        // Reached from both finish and cancel, and disposes every step, including ones never
        // shown.
        mySteps.forEach(ModelWizardStep::dispose);
    }

    /**
     * Collects the first steps of a wizard.
     */
    public static final class Builder {
        /**
         * Holds only the top-level steps; dependents are added when the wizard is constructed.
         */
        private final List<ModelWizardStep> mySteps = new ArrayList<>();

        public Builder(@NotNull ModelWizardStep... steps) {
            Collections.addAll(mySteps, steps);
        }

        @NotNull
        public Builder addStep(@NotNull ModelWizardStep step) {
            mySteps.add(step);
            return this;
        }

        @NotNull
        public ModelWizard build() {
            // Each build makes a new wizard that calls createDependentSteps and onWizardStarting
            // again on the same step objects.
            return new ModelWizard(mySteps);
        }
    }

    /**
     * What a step may ask of the wizard that runs it.
     */
    public final class Facade {
        /**
         * A step can only move forward, under the same canGoForward check as the dialog's buttons.
         */
        public void goForward() {
            ModelWizard.this.goForward();
        }

        public boolean canGoForward() {
            return ModelWizard.this.canGoForward();
        }
    }

    /**
     * Hears how the wizard ended.
     */
    public interface WizardListener {
        void onWizardFinished(@NotNull WizardResult result);
    }

    /**
     * Whether the wizard ended by finishing or by being cancelled.
     */
    public static final class WizardResult {
        private final boolean myIsFinished;

        WizardResult(boolean isFinished) {
            myIsFinished = isFinished;
        }

        public boolean isFinished() {
            return myIsFinished;
        }
    }
}
