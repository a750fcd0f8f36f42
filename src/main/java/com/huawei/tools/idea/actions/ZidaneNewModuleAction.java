/*
 * Adds the menu entry that creates a new module. update() hides it in a two-module project that
 * has a lite module. It otherwise shows it when the project system allows file creation, and
 * enables it only while no Gradle sync and no external execute task are running. actionPerformed()
 * passes non-Harmony projects on to the platform's own NewModuleAction. For Harmony projects it
 * opens a wizard that starts with ChooseModuleTemplateStep.
 */
package com.huawei.tools.idea.actions;

import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.android.tools.idea.projectsystem.ProjectSystemUtil;
import com.huawei.common.ModuleUtil;
import com.huawei.common.ProjectUtil;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.npw.model.ProjectSyncInvoker;
import com.huawei.tools.idea.npw.module.ChooseModuleTemplateStep;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.ui.DevEcoStudioWizardDialogBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskType;
import com.intellij.openapi.externalSystem.service.internal.ExternalSystemProcessingManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.configuration.actions.NewModuleAction;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * new module action
 *
 */
public class ZidaneNewModuleAction extends DumbAwareAction {
    private static final Logger LOG = Logger.getInstance(ZidaneNewModuleAction.class);

    @Nullable
    ModelWizard.Builder builder;

    public ZidaneNewModuleAction(String text) {
        super(text, ProjectMgmtBundle.message("action.create.new.module.description"), AllIcons.Nodes.Module);
    }

    public ZidaneNewModuleAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
        super(text, description, icon);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Objects.requireNonNull(e, "e should not be null");
        Project project = e.getProject();
        // A true result from shouldHide hides the action.
        if (shouldHide(project)) {
            e.getPresentation().setVisible(false);
            return;
        }
        // A null project gives false here, and with it a hidden entry, because shouldHide returns
        // false for null.
        boolean isAvailable = project != null && ProjectSystemUtil.getProjectSystem(project).allowsFileCreation();
        e.getPresentation().setVisible(isAvailable);
        boolean isEnabled = false;
        ExternalSystemProcessingManager processingManager =
            ServiceManager.getService(ExternalSystemProcessingManager.class);
        // Stays visible but disabled while a Gradle sync or an external execute task is running
        // for this project.
        if (project != null &&
            !GradleSyncState.getInstance(project).isSyncInProgress() &&
            !processingManager.hasTaskOfTypeInProgress(ExternalSystemTaskType.EXECUTE_TASK, project)) {
            isEnabled = true;
        }
        e.getPresentation().setEnabled(isEnabled);
    }

    /**
     * True only when at least one module has a config json file that isLiteModule accepts and the
     * project has exactly two modules. Modules with no config json file are skipped, so they never
     * count as lite.
     */
    private boolean shouldHide(Project project) {
        if (project == null) {
            return false;
        }
        Module[] modules = ModuleManager.getInstance(project).getModules();
        boolean containLiteWearableModule = Arrays.stream(modules).anyMatch(module -> {
            File configJson = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
            if (!configJson.isFile()) {
                return false;
            }
            return ConfigJsonManager.INSTANCE.isLiteModule(configJson);
        });
        return containLiteWearableModule && modules.length == 2;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Objects.requireNonNull(e, "e should not be null");
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        // removeDisposedModule runs on the shared ConfigJsonManager before either path, so both
        // the platform wizard and the Harmony wizard start after it.
        ConfigJsonManager.INSTANCE.removeDisposedModule();
        if (!ProjectUtil.isHarmonyProject(project)) {
            // Projects that are not Harmony projects get the platform's standard new-module wizard
            // with the same event.
            NewModuleAction newmoduleAction = new NewModuleAction();
            newmoduleAction.actionPerformed(e);
            return;
        }

        // The project is read again through getEventProject, and the wizard is not opened if that
        // lookup yields null.
        project = getEventProject(e);
        if (project == null) {
            return;
        }
        builder = new ModelWizard.Builder();
        builder.addStep(new ChooseModuleTemplateStep(project, new ProjectSyncInvoker.DefaultProjectSyncInvoker()));
        DevEcoStudioWizardDialogBuilder wizardDialogBuilder =
            new DevEcoStudioWizardDialogBuilder(builder.build(), ProjectMgmtBundle.message("wizard.new.project.module"));
        wizardDialogBuilder.setUxStyle(DevEcoStudioWizardDialogBuilder.UxStyle.DYNAMIC_APP);
        wizardDialogBuilder.setProject(project).build().show();
    }
}
