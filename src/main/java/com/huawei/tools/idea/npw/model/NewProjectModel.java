/*
 * Holds the observable fields of the new-project wizard and static helpers that suggest package
 * names and clean up names. getProjectValues turns the fields into template values, which
 * NewProjectModuleModel lays over the module values. handleFinished makes the folder, saves the
 * package name in application properties, creates the project object and stores it.
 * onWizardFinished opens only a project that handleFinished stored, so it depends on that call
 * coming first. The saved package feeds getInitialDomain, which reverses it back into a domain for
 * the next wizard.
 */
package com.huawei.tools.idea.npw.model;

import com.android.tools.idea.observable.core.BoolProperty;
import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.OptionalProperty;
import com.android.tools.idea.observable.core.OptionalValueProperty;
import com.android.tools.idea.observable.core.StringProperty;
import com.android.tools.idea.observable.core.StringValueProperty;
import com.huawei.common.ModuleUtil;
import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.tools.idea.gradle.project.open.OhosGradleOpenProjectProvider;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.npw.platform.HarmonySdkVersionItem;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.huawei.tools.idea.wizard.model.WizardModel;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A new project: its names, location and SDK versions. Finishing makes the folder and the project; once
 * the wizard is done, the project opens.
 */
public class NewProjectModel extends WizardModel {
    private static final Logger LOG = Logger.getInstance(NewProjectModel.class);

    private static final String DEFAULT_DOMAIN = "example.com";

    /**
     * Matches any character other than an ASCII letter, a digit or an underscore.
     */
    private static final Pattern DISALLOWED_IN_PACKAGE = Pattern.compile("[^a-zA-Z0-9_]");

    /**
     * Same as the package pattern, except that dash and space are also allowed.
     */
    private static final Pattern DISALLOWED_IN_APP_NAME = Pattern.compile("[^a-zA-Z0-9_\\- ]");

    private final StringProperty myApplicationName = new StringValueProperty("MyApplication");

    private final StringProperty myPackageName = new StringValueProperty();

    private final StringProperty myProjectLocation = new StringValueProperty();

    private final BoolProperty myEnableCppSupport = new BoolValueProperty(false);

    private final StringProperty myCppFlags = new StringValueProperty();

    /**
     * Starts at 5, and getProjectValues also uses 5 when the property is empty.
     */
    private final OptionalProperty<Integer> myCompileSdkVersion = new OptionalValueProperty<>(5);

    private final OptionalProperty<HarmonySdkVersionItem> myCompatibleApiVersion = new OptionalValueProperty<>();

    private final StringProperty myReleaseType = new StringValueProperty();

    private final OptionalProperty<Project> myProject = new OptionalValueProperty<>();

    @NotNull
    public StringProperty applicationName() {
        return myApplicationName;
    }

    @NotNull
    public StringProperty packageName() {
        return myPackageName;
    }

    @NotNull
    public StringProperty projectLocation() {
        return myProjectLocation;
    }

    @NotNull
    public BoolProperty enableCppSupport() {
        return myEnableCppSupport;
    }

    /**
     * The C++ compiler flags of a native project.
     */
    @NotNull
    public StringProperty cppFlags() {
        return myCppFlags;
    }

    @NotNull
    public OptionalProperty<Integer> getCompileSdkVersion() {
        return myCompileSdkVersion;
    }

    @NotNull
    public OptionalProperty<HarmonySdkVersionItem> getCompatibleApiVersion() {
        return myCompatibleApiVersion;
    }

    @NotNull
    public StringProperty getReleaseType() {
        return myReleaseType;
    }

    /**
     * The project once finishing has made it.
     */
    @NotNull
    public OptionalProperty<Project> project() {
        return myProject;
    }

    /**
     * The company domain the last project's package name came from, "example.com" at first.
     *
     * @param includeAppPart whether the last package's own last segment is part of the domain
     */
    @NotNull
    public static String getInitialDomain(boolean includeAppPart) {
        // The package that handleFinished saved for the last project made.
        String lastPackage = PropertiesComponent.getInstance().getValue(CommonProjectUtil.PROPERTIES_HARMONY_PACKAGE_KEY);
        if (lastPackage == null || lastPackage.trim().isEmpty()) {
            return DEFAULT_DOMAIN;
        }
        // For "com.example.myapp" with includeAppPart false, the segments [com, example, myapp]
        // lose myapp and reverse to [example, com], giving "example.com". With true the result is
        // "myapp.example.com". A package of one segment keeps it either way.
        List<String> segments = new ArrayList<>(Arrays.asList(lastPackage.trim().split("\\.")));
        if (!includeAppPart && segments.size() > 1) {
            segments.remove(segments.size() - 1);
        }
        Collections.reverse(segments);
        return String.join(".", segments);
    }

    /**
     * The package new modules of the project start from: the bundle name, or with the module part, the
     * package of a module's config.json; from the company domain where the project has none.
     */
    @NotNull
    public static String getSuggestedProjectPackage(@Nullable Project project, boolean withModulePart) {
        if (project != null) {
            // Modules are tried in the order the module manager gives them; the first valid
            // config.json with a non-empty name wins.
            for (Module module : ModuleManager.getInstance(project).getModules()) {
                File configJson = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
                if (CommonProjectUtil.validConfigJsonFile(configJson)) {
                    // withModulePart picks the package attribute; otherwise the bundle name is
                    // used.
                    String name = withModulePart ? ConfigJsonManager.INSTANCE.getPackage(configJson)
                        : ConfigJsonManager.INSTANCE.getBundleName(configJson);
                    if (name != null && !name.isEmpty()) {
                        return name;
                    }
                }
            }
        }
        // With no match, the domain is put back into package order and each part is cleaned. For
        // example, "example.com" gives "com.example", and a part such as "My-Site" becomes
        // "my_site".
        List<String> segments = new ArrayList<>();
        for (String segment : getInitialDomain(false).split("\\.")) {
            segments.add(0, toPackagePart(segment));
        }
        return String.join(".", segments);
    }

    /**
     * The application name without the characters a folder name should not have.
     */
    @NotNull
    public static String sanitizeApplicationName(@NotNull String applicationName) {
        // For example, "My App!" becomes "My App". trim runs after the removal, so spaces that
        // removed characters leave at the ends also go.
        return DISALLOWED_IN_APP_NAME.matcher(applicationName).replaceAll("").trim();
    }

    /**
     * A package segment from a name: dashes become underscores, other characters that a package can't
     * have are dropped, and it is lower case.
     */
    @NotNull
    public static String toPackagePart(@NotNull String name) {
        // Non-ASCII letters are dropped too. Lower-casing uses Locale.US, so the result does not
        // depend on the default locale.
        return DISALLOWED_IN_PACKAGE.matcher(name.replace('-', '_')).replaceAll("").toLowerCase(Locale.US);
    }

    /**
     * The project's values for the templates.
     */
    @NotNull
    Map<String, Object> getProjectValues() {
        Map<String, Object> values = new HashMap<>();
        values.put("isNewProject", true);
        // Always true for a new project, whereas an import takes the user's choice.
        values.put("createGitIgnore", true);
        values.put("bundleName", myPackageName.get());
        values.put("hapVersion", ConfigManager.getConfigHapVersion());
        values.put("projectName", myApplicationName.get());
        values.put("appTitle", myApplicationName.get());
        values.put("compileSdkVersion", myCompileSdkVersion.getValueOr(5));
        // The compatible version falls back to the compile version; with nothing chosen, both are
        // 5.
        values.put("compatibleSdkVersion", myCompatibleApiVersion.get().map(HarmonySdkVersionItem::getSdkVersionNum)
            .orElse(myCompileSdkVersion.getValueOr(5)));
        values.put("releaseType", myReleaseType.get());
        values.put("cppSupport", myEnableCppSupport.get());
        values.put("cppFlags", myCppFlags.get());
        return values;
    }

    @Override
    protected void handleFinished() {
        File projectFolder = new File(myProjectLocation.get());
        // Returns before anything is made when the folder neither exists nor can be created.
        if (!projectFolder.isDirectory() && !projectFolder.mkdirs()) {
            LOG.warn("The project folder can't be made: " + projectFolder);
            return;
        }
        // Saved before the project is created, so a failed creation still changes the next
        // suggested domain.
        PropertiesComponent.getInstance().setValue(CommonProjectUtil.PROPERTIES_HARMONY_PACKAGE_KEY, myPackageName.get());
        Project project = OhosGradleOpenProjectProvider.getInstance()
            .createProject(myApplicationName.get(), projectFolder);
        if (project == null) {
            return;
        }
        // The C++ choice is stored per project, in that project's own properties.
        PropertiesComponent.getInstance(project).setValue(CommonProjectUtil.PROPERTIES_CPP_SUPPORT_KEY,
            myEnableCppSupport.get() ? CommonProjectUtil.CPP_KEY : CommonProjectUtil.NONE_CPP_KEY);
        // Stored for onWizardFinished, and for NewProjectModuleModel, which reads it at its own
        // finish.
        myProject.setValue(project);
    }

    /**
     * Opens the project once the wizard has finished.
     */
    public void onWizardFinished(@NotNull ModelWizard.WizardResult result) {
        Project project = myProject.getValueOrNull();
        // A cancelled wizard or a failed creation opens nothing.
        if (result.isFinished() && project != null) {
            OhosGradleOpenProjectProvider.getInstance()
                .createNewProject(new File(myProjectLocation.get()).toPath(), project, null);
        }
    }
}
