/*
 * Joins a new project's settings to its first module and ability. It keeps a NewModuleModel named
 * entry with no project or template, and the setters here write into that model's template values
 * and device list. At finish it copies names, package and compatible version from the project
 * model and merges project values over module values. It then renders the module template. If an
 * ability template is chosen and wanted, it renders that template into the entry module, with
 * values from the extra render model overlaid by the merged values.
 */
package com.huawei.tools.idea.npw.model;

import com.android.tools.idea.gradle.npw.project.GradleAndroidModuleTemplate;
import com.android.tools.idea.observable.core.BoolProperty;
import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.OptionalProperty;
import com.android.tools.idea.observable.core.OptionalValueProperty;
import com.huawei.tools.idea.npw.template.TemplateHandle;
import com.huawei.tools.idea.wizard.model.WizardModel;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The first module of a new project: the module template, and the ability template rendered into it.
 * Finishing writes the project's files, the module and the ability.
 */
public class NewProjectModuleModel extends WizardModel {
    private static final String ENTRY_MODULE = "entry";

    @NotNull
    private final NewProjectModel myProjectModel;

    @NotNull
    private final NewModuleModel myNewModuleModel;

    @NotNull
    private final RenderTemplateModel myExtraRenderTemplateModel;

    private final OptionalProperty<File> myModuleTemplateFile = new OptionalValueProperty<>();

    private final OptionalProperty<TemplateHandle> myRenderTemplateHandle = new OptionalValueProperty<>();

    private final BoolProperty myContainAbilityPackage = new BoolValueProperty(true);

    private final BoolProperty myHasCompanionApp = new BoolValueProperty(false);

    public NewProjectModuleModel(@NotNull NewProjectModel projectModel) {
        myProjectModel = projectModel;
        // No project, template or sync invoker: handleFinished passes the project and template
        // file to renderModule itself.
        myNewModuleModel = new NewModuleModel(null, null, null);
        myNewModuleModel.moduleName().set(ENTRY_MODULE);
        // Its template values and ACE flags are copied to the ability model at finish.
        myExtraRenderTemplateModel = new RenderTemplateModel(null, null, "", null,
            "New Project", null, true);
    }

    @NotNull
    public NewModuleModel getNewModuleModel() {
        return myNewModuleModel;
    }

    /**
     * The model whose values the ability template's parameters take.
     */
    @NotNull
    public RenderTemplateModel getExtraRenderTemplateModel() {
        return myExtraRenderTemplateModel;
    }

    @NotNull
    public OptionalProperty<File> moduleTemplateFile() {
        return myModuleTemplateFile;
    }

    @NotNull
    public OptionalProperty<TemplateHandle> renderTemplateHandle() {
        return myRenderTemplateHandle;
    }

    @NotNull
    public BoolProperty containAbilityPackage() {
        return myContainAbilityPackage;
    }

    @NotNull
    public BoolProperty hasCompanionApp() {
        return myHasCompanionApp;
    }

    public void setTemplateName(@NotNull String templateName) {
        myNewModuleModel.getTemplateValues().put("templateName", templateName);
    }

    public void isACETemplate(boolean isAce) {
        myNewModuleModel.getTemplateValues().put("isAce", isAce);
    }

    public void isLiteACETemplate(boolean isLiteAce) {
        myNewModuleModel.getTemplateValues().put("isLiteAce", isLiteAce);
    }

    public void isCustomMyApplicationTemplate(boolean isCustomMyApplication) {
        myNewModuleModel.getTemplateValues().put("isCustomMyApplication", isCustomMyApplication);
    }

    public void setModuleType(@NotNull String moduleType) {
        myNewModuleModel.getTemplateValues().put("moduleType", moduleType);
    }

    public void setSupportPlatform(@NotNull String deviceName) {
        // No check for duplicates; clearSupportPlatform empties the list.
        myNewModuleModel.getSupportPlatformsList().add(deviceName);
    }

    public void clearSupportPlatform() {
        myNewModuleModel.getSupportPlatformsList().clear();
    }

    public void setSelectedDevice(@NotNull String deviceName) {
        myNewModuleModel.getSelectedDevice().set(deviceName);
    }

    @Override
    protected void handleFinished() {
        Project project = myProjectModel.project().getValueOrNull();
        File projectRoot = new File(myProjectModel.projectLocation().get());
        // Copied at finish, so the project model's latest values are used.
        myNewModuleModel.applicationName().set(myProjectModel.applicationName().get());
        myNewModuleModel.packageName().set(myProjectModel.packageName().get());
        myNewModuleModel.getCompatibleApiVersion().set(myProjectModel.getCompatibleApiVersion().get());
        // With a null project, getModuleValues skips bundleName, moduleType and entryModules
        // unless the template values hold them; bundleName then comes from the project values.
        Map<String, Object> values = myNewModuleModel.getModuleValues(null);
        // Project values override module values with the same key, such as appTitle, isNewProject,
        // compileSdkVersion and compatibleSdkVersion.
        values.putAll(myProjectModel.getProjectValues());
        // Overrides the default of true that getModuleValues puts in when the key is absent.
        values.put("containAbilityPackage", myContainAbilityPackage.get());
        // Because the values mark a new project, this render also writes the project's own files.
        // On failure, no ability is rendered.
        if (!myNewModuleModel.renderModule(project, projectRoot, values, myModuleTemplateFile.getValueOrNull())) {
            return;
        }
        TemplateHandle abilityTemplate = myRenderTemplateHandle.getValueOrNull();
        // When containAbilityPackage is unchecked, the ability is skipped even if a template is
        // chosen.
        if (abilityTemplate == null || !myContainAbilityPackage.get()) {
            return;
        }
        // The ability is placed in the entry module under the project root.
        RenderTemplateModel abilityModel = new RenderTemplateModel(project, abilityTemplate,
            myProjectModel.packageName().get(),
            GradleAndroidModuleTemplate.createDefaultTemplateAt(projectRoot.getPath(), ENTRY_MODULE),
            "New Project", null, false);
        // Order matters: the merged values are applied after the extra model's values, so they win
        // on any shared key.
        abilityModel.getTemplateValues().putAll(myExtraRenderTemplateModel.getTemplateValues());
        abilityModel.getTemplateValues().putAll(values);
        // The ACE flags are properties, not map entries, so they are copied one by one.
        abilityModel.isAceTemplate().set(myExtraRenderTemplateModel.isAceTemplate().get());
        abilityModel.isLiteAceTemplate().set(myExtraRenderTemplateModel.isLiteAceTemplate().get());
        abilityModel.render();
    }
}
