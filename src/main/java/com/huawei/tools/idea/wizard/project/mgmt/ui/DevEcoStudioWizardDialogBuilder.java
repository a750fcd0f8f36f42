/*
 * Collects dialog settings through chainable setters and builds a ModelWizardDialog from them.
 * build passes the wizard, title, project and Previous flag, along with one size. That size is the
 * preferred size or a 1000 by 640 default, with each side raised to any minimum size given.
 */
package com.huawei.tools.idea.wizard.project.mgmt.ui;

import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizardDialog;
import com.intellij.openapi.project.Project;

import java.awt.Dimension;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the dialog that shows a {@link ModelWizard}.
 */
public final class DevEcoStudioWizardDialogBuilder {
    /**
     * Default size of a wizard page.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(1000, 640);

    /**
     * How the dialog looks. Every style here has the same buttons; the size differs.
     */
    public enum UxStyle {
        DYNAMIC_APP,
        INSTANT_APP
    }

    @NotNull
    private final ModelWizard myWizard;

    @NotNull
    private final String myTitle;

    @Nullable
    private Project myProject;

    private UxStyle myUxStyle = UxStyle.DYNAMIC_APP;

    private boolean myShowHelpButton = true;

    /**
     * True by default, so Previous shows unless it is hidden.
     */
    private boolean myShowPreviousButton = true;

    @Nullable
    private Dimension myMinimumSize;

    @Nullable
    private Dimension myPreferredSize;

    /**
     * The project stays null unless set, and the dialog then receives null.
     */
    public DevEcoStudioWizardDialogBuilder(@NotNull ModelWizard wizard, @NotNull String title) {
        myWizard = wizard;
        myTitle = title;
    }

    @NotNull
    public DevEcoStudioWizardDialogBuilder setProject(@Nullable Project project) {
        myProject = project;
        return this;
    }

    @NotNull
    public DevEcoStudioWizardDialogBuilder setUxStyle(@NotNull UxStyle uxStyle) {
        myUxStyle = uxStyle;
        return this;
    }

    @NotNull
    public DevEcoStudioWizardDialogBuilder invisibleHelpButton(boolean invisible) {
        myShowHelpButton = !invisible;
        return this;
    }

    @NotNull
    public DevEcoStudioWizardDialogBuilder invisiblePreviousButton(boolean invisible) {
        // Stores the inverse: invisiblePreviousButton(true) hides Previous.
        myShowPreviousButton = !invisible;
        return this;
    }

    @NotNull
    public DevEcoStudioWizardDialogBuilder setMinimumSize(@NotNull Dimension minimumSize) {
        myMinimumSize = minimumSize;
        return this;
    }

    @NotNull
    public DevEcoStudioWizardDialogBuilder setPreferredSize(@NotNull Dimension preferredSize) {
        myPreferredSize = preferredSize;
        return this;
    }

    @NotNull
    public ModelWizardDialog build() {
        // Without a preferred size, DEFAULT_SIZE is the starting point.
        Dimension size = myPreferredSize != null ? myPreferredSize : DEFAULT_SIZE;
        if (myMinimumSize != null) {
            // Each side is raised separately: preferred 800x700 with minimum 900x600 gives
            // 900x700.
            size = new Dimension(Math.max(size.width, myMinimumSize.width), Math.max(size.height, myMinimumSize.height));
        }
        // Each build makes a new dialog over the same wizard, and each such dialog registers
        // itself as a listener.
        return new ModelWizardDialog(myWizard, myTitle, myProject, myShowPreviousButton, size);
    }
}
