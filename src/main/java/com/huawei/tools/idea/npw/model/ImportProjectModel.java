/*
 * Imports an existing folder by rendering the module template over it with values that mark a new,
 * imported project, then creating and opening a project there. When the entry module's config.json
 * is present, it supplies the package, bundle name, device types and SDK versions; when it is
 * absent, those keys stay out of the map. create only records the folder path, and transfer does
 * all the work in one call.
 */
package com.huawei.tools.idea.npw.model;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.tools.idea.gradle.project.open.OhosGradleOpenProjectProvider;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.templates.Template;
import com.huawei.tools.idea.templates.recipe.RenderingContext;
import com.huawei.tools.idea.wizard.WizardUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns a folder whose "entry" module holds a config.json and sources into a Gradle project and opens
 * it. Files that are there are kept.
 */
public final class ImportProjectModel {
    private static final String ENTRY_MODULE = WizardUtil.MODULE_NAME_ENTRY;

    @NotNull
    private final File myProjectRoot;

    private ImportProjectModel(@NotNull File projectRoot) {
        myProjectRoot = projectRoot;
    }

    @NotNull
    public static ImportProjectModel create(@NotNull VirtualFile projectRoot) {
        return new ImportProjectModel(new File(projectRoot.getPath()));
    }

    /**
     * Writes the Gradle files around the entry module, a .gitignore when asked, and opens the project.
     *
     * @return the project, or null where the module template is missing
     */
    @Nullable
    public Project transfer(@NotNull AtomicBoolean createGitIgnore) {
        // The returned file is used as the module template; null stops the import before anything
        // is written.
        File moduleTemplate = WizardUtil.populateFormFactors();
        if (moduleTemplate == null) {
            return null;
        }
        // The config.json location is derived from the entry module folder under the root; the
        // file is read only if it exists as a file.
        File configJson = ConfigJsonManager.getConfigJsonFile(new File(myProjectRoot, ENTRY_MODULE).getPath());
        ConfigJsonManager manager = ConfigJsonManager.INSTANCE;
        Map<String, Object> values = new HashMap<>();
        values.put("isNewProject", true);
        values.put("isImport", true);
        // The flag is read once here, so later changes to the AtomicBoolean do not affect this
        // import.
        values.put("createGitIgnore", createGitIgnore.get());
        values.put("hapVersion", ConfigManager.getConfigHapVersion());
        // projectName and appTitle both take the folder's name.
        values.put("projectName", myProjectRoot.getName());
        values.put("appTitle", myProjectRoot.getName());
        values.put("moduleName", ENTRY_MODULE);
        values.put("moduleType", "entry");
        values.put("projectOut", myProjectRoot.getPath());
        values.put("modulePathOut", new File(myProjectRoot, ENTRY_MODULE).getPath());
        if (configJson.isFile()) {
            values.put("packageName", manager.getPackage(configJson));
            values.put("bundleName", manager.getBundleName(configJson));
            // deviceType is a comma-separated string; for example "phone,tablet" becomes the list
            // [phone, tablet]. The parts are not trimmed.
            values.put("deviceTypes", Arrays.asList(manager.getDeviceType(configJson).split(",")));
            values.put("compileSdkVersion", manager.getTarget(configJson));
            values.put("compatibleSdkVersion", manager.getCompatible(configJson));
            values.put("isAce", manager.isAceModule(configJson));
        }
        Template template = Template.createFromPath(moduleTemplate);
        // The context gets no project, because the project is created only after rendering.
        RenderingContext context = RenderingContext.Builder.newContext(template, null)
            .withDryRun(false)
            .withShowErrors(false)
            .withParams(values)
            .build();
        // The boolean result is not checked, so the project is created and opened even when
        // rendering reports failure.
        template.render(context, false);
        OhosGradleOpenProjectProvider provider = OhosGradleOpenProjectProvider.getInstance();
        // createProject builds the project object, and createNewProject then opens it from the
        // root path. If createProject gives null, nothing is opened and null is returned.
        Project project = provider.createProject(myProjectRoot.getName(), myProjectRoot);
        if (project != null) {
            provider.createNewProject(myProjectRoot.toPath(), project, null);
        }
        return project;
    }
}
