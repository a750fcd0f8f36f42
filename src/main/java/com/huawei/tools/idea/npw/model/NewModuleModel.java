/*
 * Holds the observable fields that a module wizard edits and turns them into the value map that
 * the module template and ability templates render with. getModuleValues starts from the free-form
 * template values, then adds names, flags, device ids, bundle name, module type and compatible SDK
 * version. handleFinished adds compile versions and renders the module into the project's base
 * folder through renderModule. When rendering succeeds, it appends an include line to
 * settings.gradle; it then asks for a sync whatever the render result. NewProjectModuleModel
 * reuses getModuleValues and renderModule for a project that does not exist yet.
 */
package com.huawei.tools.idea.npw.model;

import com.android.tools.idea.observable.core.BoolProperty;
import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.OptionalProperty;
import com.android.tools.idea.observable.core.OptionalValueProperty;
import com.android.tools.idea.observable.core.StringProperty;
import com.android.tools.idea.observable.core.StringValueProperty;
import com.huawei.tools.idea.npw.FormFactor;
import com.huawei.tools.idea.npw.platform.HarmonySdkVersionItem;
import com.huawei.tools.idea.templates.Template;
import com.huawei.tools.idea.templates.TemplateMetadata;
import com.huawei.tools.idea.templates.recipe.RenderingContext;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.huawei.tools.idea.wizard.model.WizardModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A new module of a project: its names, devices and SDK versions. Finishing writes the module from the
 * module template and adds it to settings.gradle.
 */
public class NewModuleModel extends WizardModel {
    private static final Logger LOG = Logger.getInstance(NewModuleModel.class);

    /**
     * Empty when the model is built for a new project; handleFinished then does nothing.
     */
    private final OptionalProperty<Project> myProject = new OptionalValueProperty<>();

    private final StringProperty myModuleName = new StringValueProperty();

    private final StringProperty myApplicationName = new StringValueProperty();

    private final StringProperty myPackageName = new StringValueProperty();

    /**
     * Display name of one device, which picks the default compile SDK version at finish.
     */
    private final StringProperty mySelectedDevice = new StringValueProperty();

    private final BoolProperty myIsLibrary = new BoolValueProperty(false);

    private final BoolProperty myIsCreateEntryCard = new BoolValueProperty(false);

    private final OptionalProperty<HarmonySdkVersionItem> myCompatibleApiVersion = new OptionalValueProperty<>();

    /**
     * Display names, as on the device tiles; getModuleValues converts each one to a form factor
     * id.
     */
    private final ArrayList<String> mySupportPlatforms = new ArrayList<>();

    /**
     * Extra values set by callers. getModuleValues copies them first, so its put entries override
     * them and its putIfAbsent entries do not.
     */
    private final Map<String, Object> myTemplateValues = new HashMap<>();

    @Nullable
    private final File myModuleTemplateFile;

    @Nullable
    private final ProjectSyncInvoker myProjectSyncInvoker;

    public NewModuleModel(@Nullable Project project, @Nullable File moduleTemplateFile,
        @Nullable ProjectSyncInvoker projectSyncInvoker) {
        myProject.setNullableValue(project);
        myModuleTemplateFile = moduleTemplateFile;
        myProjectSyncInvoker = projectSyncInvoker;
    }

    @NotNull
    public OptionalProperty<Project> getProject() {
        return myProject;
    }

    @NotNull
    public StringProperty moduleName() {
        return myModuleName;
    }

    @NotNull
    public StringProperty applicationName() {
        return myApplicationName;
    }

    @NotNull
    public StringProperty packageName() {
        return myPackageName;
    }

    /**
     * The name of the device the module is made for.
     */
    @NotNull
    public StringProperty getSelectedDevice() {
        return mySelectedDevice;
    }

    @NotNull
    public BoolProperty isLibrary() {
        return myIsLibrary;
    }

    @NotNull
    public BoolProperty getIsCreateEntryCard() {
        return myIsCreateEntryCard;
    }

    @NotNull
    public OptionalProperty<HarmonySdkVersionItem> getCompatibleApiVersion() {
        return myCompatibleApiVersion;
    }

    /**
     * The names of the devices the module supports.
     */
    @NotNull
    public ArrayList<String> getSupportPlatformsList() {
        return mySupportPlatforms;
    }

    @NotNull
    public Map<String, Object> getTemplateValues() {
        return myTemplateValues;
    }

    /**
     * Hands the module's values to the model that renders its ability template.
     */
    public void setDefaultRenderTemplateValues(@NotNull RenderTemplateModel renderModel, @Nullable Project project) {
        Map<String, Object> values = renderModel.getTemplateValues();
        // putAll overwrites any value with the same key that the render model already held.
        values.putAll(getModuleValues(project));
        renderModel.setProject(project);
    }

    /**
     * The values the module template and the ability templates are rendered with.
     */
    @NotNull
    Map<String, Object> getModuleValues(@Nullable Project project) {
        // A copy, so the puts below and by callers do not reach myTemplateValues.
        Map<String, Object> values = new HashMap<>(myTemplateValues);
        values.put("moduleName", myModuleName.get());
        values.put("packageName", myPackageName.get());
        // putIfAbsent lets an appTitle or containAbilityPackage in the template values take
        // precedence, while moduleName, packageName and the two flags always overwrite.
        values.putIfAbsent("appTitle", myApplicationName.get());
        values.put("isLibrary", myIsLibrary.get());
        values.put("isCreateEntryCard", myIsCreateEntryCard.get());
        values.putIfAbsent("containAbilityPackage", true);
        List<String> deviceTypes = new ArrayList<>();
        for (String platform : mySupportPlatforms) {
            FormFactor formFactor = FormFactor.get(platform);
            // A known display name maps to its id; any other name is only lower-cased, so "Foo"
            // becomes "foo".
            deviceTypes.add(formFactor != null ? formFactor.id : platform.toLowerCase(Locale.ENGLISH));
        }
        values.put("deviceTypes", deviceTypes);
        // With no project, bundleName comes only from the template values.
        if (project != null) {
            values.putIfAbsent("bundleName", NewProjectModel.getSuggestedProjectPackage(project, false));
        }
        // moduleType and entryModules need both a project and at least one device.
        // calculateModuleType receives this model, so it sees the model's current state.
        if (project != null && !mySupportPlatforms.isEmpty()) {
            String moduleType = CommonProjectUtil.calculateModuleType(project, this);
            values.putIfAbsent("moduleType", moduleType);
            if (CommonProjectUtil.FEATURE_MODULE_TYPE.equals(moduleType)) {
                values.put("entryModules", CommonProjectUtil.getEntriesForFeatureModule(project, mySupportPlatforms));
            }
        }
        // Put only when a version item is chosen, and then it overwrites any value from the
        // template values.
        myCompatibleApiVersion.get().ifPresent(item -> values.put("compatibleSdkVersion", item.getSdkVersionNum()));
        return values;
    }

    @Override
    protected void handleFinished() {
        Project project = myProject.getValueOrNull();
        // Without a project or a base path there is nowhere to write, so nothing is rendered and
        // no sync is asked for.
        if (project == null || project.getBasePath() == null) {
            return;
        }
        Map<String, Object> values = getModuleValues(project);
        values.put("isNewProject", false);
        // The compile version defaults from the selected device name. The next line must follow
        // it, because the compatible version copies the compile version when getModuleValues set
        // none.
        values.putIfAbsent("compileSdkVersion", TemplateMetadata.getCompileSdkVersion(mySelectedDevice.get()));
        values.putIfAbsent("compatibleSdkVersion", values.get("compileSdkVersion"));
        // settings.gradle is changed only when rendering reports success.
        if (renderModule(project, new File(project.getBasePath()), values, myModuleTemplateFile)) {
            includeInSettings(new File(project.getBasePath(), "settings.gradle"), myModuleName.get());
        }
        // The sync runs even if rendering failed.
        if (myProjectSyncInvoker != null) {
            myProjectSyncInvoker.syncProject(project);
        }
    }

    /**
     * Writes the module, and the project's own files when the values say it is new, from the module
     * template.
     */
    boolean renderModule(@Nullable Project project, @NotNull File projectRoot, @NotNull Map<String, Object> values,
        @Nullable File moduleTemplateFile) {
        // Gives false with only a logged warning when there is no template.
        if (moduleTemplateFile == null) {
            LOG.warn("No module template");
            return false;
        }
        // These overwrite any earlier projectOut and modulePathOut and place the module at the
        // project root plus the module name. The caller's map is changed in place.
        values.put("projectOut", projectRoot.getPath());
        values.put("modulePathOut", new File(projectRoot, myModuleName.get()).getPath());
        Template template = Template.createFromPath(moduleTemplateFile);
        RenderingContext context = RenderingContext.Builder.newContext(template, project)
            .withDryRun(false)
            .withShowErrors(true)
            .withParams(values)
            .build();
        return template.render(context, false);
    }

    private static void includeInSettings(@NotNull File settingsGradle, @NotNull String moduleName) {
        // For a module named "feature" the line is include ':feature'.
        String include = String.format(Locale.ENGLISH, "include ':%s'", moduleName);
        try {
            String text = settingsGradle.isFile()
                ? new String(Files.readAllBytes(settingsGradle.toPath()), StandardCharsets.UTF_8) : "";
            // A plain substring check, so an identical include already anywhere in the file stops
            // a second one.
            if (text.contains(include)) {
                return;
            }
            // A newline goes first only when the file has text that does not end in one, so the
            // include starts its own line. For example, a file holding "include ':entry'" with no
            // trailing newline ends up with two lines.
            String line = (text.isEmpty() || text.endsWith("\n") ? "" : "\n") + include + "\n";
            // CREATE with APPEND makes the file if it is absent and otherwise writes at its end.
            Files.write(settingsGradle.toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
        } catch (IOException e) {
            // The failure is only logged; the module files already rendered stay in place.
            LOG.warn("settings.gradle can't be written: " + e.getMessage());
        }
    }
}
