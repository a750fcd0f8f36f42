/*
 * Hosts a ModelWizard in an IntelliJ DialogWrapper, with buttons that drive the wizard and a
 * listener that closes the dialog when the wizard ends. Finish and Next only move the wizard
 * forward; the dialog closes through onWizardFinished, with the OK code for a finished wizard and
 * the cancel code for a cancelled one. Cancel cancels a running wizard, which in turn closes the
 * dialog.
 */
package com.huawei.tools.idea.wizard.project.mgmt.model;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a {@link ModelWizard} with Previous, Next, Finish and Cancel buttons. OK means the wizard
 * finished.
 */
public class ModelWizardDialog extends DialogWrapper implements ModelWizard.WizardListener {
    @NotNull
    private final ModelWizard myWizard;

    private final boolean myShowPreviousButton;

    @Nullable
    private final Dimension myPreferredSize;

    public ModelWizardDialog(@NotNull ModelWizard wizard, @NotNull String title, @Nullable Project project,
        boolean showPreviousButton, @Nullable Dimension preferredSize) {
        super(project, true);
        myWizard = wizard;
        // The fields are set before init, because init calls createCenterPanel, which reads
        // myPreferredSize.
        myShowPreviousButton = showPreviousButton;
        myPreferredSize = preferredSize;
        // Once registered, a wizard that finishes or is cancelled closes this dialog.
        wizard.addResultListener(this);
        setTitle(title);
        init();
        if (preferredSize != null) {
            setSize(preferredSize.width, preferredSize.height);
        }
    }

    @Override
    protected JComponent createCenterPanel() {
        JComponent content = myWizard.getContentPanel();
        if (myPreferredSize != null) {
            // A null size leaves the content panel's own preferred size.
            content.setPreferredSize(myPreferredSize);
        }
        return content;
    }

    @Override
    protected Action[] createActions() {
        Action previous = new DialogWrapperAction("Previous") {
            @Override
            protected void doAction(ActionEvent e) {
                myWizard.goBack();
            }
        };
        Action next = new DialogWrapperAction("Next") {
            @Override
            protected void doAction(ActionEvent e) {
                myWizard.goForward();
            }
        };
        Action finish = new DialogWrapperAction("Finish") {
            @Override
            protected void doAction(ActionEvent e) {
                doOKAction();
            }
        };
        // Without Previous the order is Next, Finish, Cancel.
        return myShowPreviousButton
            ? new Action[] {previous, next, finish, getCancelAction()}
            : new Action[] {next, finish, getCancelAction()};
    }

    /**
     * Finish: goes forward until the wizard finishes or a step holds it back.
     */
    @Override
    protected void doOKAction() {
        // Each goForward may finish the wizard, which ends the loop. Otherwise it stops at the
        // first step whose canGoForward is false and leaves the dialog open on that step.
        while (!myWizard.isDone() && myWizard.canGoForward()) {
            myWizard.goForward();
        }
    }

    @Override
    public void doCancelAction() {
        // Once the wizard is done the default close runs. Before that, cancelling the wizard leads
        // to onWizardFinished, which closes with the cancel code.
        if (myWizard.isDone()) {
            super.doCancelAction();
        } else {
            myWizard.cancel();
        }
    }

    @Override
    public void onWizardFinished(@NotNull ModelWizard.WizardResult result) {
        // A true finished flag maps to OK_EXIT_CODE, so callers can tell a finished wizard from a
        // cancelled one.
        close(result.isFinished() ? OK_EXIT_CODE : CANCEL_EXIT_CODE);
    }
}
