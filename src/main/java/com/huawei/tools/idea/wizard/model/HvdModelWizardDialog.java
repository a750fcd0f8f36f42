/*
 * Opens the virtual device wizards in a dialog fixed at 720 by 480 that always shows the Previous
 * button, leaving button handling and closing to the general wizard dialog.
 */
package com.huawei.tools.idea.wizard.model;

import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizardDialog;
import com.intellij.openapi.project.Project;

import java.awt.Dimension;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The dialog of the virtual device wizards.
 */
public class HvdModelWizardDialog extends ModelWizardDialog {
    private static final Dimension SIZE = new Dimension(720, 480);

    public HvdModelWizardDialog(@NotNull ModelWizard wizard, @NotNull String title, @Nullable Project project) {
        // Passing true shows Previous, and SIZE becomes both the window size and the content
        // panel's preferred size.
        super(wizard, title, project, true, SIZE);
    }
}
