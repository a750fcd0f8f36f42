/*
 * Lets the user change a module's device type through a wizard dialog with one step. update only
 * hides the action. It does so unless the selected directory holds src/main/config.json and the
 * config manager's checks pass for that file and for every project module. actionPerformed builds
 * a wizard whose only step is a ModifyDeviceTypeStep bound to the selected file and module, then
 * shows it. The two methods share no state, and each reads the event's data context afresh.
 */
package com.huawei.tools.idea.actions;

import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.wizard.ModifyDeviceTypeStep;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.ui.DevEcoStudioWizardDialogBuilder;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Dimension;
import java.io.File;
import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * modify device type action
 */
public class ModifyDeviceTypeAction extends AnAction implements DumbAware {

    private static final Logger LOG = Logger.getInstance(ModifyDeviceTypeAction.class);

    /**
     * Shows the action only for a lite wearable module, and only while no project module
     * is a non-lite wearable entry module.
     *
     * @param event action event
     */
    @Override
    public void update(@NotNull AnActionEvent event) {
        Objects.requireNonNull(event, "e should not be null");
        DataContext context = event.getDataContext();
        VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(context);
        Project project = event.getProject();
        // The canonical path is needed to find config.json below the selection, so a missing file,
        // path or project hides the action.
        if (file == null || file.getCanonicalPath() == null || project == null) {
            event.getPresentation().setEnabledAndVisible(false);
            return;
        }
        File json = new File(file.getCanonicalPath(), "/src/main/config.json");
        if (!json.exists()) {
            event.getPresentation().setEnabledAndVisible(false);
            return;
        }
        ConfigJsonManager manager = ConfigJsonManager.INSTANCE;
        Module[] modules = ModuleManager.getInstance(project).getModules();
        // True when some module's directory (the parent of its module file) holds a config.json
        // that the manager reports as wearable, entry and not lite wearable. Modules with no
        // module file, no parent or no config.json count as false.
        boolean containSmartEntry = Arrays.stream(modules).anyMatch(module -> {
            VirtualFile moduleFile = module.getModuleFile();
            if (moduleFile == null || moduleFile.getParent() == null) {
                return false;
            }
            File config = new File(moduleFile.getParent().getCanonicalPath(), "/src/main/config.json");
            if (!config.exists()) {
                return false;
            }
            return manager.isWearableModule(config) && manager.isEntryModule(config) && !manager.isLiteWearableModule(config);
        });
        // The presentation is only ever switched off here. When the selected module is lite
        // wearable and no such entry module exists, it keeps the state the platform gave it.
        if (!manager.isLiteWearableModule(json) || containSmartEntry) {
            event.getPresentation().setEnabledAndVisible(false);
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (event == null) {
            return;
        }
        DataContext context = event.getDataContext();
        VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(context);
        Module module = LangDataKeys.MODULE.getData(context);
        // Returns without opening any dialog when the event, the selected file or the module is
        // missing.
        if (file == null || module == null) {
            return;
        }
        ModelWizard.Builder builder = new ModelWizard.Builder();
        ModifyDeviceTypeStep modifyDeviceTypeStep = new ModifyDeviceTypeStep("Choose device type", file, module);
        builder.addStep(modifyDeviceTypeStep);
        DevEcoStudioWizardDialogBuilder dialogBuilder = new DevEcoStudioWizardDialogBuilder(builder.build(), "Modify Device Type");
        // The previous button is hidden, as the wizard has just the one step. The dialog has a
        // minimum size of 700x310 and a preferred size of 700x360.
        DialogWrapper dialog = dialogBuilder.setProject(event.getProject())
                .setUxStyle(DevEcoStudioWizardDialogBuilder.UxStyle.DYNAMIC_APP)
                .invisibleHelpButton(true)
                .invisiblePreviousButton(true)
                .setMinimumSize(new Dimension(700, 310))
                .setPreferredSize(new Dimension(700, 360))
                .build();
        dialog.show();
    }
}
