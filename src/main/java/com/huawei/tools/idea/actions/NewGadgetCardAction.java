/*
 * Offers a fixed "Service Widget" action that opens a one-step wizard for choosing a gadget card
 * template in a module with a Harmony facet. update hides the item first. It then needs a facet
 * module with a module path, a config.json file and a selection outside build and test folders.
 * Such a module is shown either enabled with the plain name, or visible but disabled with text
 * naming the unmet requirement. Lite, wearable, HAR, car and TV modules, and compile SDK versions
 * below 5, give the disabled form. actionPerformed repeats only the module and facet checks before
 * building the dialog.
 */
package com.huawei.tools.idea.actions;

import com.huawei.common.BuildGradleUtil;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.common.ModuleUtil;
import com.huawei.tools.idea.facet.HarmonyFacet;
import com.huawei.tools.idea.icon.HarmonyIcons;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.wizard.ChooseGadgetCardTemplateStep;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.ui.DevEcoStudioWizardDialogBuilder;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.Dimension;
import java.io.File;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Gadget Card Action
 *
 */
public class NewGadgetCardAction extends AnAction {

    /**
     * Used as the action text and filled into the requirement messages built in update.
     */
    private static final String CARD_NAME = "Service Widget";

    private static final String CARD_DIALOG_TITLE = "Create Service Widget";

    /**
     * NewGadgetCardAction constructor
     */
    public NewGadgetCardAction() {
        // The action has no description or icon here; update sets the icon on each call.
        super(CARD_NAME, null, null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent actionEvent) {
        Objects.requireNonNull(actionEvent, "e should not be null");
        DataContext dataContext = actionEvent.getDataContext();
        Module module = LangDataKeys.MODULE.getData(dataContext);
        if (module == null) {
            return;
        }
        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        if (facet == null) {
            return;
        }
        ModelWizard.Builder builder = new ModelWizard.Builder();
        ChooseGadgetCardTemplateStep chooseGadgetCardTemplateStep = new ChooseGadgetCardTemplateStep(module);
        builder.addStep(chooseGadgetCardTemplateStep);

        final DevEcoStudioWizardDialogBuilder dialogBuilder =
            new DevEcoStudioWizardDialogBuilder(builder.build(), CARD_DIALOG_TITLE);
        // Unlike the device type dialog, the previous button stays visible. The 1050x700 preferred
        // size is scaled through JBUI.
        DialogWrapper dialog = dialogBuilder.setProject(actionEvent.getProject())
            .setUxStyle(DevEcoStudioWizardDialogBuilder.UxStyle.DYNAMIC_APP)
            .invisibleHelpButton(true)
            .invisiblePreviousButton(false)
            .setPreferredSize(JBUI.size(new Dimension(1050, 700)))
            .build();
        dialog.show();
    }

    @Override
    public void update(@NotNull AnActionEvent actionEvent) {
        Objects.requireNonNull(actionEvent, "e should not be null");
        Presentation presentation = actionEvent.getPresentation();
        // The icon is picked on each update to match the dark or light theme.
        presentation.setIcon(UIUtil.isUnderDarcula() ? HarmonyIcons.FORM_CARD_DARK : HarmonyIcons.FORM_CARD_LIGHT);
        DataContext dataContext = actionEvent.getDataContext();
        // Hidden by default. Every early return below leaves the item hidden, and the branches at
        // the end decide its final state.
        presentation.setEnabledAndVisible(false);
        Module module = LangDataKeys.MODULE.getData(dataContext);
        // The facet is checked by type id through FacetManager, while actionPerformed uses
        // HarmonyFacet.getInstance.
        if (module == null || FacetManager.getInstance(module).getFacetByType(HarmonyFacet.ID) == null) {
            return;
        }

        String modulePath = ModuleUtil.getModulePath(module);
        if (StringUtil.isEmpty(modulePath)) {
            return;
        }

        // config.json不存在，也不允许新建入口卡片
        File configJson = ConfigJsonManager.getConfigJsonFile(modulePath);
        // isFile is used, so a directory with that name also keeps the action hidden.
        if (!configJson.isFile()) {
            return;
        }
        if (NewComponentAction.isBuildOrTestPath(CommonDataKeys.VIRTUAL_FILE.getData(dataContext), module)) {
            return;
        }
        com.huawei.tools.idea.json.ConfigJsonManager manager = com.huawei.tools.idea.json.ConfigJsonManager.INSTANCE;
        // If any of these module types applies, the item is shown disabled with the device type
        // requirement message.
        if (!manager.isLiteModule(configJson) && !manager.isWearableModule(configJson)
                && !manager.isHarModule(configJson) && !manager.isCarModule(configJson)
                && !manager.isTvModule(configJson)) {
            int compileSdkVersion = getCompileSdkVersion(module);

            // For a version of 4, the text names CARD_NAME and the minimum 5, and setVisible alone
            // keeps the item disabled. Versions from 5 upward enable it.
            if (compileSdkVersion < 5) {
                presentation.setText(String.format(Locale.ENGLISH,
                    ProjectMgmtBundle.message("card.requires.min.compile.sdk.version"), CARD_NAME, 5));
                presentation.setVisible(true);
            } else {
                presentation.setText(CARD_NAME);
                presentation.setEnabledAndVisible(true);
            }
        } else {
            presentation.setText(String.format(Locale.ENGLISH,
                ProjectMgmtBundle.message("card.requires.device.type"), CARD_NAME));
            presentation.setVisible(true);
        }
    }

    private int getCompileSdkVersion(Module module) {
        Integer compileValue = BuildGradleUtil.getModuleCompileSdkVersion(module);
        // A version that cannot be read becomes 0, which is below 5 and so shows the disabled
        // requirement text.
        return compileValue == null ? 0 : compileValue;
    }
}
