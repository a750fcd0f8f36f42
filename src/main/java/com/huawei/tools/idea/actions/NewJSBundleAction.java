/*
 * Adds the "JS Component" and "JS Page" entries that create JS code from a template in a module of
 * a Harmony project. update() runs each time the menu is shown and, through
 * shouldShowJsBundleAction, keeps the entry only for a module with a Harmony facet and a valid
 * config json, where the selected directory fits the template. actionPerformed() loads the
 * template file for the form factor, builds a RenderTemplateModel and fills its values in
 * injectValueMap. It then opens a one-step wizard in showWizardDialog. Every check reads the
 * module and the selected file from the event's DataContext, so both methods see the same
 * selection.
 */
package com.huawei.tools.idea.actions;

import com.android.tools.idea.gradle.npw.project.GradleAndroidModuleTemplate;
import com.android.tools.idea.projectsystem.NamedModuleTemplate;
import com.google.common.collect.ImmutableSet;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.common.ModuleUtil;
import com.huawei.tools.idea.facet.HarmonyFacet;
import com.huawei.tools.idea.icon.HarmonyIcons;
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
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * New JS Component Or JS Page
 */
public class NewJSBundleAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(NewJSBundleAction.class);

    private static final String JS_DIRECTORY = "js";

    private static final String MAIN_DIRECTORY = "main";

    private static final String SRC_DIRECTORY = "src";

    private static final String PAGES_DIRECTORY = "pages";

    private static final String JS_COMPONENT = "JS Component";

    private static final String JS_PAGE = "JS Page";

    /**
     * Templates in this set are offered only inside a JS directory, and any other template is
     * offered only outside one.
     */
    private static final Set<String> JS_TEMPLATES = ImmutableSet.of(JS_COMPONENT, JS_PAGE);

    private static final String DEFAULT_PACKAGE_NAME = "com.example.myapplition";

    private final String myTemplateCategory;

    private final String myTemplateName;

    /**
     * Key into the map that TemplateManager returns for this category and name, picking the
     * template file to render.
     */
    private final String myFormFactor;

    /**
     * Uses the template name as the menu text, so the presentation text read in actionPerformed is
     * this name unless something else changes it; the icon falls back to DEFAULT for any name
     * other than the two JS templates.
     */
    public NewJSBundleAction(@NotNull String templateCategory, @NotNull String templateName, String formFactor) {
        super(templateName, ProjectMgmtBundle.message("wizard.action.new.component", templateName), null);
        myTemplateCategory = templateCategory;
        myTemplateName = templateName;
        myFormFactor = formFactor;
        Icon icon;
        if (JS_COMPONENT.equals(templateName)) {
            icon = HarmonyIcons.JS_COMPONENT;
        } else if (JS_PAGE.equals(templateName)) {
            icon = HarmonyIcons.JS_PAGE;
        } else {
            icon = HarmonyIcons.DEFAULT;
        }
        getTemplatePresentation().setIcon(icon);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Objects.requireNonNull(e, "e should not be null");
        Presentation presentation = e.getPresentation();
        DataContext dataContext = e.getDataContext();
        // Starts hidden and disabled so that every early return below leaves the entry hidden;
        // only a path through all the checks turns it back on.
        presentation.setEnabled(false);
        presentation.setVisible(false);
        Module module = LangDataKeys.MODULE.getData(dataContext);
        if (module == null) {
            return;
        }
        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        if (facet == null) {
            presentation.setEnabledAndVisible(false);
            return;
        }
        File configJsonFile = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
        if (!CommonProjectUtil.validConfigJsonFile(configJsonFile)) {
            return;
        }
        com.huawei.tools.idea.json.ConfigJsonManager manager = com.huawei.tools.idea.json.ConfigJsonManager.INSTANCE;
        // Lite modules get no component entry: when the name matches the bundle's
        // "template.js.component" text the entry is hidden for them.
        if (manager.isLiteModule(configJsonFile) && ProjectMgmtBundle.message("template.js.component").equals(myTemplateName)) {
            presentation.setEnabledAndVisible(false);
            return;
        }
        VirtualFile selectedDirectoryFile = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
        if (selectedDirectoryFile == null || StringUtil.isEmpty(selectedDirectoryFile.getCanonicalPath())) {
            return;
        }
        if (!shouldShowJsBundleAction(module, selectedDirectoryFile)) {
            return;
        }
        presentation.setEnabled(true);
        presentation.setVisible(true);
    }

    /**
     * Returns true only when the selected path lies under the module folder and not under its
     * src/ohosTest folder. A JS template also needs a JS directory, and any other template needs a
     * path that is not one. For example, with project /p and module entry, a JS Page is offered
     * for /p/entry/src/main/js/default/pages if isJSDirectory accepts it, but not for
     * /p/entry/src/main/resources or /p/other/js.
     */
    private boolean shouldShowJsBundleAction(Module module, VirtualFile selectedDirectoryFile) {
        String selectedDirectory = selectedDirectoryFile.getCanonicalPath();
        String projectPath = module.getProject().getBasePath();
        if (StringUtil.isEmpty(projectPath) || StringUtil.isEmpty(selectedDirectory)) {
            return false;
        }
        boolean isvalidJSPath = CommonProjectUtil.isJSDirectory(selectedDirectory);
        String parentFilePath = FileUtil.toSystemIndependentName(
                Paths.get(projectPath, ModuleUtil.getModuleName(module)).toString());
        // A plain substring test on system-independent paths, so any selection whose path contains
        // /p/entry counts as inside the module.
        boolean isInModule = selectedDirectory.contains(parentFilePath);
        if (!isvalidJSPath && JS_TEMPLATES.contains(myTemplateName)) {
            return false;
        }
        // Reached only when the first check passed, so this passes JS templates in a JS directory
        // and other templates outside one; a non-JS template in a JS directory ends here with
        // false.
        if (isInModule && (!isvalidJSPath || JS_TEMPLATES.contains(myTemplateName))) {
            LOG.info("continue show component");
        } else {
            return false;
        }
        String ohosTestPath = Paths.get(parentFilePath, SRC_DIRECTORY, "ohosTest").normalize().toString();
        if (selectedDirectory.contains(FileUtil.toSystemIndependentName(ohosTestPath))) {
            return false;
        }
        // A JS Page additionally needs "pages" somewhere in the selected path; every other
        // template passes here.
        return !myTemplateName.equals(JS_PAGE) || selectedDirectory.contains(PAGES_DIRECTORY);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Objects.requireNonNull(e, "e should not be null");
        DataContext dataContext = e.getDataContext();
        Module module = LangDataKeys.MODULE.getData(dataContext);
        if (module == null) {
            return;
        }

        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        Project project = e.getProject();
        if (project == null || project.getBasePath() == null || facet == null) {
            return;
        }
        // Returns quietly when no template is registered for this category and name, or none for
        // this form factor.
        Map<String, File> files = TemplateManager.getInstance().getTemplateFile(myTemplateCategory, myTemplateName);
        if (files == null || files.get(myFormFactor) == null) {
            return;
        }
        File file = files.get(myFormFactor);

        // The presentation text is passed on as the action name; injectValueMap compares it with
        // JS_PAGE to choose the page-specific values.
        String actionName = e.getPresentation().getText();
        NamedModuleTemplate moduleTemplate =
                GradleAndroidModuleTemplate.createDefaultTemplateAt(project.getBasePath(), ModuleUtil.getModuleName(module));
        List<NamedModuleTemplate> moduleTemplates = new ArrayList<>();
        moduleTemplates.add(moduleTemplate);

        // From here on the module's own project is used for the model and the dialog, not the
        // event's project.
        project = module.getProject();
        RenderTemplateModel templateModel = new RenderTemplateModel(
                project, new TemplateHandle(file), DEFAULT_PACKAGE_NAME, moduleTemplates.get(0),
                ProjectMgmtBundle.message("wizard.new.ability.action.name", actionName), new ProjectSyncInvoker.DefaultProjectSyncInvoker(),
                true);

        // Template values are filled in before the dialog opens, so the wizard step starts from
        // the selected directory, design width and module name.
        injectValueMap(templateModel, dataContext, actionName, module);
        showWizardDialog(project, templateModel, moduleTemplates);
    }

    /**
     * display the dialog
     *
     * @param project project
     * @param templateModel templateModel
     * @param moduleTemplates moduleTemplates
     */
    private void showWizardDialog(Project project, RenderTemplateModel templateModel, List<NamedModuleTemplate> moduleTemplates) {
        String dialogTitle;
        String stepTitle;
        // Any template other than the two JS ones gets the generic component titles.
        if (myTemplateName.equals(JS_COMPONENT)) {
            dialogTitle = ProjectMgmtBundle.message("wizard.create.new.js.component.title");
            stepTitle = ProjectMgmtBundle.message("wizard.config.js.component.title");
        } else if (myTemplateName.equals(JS_PAGE)) {
            dialogTitle = ProjectMgmtBundle.message("wizard.create.new.js.page.title");
            stepTitle = ProjectMgmtBundle.message("wizard.config.js.page.title");
        } else {
            dialogTitle = ProjectMgmtBundle.message("wizard.new.component.title");
            stepTitle = ProjectMgmtBundle.message("wizard.config.default.title");
        }
        ModelWizard.Builder wizardBuilder = new ModelWizard.Builder();
        wizardBuilder.addStep(new ConfigureTemplateParametersStep(templateModel, stepTitle, moduleTemplates));

        new DevEcoStudioWizardDialogBuilder(wizardBuilder.build(), dialogTitle).setProject(project).build().show();
    }

    /**
     * inject template values
     *
     * @param model model
     * @param dataContext dataContext
     * @param actionName actionName
     * @param module module
     */
    private void injectValueMap(RenderTemplateModel model, DataContext dataContext, String actionName, Module module) {
        // Returns without adding values when nothing is selected or the module's config json is
        // not valid, so the wizard then opens with the model's own defaults.
        Map<String, Object> templateValues = model.getTemplateValues();
        VirtualFile selectedVirtualFile = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
        if (selectedVirtualFile == null) {
            return;
        }
        File configJsonFile = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
        if (!CommonProjectUtil.validConfigJsonFile(configJsonFile)) {
            return;
        }
        String selectedPath = selectedVirtualFile.getCanonicalPath();
        // jsComponentOut is the nearest enclosing "js" directory, and currentDir defaults to the
        // selected path.
        templateValues.put("jsComponentOut", getJsComponentPath(selectedPath));
        templateValues.put("currentDir", selectedPath);
        // For a page, currentDir is replaced by <module>/src/main/js/<component>/pages. The
        // component is the first one from the config json whose folder contains the selection, so
        // new pages land in that component's pages folder whatever subfolder was selected.
        if (JS_PAGE.equalsIgnoreCase(actionName)) {
            String jsComponentName = getJsComponentName(selectedPath, configJsonFile);
            templateValues.put("jsComponentName", jsComponentName);
            templateValues.put("currentDir", Paths.get(ModuleUtil.getModulePath(module), SRC_DIRECTORY, MAIN_DIRECTORY, JS_DIRECTORY,
                            jsComponentName, PAGES_DIRECTORY).toString());
        }

        String deviceType = com.huawei.tools.idea.json.ConfigJsonManager.INSTANCE.getDeviceType(configJsonFile);
        // The value is 454 when the device type text contains the lower-case WEARABLE form factor
        // id and 720 otherwise; the test is a substring match on the whole device type string.
        int designWidth = deviceType.contains(FormFactor.WEARABLE.id.toLowerCase(Locale.ENGLISH)) ? 454 : 720;
        templateValues.put("designWidth", designWidth);
        templateValues.put("newAbilityFlag", true);
        templateValues.put("appTitle", ModuleUtil.getModuleName(module));
    }

    /**
     * Returns the first component in the config json's list whose folder src/main/js/<name>/
     * occurs in the selected path, or "" when the path is null or none matches.
     */
    private String getJsComponentName(String selectedPath, File configJsonFile) {
        if (selectedPath == null) {
            return "";
        }
        List<String> jsComponentList = com.huawei.tools.idea.json.ConfigJsonManager.INSTANCE.getJsComponentList(configJsonFile);
        for (String jsComponent : jsComponentList) {
            String jsComponentRelativePath = getJsComponentRelativePath(jsComponent);
            if (selectedPath.contains(jsComponentRelativePath)) {
                return jsComponent;
            }
        }
        return "";
    }

    @NotNull
    private String getJsComponentRelativePath(String jsComponent) {
        return FileUtil.toSystemIndependentName(
                Paths.get(SRC_DIRECTORY, MAIN_DIRECTORY, JS_DIRECTORY, jsComponent).toString() + File.separator);
    }

    /**
     * The contains guard is a substring test, so a path such as /p/jsonfiles passes it yet still
     * yields "" when no ancestor is named exactly "js".
     */
    private String getJsComponentPath(String path) {
        if (path == null || !path.contains(JS_DIRECTORY)) {
            return "";
        }

        Path currentPath = Paths.get(path);
        // Walks up ancestors until one whose last element is "js". For
        // /p/entry/src/main/js/default/pages it returns /p/entry/src/main/js, and a path already
        // ending in js is returned unchanged. When the root is passed, getParent gives null and ""
        // is returned.
        while (currentPath != null && !currentPath.endsWith(JS_DIRECTORY)) {
            currentPath = currentPath.getParent();
            if (currentPath != null && currentPath.endsWith(JS_DIRECTORY)) {
                break;
            }
        }
        return currentPath == null ? "" : currentPath.toString();
    }
}
