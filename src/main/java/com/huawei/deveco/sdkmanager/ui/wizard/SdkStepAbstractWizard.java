/*
 * A modal wizard dialog that keeps an ordered list of steps and shows each step's component as a
 * card in a CardLayout panel, with Cancel, Previous, Next, Finish and background buttons. Steps
 * are registered through addStep before init runs; init then selects the first visible step.
 * Previous and Next commit the current step, skip invisible steps and hand each entered step the
 * DependencyData of the step before it. updateStepState then refreshes the icon, header, card and
 * buttons. The download flags set by callers change which buttons are enabled, and subclasses
 * supply the Finish action.
 */
package com.huawei.deveco.sdkmanager.ui.wizard;

import com.huawei.deveco.sdkmanager.ui.SdkBundle;
import com.intellij.ide.wizard.CommitStepException;
import com.intellij.ide.wizard.Step;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.messages.MessagesService;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base wizard dialog that shows its steps as cards
 */
public abstract class SdkStepAbstractWizard<T extends Step> extends DialogWrapper {
    private static final Logger LOGGER = Logger.getInstance(SdkStepAbstractWizard.class);

    private JButton cancelButton;

    private JButton previousButton;

    private JButton nextButton;

    private JButton finishButton;

    private JButton backgroundButton;

    /**
     * Card panel holding one card per distinct step component, each named by the index stored in
     * jComponentMap.
     */
    private JPanel contentPanel;

    /**
     * Holds only SdkWizardStep instances that were visible when added, which is what lets the
     * casts to SdkWizardStep elsewhere hold.
     */
    private ArrayList<T> stepList;

    private JLabel myIcon = new JLabel();

    private JLabel myHeader = new JLabel();

    /**
     * Maps each step component to its card index; the map size at insertion gives the next index,
     * so cards are named 0, 1, 2 in registration order.
     */
    private Map<JComponent, Integer> jComponentMap = new HashMap<JComponent, Integer>();

    /**
     * Once true, Finish is enabled and Cancel and the background button are disabled.
     */
    private boolean isDownloaded = false;

    /**
     * While true, Previous stays disabled.
     */
    private boolean isDownloading = false;

    /**
     * Index into stepList of the shown step; getCurrentStep treats any out-of-range value as no
     * step.
     */
    private int currentStep;

    /**
     * Passes false as canBeParent; DialogWrapper.init is not called here, so the dialog is built
     * only when a subclass calls init after adding its steps.
     */
    public SdkStepAbstractWizard(final String title) {
        super(false);

        setTitle(title);
        initWizard();
    }

    /**
     * Same setup, with the dialog parented to parentComponent.
     */
    public SdkStepAbstractWizard(final String title, final Component parentComponent) {
        super(parentComponent, false);

        setTitle(title);
        initWizard();
    }

    /**
     * Initialize
     */
    @Override
    protected void init() {
        // Builds the dialog panels through createCenterPanel and createSouthPanel before any step
        // is shown.
        super.init();

        if (stepList.size() == 0) {
            return;
        }

        // The cast holds because addStep stores only SdkWizardStep instances.
        SdkWizardStep step = (SdkWizardStep) getCurrentStep();
        if (step == null) {
            return;
        }

        // Moves past a step that is not visible and calls enterStep with no dependency data on the
        // step reached; visibility is checked again after enterStep, so a step can hide itself
        // there and be skipped.
        while (true) {
            if (!step.isStepVisible()) {
                currentStep = getNextStepIndex(currentStep);
                step = (SdkWizardStep) getCurrentStep();
            }

            if (step == null) {
                break;
            }

            step.enterStep(null);
            if (step.isStepVisible()) {
                break;
            }
        }

        updateStepState();
    }

    private void initWizard() {
        // minimum button set
        cancelButton = new JButton(SdkBundle.message("button.wizard.step.cancel"));
        previousButton = new JButton(SdkBundle.message("button.wizard.step.previous"));
        nextButton = new JButton(SdkBundle.message("button.wizard.step.next"));
        finishButton = new JButton(SdkBundle.message("button.wizard.step.finish"));
        backgroundButton = new JButton(SdkBundle.message("button.wizard.step.background"));
        // set default button
        getRootPane().setDefaultButton(nextButton);

        // card panel holding the step components
        contentPanel = new JPanel(new CardLayout());

        // set step list
        stepList = new ArrayList<T>();
        currentStep = 0;

        // Previous and Next share executeButtonOperation and are told apart by the flag string;
        // Finish is left to the subclass.
        cancelButton.addActionListener(e -> executeCancelOperation());

        previousButton.addActionListener(e -> executeButtonOperation("previous"));

        nextButton.addActionListener(e -> executeButtonOperation("next"));

        finishButton.addActionListener(e -> executeFinishButtonOperation());
        backgroundButton.addActionListener(event -> executeBgButtonOperation());
    }

    /**
     * Puts the step icon on the left, top-aligned, and the header label above the card panel, in a
     * 1000 by 600 preferred area.
     */
    @Override
    @SuppressWarnings("MagicConstant")
    protected JComponent createCenterPanel() {
        // display step icon and details
        JPanel centerPanel = new JPanel(new BorderLayout());
        JPanel icon = new JPanel(new BorderLayout());
        icon.add(myIcon, BorderLayout.NORTH);
        centerPanel.add(icon, BorderLayout.WEST);
        JPanel header = new JPanel();
        header.setLayout(new BoxLayout(header, BoxLayout.Y_AXIS));
        header.add(myHeader);
        header.add(Box.createVerticalStrut(4));
        header.setBorder(BorderFactory.createEmptyBorder(4, 2, 0, 2));
        JPanel content = new JPanel(new BorderLayout(12, 12));
        content.add(header, BorderLayout.NORTH);
        content.add(contentPanel, BorderLayout.CENTER);
        centerPanel.add(content, BorderLayout.CENTER);

        // Set UI display dimension.
        centerPanel.setBorder(BorderFactory.createEmptyBorder(12, 48, 0, 48));
        centerPanel.setPreferredSize(new Dimension(1000, 600));
        return centerPanel;
    }

    @Override
    protected JComponent createSouthPanel() {
        // Cancel, Previous, Next and Finish sit on the right; the background button sits on the
        // left.
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(cancelButton);
        buttonPanel.add(previousButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(finishButton);

        JPanel buttons = new JPanel(new BorderLayout());
        buttons.add(buttonPanel, BorderLayout.EAST);

        JPanel buttonPanelWest = new JPanel();
        buttonPanelWest.add(backgroundButton);
        buttons.add(buttonPanelWest, BorderLayout.WEST);

        buttons.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));

        return buttons;
    }

    /**
     * Clamps at the last index, so on the last of three steps (index 2) the result stays 2; the
     * forward loop in executeButtonOperation relies on this to stop.
     */
    private int getNextStepIndex(final int currentStep) {
        final int stepListNums = stepList.size();
        int nextStep = currentStep + 1;
        if (nextStep >= stepListNums) {
            nextStep = stepListNums - 1;
        }

        return nextStep;
    }

    /**
     * Clamps at 0, so from index 0 the result stays 0.
     */
    private int getPreviousStepIndex(int currentStep) {
        int prevStep = currentStep - 1;
        if (prevStep <= 0) {
            prevStep = 0;
        }

        return prevStep;
    }

    /**
     * Does nothing with no steps; otherwise runs the step's _init each time it is shown, then
     * refreshes background button visibility, icon, a 24-point plain title, the visible card and
     * the button states.
     */
    private void updateStepState() {
        if (stepList.size() == 0) {
            return;
        }

        SdkWizardStep step = (SdkWizardStep) stepList.get(currentStep);
        Objects.requireNonNull(step, "step should not be null");

        step._init();
        backgroundButton.setVisible(step.canBackgroundRun());

        JComponent jComponent = step.getComponent();
        Objects.requireNonNull(jComponent, "jComponent should not be null");

        myIcon.setIcon(step.getIcon());

        myHeader.setFont(myHeader.getFont().deriveFont(Font.PLAIN, 24.0F));
        myHeader.setText(step.getTitle());

        showStepJComponent(jComponent);
        updateButtonState(isFirstStep(), isLastStep());
    }

    /**
     * Quietly ignores steps that are not SdkWizardStep or that report themselves not visible at
     * this moment; an accepted step gets a back reference to this wizard, and its component, if
     * any, gets a card.
     */
    public void addStep(final T step) {
        if (!(step instanceof SdkWizardStep)) {
            return;
        }

        if (!((SdkWizardStep) step).isStepVisible()) {
            return;
        }

        ((SdkWizardStep) step).attachToStepWizard((SdkStepAbstractWizard<Step>) (SdkStepAbstractWizard) this);
        stepList.add(stepList.size(), step);

        final JComponent jComponent = step.getComponent();
        if (jComponent != null) {
            addStepJComponent(jComponent);
        }
    }

    /**
     * A component already registered keeps its card, so two steps sharing one component share one
     * card.
     */
    private void addStepJComponent(final JComponent jComponent) {
        Integer index = jComponentMap.get(jComponent);
        if (index == null) {
            index = jComponentMap.size();
            jComponentMap.put(jComponent, index);
            contentPanel.add(jComponent, index.toString());
        }
    }

    /**
     * With no steps, currentStep 0 never equals -1, so this is false.
     */
    public boolean isLastStep() {
        return currentStep == stepList.size() - 1;
    }

    public boolean isFirstStep() {
        return currentStep == 0;
    }

    public void updateButtonState(final boolean isFirstStep, final boolean isLastStep) {
        // Also covers the empty list, where getCurrentStep returns null.
        if (!(getCurrentStep() instanceof SdkWizardStep)) {
            return;
        }

        SdkWizardStep step = (SdkWizardStep) getCurrentStep();
        if (step == null) {
            return;
        }

        // Cancel is disabled once the download has finished.
        cancelButton.setEnabled(!isDownloaded);

        boolean finishButtonEnabled = false;
        if (isDownloaded) {
            finishButtonEnabled = true;
        } else if (step.getDependencyData() != null && step.getDependencyData().getMinComponents() != null) {
            finishButtonEnabled = (step.getDependencyData().getMinComponents().isEmpty()) && isLastStep;
        }

        finishButton.setEnabled(finishButtonEnabled);

        // The background button's enablement is only touched while it is visible for the current
        // step.
        if (backgroundButton.isVisible()) {
            backgroundButton.setEnabled(!isDownloaded);
        }

        // Previous is blocked while Finish is enabled, on the first step, or during a download.
        previousButton.setEnabled(!finishButtonEnabled && !isFirstStep && !isDownloading);
        // Next needs a following step, a passing validate and a disabled Finish; for example,
        // being downloaded while on step 1 of 3 disables Next.
        boolean isNextEnabled = !isLastStep && step.validate() && !finishButtonEnabled;
        nextButton.setEnabled(isNextEnabled);
        // Enter triggers Next when it is enabled, otherwise Finish on the last step, otherwise
        // nothing, so Enter never falls on a disabled Next or Finish.
        if (getRootPane() != null) {
            if (isNextEnabled) {
                getRootPane().setDefaultButton(nextButton);
            } else if (finishButtonEnabled && isLastStep) {
                getRootPane().setDefaultButton(finishButton);
            } else {
                getRootPane().setDefaultButton(null);
            }
        }
    }

    private void showStepJComponent(final JComponent jComponent) {
        // Shows the card registered for this component in addStep, registering it first if missing.
        Integer index = jComponentMap.get(jComponent);
        if (index == null) {
            addStepJComponent(jComponent);
            // A card added after the dialog is laid out needs revalidate and repaint before
            // CardLayout can show it.
            contentPanel.revalidate();
            contentPanel.repaint();
        }

        ((CardLayout) contentPanel.getLayout()).show(contentPanel, jComponentMap.get(jComponent).toString());
    }

    /**
     * Commits the current step first; a CommitStepException is logged and the wizard stays on the
     * step.
     */
    private void executeButtonOperation(final String flag) {
        if (currentStep < 0 || currentStep >= stepList.size()) {
            return;
        }

        SdkWizardStep step = (SdkWizardStep) stepList.get(currentStep);
        Objects.requireNonNull(step, "step should not be null");
        try {
            step._commit(false);
        } catch (CommitStepException e) {
            LOGGER.error(e);
            return;
        }

        int startStep = currentStep;
        // Steps back, skipping invisible steps, but never goes past index 0.
        if ("previous".equals(flag)) {
            do {
                currentStep = getPreviousStepIndex(currentStep);
            } while (currentStep > 0 && !((SdkWizardStep) stepList.get(currentStep)).isStepVisible());
        }

        if ("next".equals(flag)) {
            // A false doAfterStepRun keeps the wizard on the current step even after its commit.
            if (!step.doAfterStepRun()) {
                return;
            }

            // Each step reached gets enterStep with the DependencyData of the step just before it,
            // so data chains through skipped steps: from step 1 with step 2 hidden, step 2 gets
            // step 1's data and step 3 gets step 2's. The loop stops at the last index.
            do {
                currentStep = getNextStepIndex(currentStep);
                int previousStep = getPreviousStepIndex(currentStep);
                DependencyData dependencyData = ((SdkWizardStep) stepList.get(previousStep)).getDependencyData();
                ((SdkWizardStep) stepList.get(currentStep)).enterStep(dependencyData);
            } while (currentStep < stepList.size() - 1
                    && !((SdkWizardStep) stepList.get(currentStep)).isStepVisible());
        }

        // If the search ended on an invisible step, such as index 0 or the last index, the wizard
        // returns to the step it started from.
        if (!((SdkWizardStep) stepList.get(currentStep)).isStepVisible()) {
            currentStep = startStep;
        }

        updateStepState();
    }

    /**
     * Hands the work to the current step's runInBackground and closes the dialog; the button is
     * only visible when that step's canBackgroundRun is true.
     */
    private void executeBgButtonOperation() {
        SdkWizardStep step = (SdkWizardStep) stepList.get(currentStep);
        step.runInBackground();
        closeWizardDialog();
    }

    /**
     * Asks for confirmation with a Yes/No message; only the first option (index 0) goes on to
     * doCancel, and any other result leaves the wizard open.
     */
    protected void executeCancelOperation() {
        int result = MessagesService.getInstance()
                .showMessageDialog(null, this.getRootPane(), SdkBundle.message("sdk.cancel.message"),
                        SdkBundle.message("sdk.cancel.title"),
                        new String[]{SdkBundle.message("sdk.cancel.button.yes"),
                                SdkBundle.message("sdk.cancel.button.no")}, 0, -1, Messages.getWarningIcon(),
                        null, true);
        if (result != 0) {
            return;
        }
        doCancel();
    }

    /**
     * The current step's doCancel runs before the dialog closes; with no current step neither
     * happens.
     */
    protected void doCancel() {
        Step currStep = getCurrentStep();
        if (currStep instanceof SdkWizardStep) {
            SdkWizardStep step = (SdkWizardStep) currStep;
            step.doCancel();
            this.closeWizardDialog();
        }
    }

    public Step getCurrentStep() {
        if (currentStep < 0 || currentStep >= stepList.size()) {
            return null;
        }

        return stepList.get(currentStep);
    }

    /**
     * Invoked by the Finish button; subclasses decide what finishing does.
     */
    public abstract void executeFinishButtonOperation();

    /**
     * Closes with exit code 0, DialogWrapper's OK exit code.
     */
    public void closeWizardDialog() {
        this.close(0);
    }

    /**
     * Only stored; the buttons reflect it at the next updateButtonState call.
     */
    public void setDownloaded(final boolean downloaded) {
        this.isDownloaded = downloaded;
    }

    /**
     * Like setDownloaded, this takes effect only at the next button update.
     */
    public void setDownloading(final boolean downloading) {
        this.isDownloading = downloading;
    }
}
