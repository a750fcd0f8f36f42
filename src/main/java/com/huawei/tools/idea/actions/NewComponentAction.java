/*
 * One template menu item that creates a new component or ability from a named template inside a
 * module. update shows the item only for a module with a Harmony facet whose config.json passes
 * validConfigJson, and only when the selection is outside the module's build and test folders.
 * actionPerformed resolves the template file for this item's form factor and builds a
 * RenderTemplateModel from config.json data. It then adds template values such as package, module
 * type, platform and design width, records the js output folder when the selection is under a js
 * directory, and opens a one-step wizard dialog.
 */
package com.huawei.tools.idea.actions;

import com.android.tools.idea.gradle.npw.project.GradleAndroidModuleTemplate;
import com.android.tools.idea.projectsystem.NamedModuleTemplate;
import com.google.common.collect.ImmutableSet;
import com.huawei.common.ModuleUtil;
import com.huawei.tools.idea.facet.HarmonyFacet;
import com.huawei.tools.idea.icon.HarmonyIcons;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.npw.FormFactor;
import com.huawei.tools.idea.npw.model.ProjectSyncInvoker;
import com.huawei.tools.idea.npw.model.RenderTemplateModel;
import com.huawei.tools.idea.npw.template.ConfigureTemplateParametersStep;
import com.huawei.tools.idea.npw.template.TemplateHandle;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.templates.TemplateManager;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.ui.DevEcoStudioWizardDialogBuilder;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * template ability leaf menu item class
 */
public class NewComponentAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(NewComponentAction.class);
    private static final String JS_DIRECTORY = "js";
    private static final String BUILD_DIR = "build";
    private static final String JS_ABILITY_NAME = "JS";
    private static final String SRC_NAME = "src";
    private static final String TEST_NAME = "test";
    private static final String OHOS_TEST_NAME = "ohosTest";
    /**
     * template categories treated as ability templates.
     */
    public static final Set<String> NEW_WIZARD_CATEGORIES = ImmutableSet.of("Ability");

    private static final String FIELD_TO_REPLACE = "Empty Feature Ability";

    private final String myTemplateCategory;
    private final String myTemplateName;
    /**
     * Key into the template file map in actionPerformed. validConfigJson and shouldShow also match
     * it against the module's device types.
     */
    private final String myFormFactor;
    /**
     * Passed to the RenderTemplateModel in actionPerformed. It stays true unless
     * setShouldOpenFiles changes it.
     */
    private boolean myShouldOpenFiles = true;
    private final ConfigJsonManager manager = ConfigJsonManager.INSTANCE;
    /**
     * ability templates that support multiple device types
     */
    private final List<String> crossDeviceAbilityList = Arrays.asList("Empty Data Ability", "Empty Service Ability");

    /**
     * Create a new template menu item
     *
     * @param templateCategory template category
     * @param templateName     template name
     * @param formFactor       form factor
     */
    public NewComponentAction(@NotNull String templateCategory, @NotNull String templateName, String formFactor) {
        // The menu text swaps every "Feature" for "Page" in names containing "Empty Feature
        // Ability", so "Empty Feature Ability" shows as "Empty Page Ability". The description is
        // still built from the unchanged template name.
        super(StringUtil.isNotEmpty(templateName)
                && templateName.contains(FIELD_TO_REPLACE) ? templateName.replace("Feature", "Page") : templateName,
                ProjectMgmtBundle.message("wizard.action.new.component", templateName),
                null);
        myTemplateCategory = templateCategory;
        myTemplateName = templateName;
        myFormFactor = formFactor;
        Icon icon = HarmonyIcons.DEFAULT;
        getTemplatePresentation().setIcon(icon);
    }

    /**
     * Sets whether the generated files should be opened.
     *
     * @param shouldOpenFiles should open files
     */
    public void setShouldOpenFiles(boolean shouldOpenFiles) {
        myShouldOpenFiles = shouldOpenFiles;
    }

    private boolean isAbilityTemplate() {
        return NEW_WIZARD_CATEGORIES.contains(myTemplateCategory);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Objects.requireNonNull(event, "e should not be null");
        Presentation presentation = event.getPresentation();
        DataContext dataContext = event.getDataContext();

        // The item starts hidden and disabled. Every early return below leaves it that way, and
        // only passing every check shows it.
        presentation.setEnabled(false);
        presentation.setVisible(false);

        Module module = LangDataKeys.MODULE.getData(dataContext);
        if (module == null) {
            return;
        }
        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        if (facet == null) {
            return;
        }
        // config.json is located from the module path, not from the selected file.
        File profileJson = com.huawei.tools.idea.json.ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
        if (!validConfigJson(presentation, profileJson)) {
            return;
        }
        if (isBuildOrTestPath(CommonDataKeys.VIRTUAL_FILE.getData(dataContext), module)) {
            return;
        }
        presentation.setEnabled(true);
        presentation.setVisible(true);
    }

    /**
     * Check if the directory is a build or test path.
     *
     * @param selectedDirectory directory
     * @param module            module
     * @return is build or test path : true  otherwise : false
     */
    public static boolean isBuildOrTestPath(VirtualFile selectedDirectory, Module module) {
        // 排除 build 目录
        String projectPath = module.getProject().getBasePath();
        // A missing selection path or project base path counts as not excluded, so the item can
        // still show.
        if (selectedDirectory == null || StringUtil.isEmpty(selectedDirectory.getCanonicalPath())
                || StringUtil.isEmpty(projectPath)) {
            return false;
        }
        String selectedDir = selectedDirectory.getCanonicalPath();
        // The module folder is taken to be projectPath/moduleName. Paths are put in forward-slash
        // form so they compare with the canonical selection path.
        String parentDir = FileUtil.toSystemIndependentName(
                Paths.get(projectPath, ModuleUtil.getModuleName(module)).toString());
        String buildDir = FileUtil.toSystemIndependentName(Paths.get(parentDir, BUILD_DIR).toString());
        String testPath = FileUtil.toSystemIndependentName(Paths.get(parentDir, SRC_NAME, TEST_NAME).toString());
        String ohosTestPath = FileUtil.toSystemIndependentName(Paths.get(parentDir, SRC_NAME, OHOS_TEST_NAME).toString());
        // Matching uses contains, so any path inside these folders counts. For project /p and
        // module entry, /p/entry/build/outputs matches /p/entry/build, and
        // /p/entry/src/ohosTest/js matches /p/entry/src/ohosTest.
        return selectedDir.contains(buildDir) || selectedDir.contains(testPath) || selectedDir.contains(ohosTestPath);
    }

    /**
     * 校验config.json
     *
     * @param presentation AnAction presentation
     * @param profileJson  ability template json
     */
    private boolean validConfigJson(Presentation presentation, File profileJson) {
        if (!CommonProjectUtil.validConfigJsonFile(profileJson)) {
            presentation.setEnabledAndVisible(false);
            return false;
        }
        String deviceType = manager.getDeviceType(profileJson);
        // Lite modules are always rejected. The "default" form factor accepts any device type,
        // while any other form factor must cover every device type of the module.
        if (manager.isLiteModule(profileJson) || !(myFormFactor.equals("default") || shouldShow(deviceType))) {
            return false;
        }
        // Templates whose name contains "JS" are rejected for HAR modules and for modules that are
        // not ACE modules.
        if ((manager.isHarModule(profileJson) || !manager.isAceModule(profileJson)) && myTemplateName.contains(JS_ABILITY_NAME)) {
            return false;
        }
        // A module with several comma-separated device types, for example "phone,tablet", splits
        // into two. It then accepts only the templates in crossDeviceAbilityList.
        return deviceType.split(",").length <= 1 || crossDeviceAbilityList.contains(myTemplateName);
    }

    private boolean shouldShow(String moduleDeviceType) {
        // The form factor is lowercased, and the lite-wearable text with its spaces removed is
        // swapped for the LITE_WEARABLE id. Each device type must then be a substring of the
        // result. For example, form factor "Phone" gives "phone": device type "phone" passes, but
        // "phone,tablet" fails because "tablet" is not in "phone".
        return Arrays.stream(
                moduleDeviceType.split(","))
                .allMatch(s -> myFormFactor.toLowerCase(Locale.ENGLISH).replace(
                        CommonProjectUtil.LITE_WEARABLE_LOWER_CASE.replace(" ", ""),
                        FormFactor.LITE_WEARABLE.id).contains(s));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Objects.requireNonNull(event, "e should not be null");
        DataContext dataContext = event.getDataContext();
        Module module = LangDataKeys.MODULE.getData(dataContext);
        if (module == null) {
            return;
        }
        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        if (facet == null) {
            return;
        }
        Project project = event.getProject();
        if (project == null || project.getBasePath() == null) {
            return;
        }

        TemplateManager templateManager = TemplateManager.getInstance();

        Map<String, File> files = templateManager.getTemplateFile(myTemplateCategory, myTemplateName);
        // The template map is keyed by form factor. With no map, or no entry for this item's form
        // factor, the action ends silently.
        if (files == null || files.get(myFormFactor) == null) {
            return;
        }
        File file = files.get(myFormFactor);
        String activityDescription = event.getPresentation().getText();
        // A single module template is built at the project base path under the module's name. The
        // same list feeds both the model (its first element) and the configuration step.
        NamedModuleTemplate moduleTemplate = GradleAndroidModuleTemplate.createDefaultTemplateAt(
                project.getBasePath(), ModuleUtil.getModuleName(module));
        List<NamedModuleTemplate> moduleTemplates = new ArrayList<NamedModuleTemplate>();
        moduleTemplates.add(moduleTemplate);

        File configJsonFile = com.huawei.tools.idea.json.ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
        if (!CommonProjectUtil.validConfigJsonFile(configJsonFile)) {
            return;
        }
        RenderTemplateModel model = new RenderTemplateModel(project, new TemplateHandle(file),
                manager.getPackage(configJsonFile), moduleTemplates.get(0),
                ProjectMgmtBundle.message("wizard.new.ability.action.name", activityDescription),
                new ProjectSyncInvoker.DefaultProjectSyncInvoker(),
                myShouldOpenFiles);

        // The device type string from config.json is wrapped in brackets, so "phone,tablet"
        // becomes "[phone,tablet]".
        model.setDevices("[" + manager.getDeviceType(configJsonFile) + "]");
        model.setTraceModuleType(manager.getModuleType(configJsonFile));
        Map<String, Object> valueMap = model.getTemplateValues();
        // add some values to be used in ftl, such as newAbilityFlag, newAbilityPackage, appTitle, moduleType, supportedPlatform, designWidth
        injectValue(valueMap, module, configJsonFile);
        // new js component path
        VirtualFile selectedFile = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
        String selectedDirectory = selectedFile == null ? null : selectedFile.getCanonicalPath();
        // Cuts the path just after the first "js" directory below the project base path. For example,
        // "/p/entry/src/main/js/default/pages" gives "/p/entry/src/main/js".
        String basePath = project.getBasePath();
        // Appending "/" lets a selection that ends in "js" match. The search starts after the base
        // path when the selection lies under it, so a "js" folder in the base path itself is
        // skipped. For base /p and selection /p/entry/src/main/js, the index is 17 and the
        // substring length is 17+1+2=20, which is the whole path.
        int jsIndex = selectedDirectory == null ? -1 : (selectedDirectory + "/").indexOf("/" + JS_DIRECTORY + "/",
                selectedDirectory.startsWith(basePath) ? basePath.length() : 0);
        // When the selection is not under a js directory, neither jsComponentOut nor currentDir is
        // set.
        if (jsIndex >= 0) {
            valueMap.put("jsComponentOut", selectedDirectory.substring(0, jsIndex + 1 + JS_DIRECTORY.length()));
            valueMap.put("currentDir", selectedDirectory);
        }
        // should wizard dialog or not
        shouldWizardDialog(model, moduleTemplates, project);
    }

    private void injectValue(Map<String, Object> valueMap, Module module, File file) {
        valueMap.put("newAbilityFlag", true);
        valueMap.put("newAbilityPackage", manager.getPackage(file));
        valueMap.put("appTitle", ModuleUtil.getModuleName(module));
        // The module type falls back to an empty string when none can be calculated.
        String moduleType = CommonProjectUtil.calculateModuleType(file).orElse("");
        valueMap.put("moduleType", moduleType);
        File profileJson = com.huawei.tools.idea.json.ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
        // config.json is read again from the module path. If it is invalid, supportedPlatform and
        // designWidth are left unset while the earlier values stay.
        if (!CommonProjectUtil.validConfigJsonFile(profileJson)) {
            return;
        }
        String deviceType = manager.getDeviceType(profileJson);
        valueMap.put("supportedPlatform", getDeviceType(deviceType));
        // The check runs on the whole device type string, so a list that includes the wearable id
        // also gets 454. Every other list gets 720.
        int designWidth = deviceType.contains(FormFactor.WEARABLE.id) ? 454 : 720;
        valueMap.put("designWidth", designWidth);
    }

    private void shouldWizardDialog(RenderTemplateModel model, List<NamedModuleTemplate> moduleTemplates, Project project) {
        // should wizard dialog or not
        boolean isAbility = isAbilityTemplate();
        String dialogTitle;
        String stepTitle;
        // Ability-category templates get the ability dialog and step titles, and all other
        // templates get the component titles.
        if (isAbility) {
            dialogTitle = ProjectMgmtBundle.message("wizard.create.new.ability.title");
            stepTitle = ProjectMgmtBundle.message("wizard.config.ability.title");
        } else {
            dialogTitle = ProjectMgmtBundle.message("wizard.new.component.title");
            stepTitle = ProjectMgmtBundle.message("wizard.config.default.title");
        }
        ModelWizard.Builder builder = new ModelWizard.Builder();
        ConfigureTemplateParametersStep configureTemplateParametersStep = new ConfigureTemplateParametersStep(model,
                stepTitle, moduleTemplates);
        builder.addStep(configureTemplateParametersStep);
        final DevEcoStudioWizardDialogBuilder dialogBuilder = new DevEcoStudioWizardDialogBuilder(builder.build(),
                dialogTitle);
        DialogWrapper dialog = dialogBuilder.setProject(project).build();
        dialog.show();
    }

    private String getDeviceType(String deviceType) {
        // Capitalizes each comma-separated device type and joins them with "_", so "phone,tablet"
        // becomes "Phone_Tablet" and a single "wearable" becomes "Wearable".
        String[] split = deviceType.split(",");
        StringBuilder type = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            String device = upperCase(split[i]);
            if (i != split.length - 1) {
                type.append(device).append("_");
            } else {
                type.append(device);
            }
        }
        return type.toString();
    }

    private String upperCase(String str) {
        char[] ch = str.toCharArray();
        // Needs a non-empty string, since ch[0] is read. Only an ASCII lowercase first letter is
        // changed, by subtracting 32 to reach its uppercase form. Other first characters are kept
        // as they are.
        if (ch[0] >= 'a' && ch[0] <= 'z') {
            ch[0] = (char) (ch[0] - 32);
        }
        return new String(ch);
    }
}
