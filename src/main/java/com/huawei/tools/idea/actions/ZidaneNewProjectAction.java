/*
 * Opens a new-project wizard from an IDE action. When triggered, it builds a wizard whose steps
 * share one NewProjectModel. A JDK/SDK configuration step goes ahead of the template step whenever
 * either check fails, and the wizard is then shown in a dialog. A listener hands the wizard's
 * result to the model, and a confirmed dialog marks the project as new for the compatibility
 * updater. DumbAware lets the action run while indexes are being built.
 */
package com.huawei.tools.idea.actions;

import com.huawei.tools.idea.gradle.project.sync.setup.upgrade.ProjectCompatibleUpdater;
import com.huawei.tools.idea.npw.model.NewProjectModel;
import com.huawei.tools.idea.npw.project.ChooseProjectTemplateStep;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.sdk.ConfigureJDKSDKStep;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizardDialog;
import com.huawei.tools.idea.wizard.project.mgmt.ui.DevEcoStudioWizardDialogBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.wm.impl.welcomeScreen.NewWelcomeScreen;

import org.jetbrains.annotations.NotNull;

public class ZidaneNewProjectAction extends AnAction implements DumbAware {
    public ZidaneNewProjectAction() {
        this(ProjectMgmtBundle.message("wizard.new.harmonyos.project"));
    }

    public ZidaneNewProjectAction(@NotNull String text) {
        super(text);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // Only the new welcome screen gets the create-project icon; elsewhere the presentation is
        // left as the platform supplied it.
        if (NewWelcomeScreen.isNewWelcomeScreen(e)) {
            e.getPresentation().setIcon(AllIcons.Welcome.CreateNewProject);
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        NewProjectModel projectModel = new NewProjectModel();
        ModelWizard.Builder builder = new ModelWizard.Builder();

        // Added before the template step so the user fixes a missing or invalid JDK or SDK first;
        // when both pass, the wizard holds only the template step.
        if (!CommonProjectUtil.validateJDK() || !CommonProjectUtil.validateSDK()) {
            builder.addStep(new ConfigureJDKSDKStep());
        }

        builder.addStep(new ChooseProjectTemplateStep(projectModel));

        ModelWizard wizard = builder.build();
        wizard.addResultListener(new WizardListener(projectModel));

        DevEcoStudioWizardDialogBuilder swdb = new DevEcoStudioWizardDialogBuilder(wizard, ProjectMgmtBundle.message("wizard.new.harmonyos.project"));
        swdb.setUxStyle(DevEcoStudioWizardDialogBuilder.UxStyle.DYNAMIC_APP);

        ModelWizardDialog newProjectDialog = swdb.build();
        newProjectDialog.show();

        // The new-project flag is set only when the dialog ends with OK, so a cancelled wizard
        // leaves it untouched.
        if (newProjectDialog.isOK()) {
            ProjectCompatibleUpdater.setIsNewProject(true);
        }
    }

    private static class WizardListener implements ModelWizard.WizardListener {
        protected NewProjectModel model;

        public WizardListener(NewProjectModel projectModel) {
            model = projectModel;
        }

        @Override
        public void onWizardFinished(@NotNull ModelWizard.WizardResult result) {
            model.onWizardFinished(result);
        }
    }
}
