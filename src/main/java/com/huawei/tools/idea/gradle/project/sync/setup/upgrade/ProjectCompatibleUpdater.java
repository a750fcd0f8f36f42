/*
 * Upgrades an older project's root and module build.gradle files and module config.json files to
 * the plugin version and SDK levels set here. It also keeps a per-project check timestamp through
 * TimeReminder. doCompatibleUpgrade does all edits inside one undo-transparent write action. The
 * root build.gradle always gets the HAP plugin version bump; only CompatibleType.ALL_PROJECT_INFO
 * also updates its SDK versions, adds the test dependency, and then walks every module listed in
 * the settings model. Each file edit follows one pattern: copy the file to a ".bak" sibling, edit
 * and apply, then delete the copy; a failed copy skips that file's edit entirely.
 */
package com.huawei.tools.idea.gradle.project.sync.setup.upgrade;

import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependencyModel;
import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.gradle.dsl.OhosModelFacade;
import com.huawei.gradle.dsl.ProjectBuildModelProxy;
import com.huawei.tools.idea.gradle.project.sync.setup.CheckProjectCompatibleActivity;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 升级配置文件的补充工具类
 */
public class ProjectCompatibleUpdater {
    private static final String BUILD_GRADLE_FILE_NAME = "build.gradle";

    private static final String FILE_BAK_NAME = ".bak";

    // sdk version invalid or is max, no update
    private static final int NO_UPDATE_REQUIRED = -1;

    // 最小sdk version值
    private static final int MIN_SDK_VERSION = 3;

    /**
     * Static, so it is shared by every updater instance and every open project; this class only
     * stores and returns it.
     */
    private static boolean isNewProject = false;

    private static final String CLASSPATH_CONFIGURATION_NAME = "classpath";

    private static final String OHOS_TEST_PLUGIN_NAME = "decctest";

    public static boolean getIsNewProject() {
        return isNewProject;
    }

    public static void setIsNewProject(boolean isNewProject) {
        ProjectCompatibleUpdater.isNewProject = isNewProject;
    }

    /**
     * 刷新与IDE版本相关的内容
     *
     * @param project 当前刷新的项目
     */
    public static void updateProjectCacheIdeVersion(@NotNull Project project) {
        // Static, so it needs no updater instance; it overwrites any earlier value with the
        // running IDE's full version string.
        PropertiesComponent.getInstance(project).setValue("project.ide.version",
                ApplicationInfo.getInstance().getFullVersion());
    }

    private final Project myProject;

    private final ProjectBuildModelProxy projectBuildModel;

    private final TimeReminder timeReminder;

    private final CompatibleType myCompatibleType;

    /**
     * ProjectCompatibleUpdater
     *
     * @param project        project
     * @param compatibleType 兼容操作类型
     */
    public ProjectCompatibleUpdater(@NotNull Project project, @NotNull CompatibleType compatibleType) {
        myProject = project;
        // Fetched once per updater; both facade helpers check it for null before use.
        projectBuildModel = ProjectBuildModelProxy.getProjectBuildModelProxy(myProject);
        timeReminder = new TimeReminder(myProject);
        myCompatibleType = compatibleType;
    }

    /**
     * 升级之前不支持的API版本的项目
     */
    public void doCompatibleUpgrade() {
        // The write action is needed because the edits go through Gradle and PSI models, and being
        // undo-transparent keeps them out of the user's undo history. The root file is done before
        // the modules.
        CommandProcessor.getInstance().runUndoTransparentAction(() -> WriteAction.run(() -> {
            // projectBuild.gradle 升级兼容
            updateProjectBuildGradle();
            if (myCompatibleType == CompatibleType.ALL_PROJECT_INFO) {
                // module build.gradle config.json
                updateModuleInfo();
            }
        }));
    }

    /**
     * 刷新兼容API项目的缓存，供检测使用
     */
    public void updateProjectCacheStoredTime() {
        timeReminder.updateProjectCacheStoredTime();
    }

    /**
     * 判断该项目是否应该提醒升级（距上次检测是否超过一天）
     *
     * @return boolean
     */
    public boolean shouldReminderUpgrade() {
        return timeReminder.shouldReminderUpgrade();
    }

    private void updateProjectBuildGradle() {
        OhosModelFacade projectOhosModelFacade = getProjectOhosModelFacade();
        // A missing facade or an empty base path means there is nothing to edit, so it returns
        // without logging.
        if (projectOhosModelFacade == null || StringUtil.isEmpty(myProject.getBasePath())) {
            return;
        }

        // build.gradle
        File projectBuildGradleFile = Paths.get(myProject.getBasePath(), BUILD_GRADLE_FILE_NAME).toFile();
        if (!projectBuildGradleFile.isFile()) {
            LOG.warn("project build.gradle is not exist");
            return;
        }

        // build.gradle.bak
        File projectBuildGradleBakFile = Paths.get(myProject.getBasePath(), BUILD_GRADLE_FILE_NAME
                + FILE_BAK_NAME).toFile();
        // The backup must exist before any edit; on a copy failure it returns with the file
        // untouched.
        try {
            FileUtil.copy(projectBuildGradleFile, projectBuildGradleBakFile);
        } catch (IOException e) {
            LOG.warn("copy project build.gradle error");
            return;
        }

        // 刷新到使用的插件版本，必须有
        projectOhosModelFacade.updateHapPluginVersionString(CheckProjectCompatibleActivity.LATEST_HAP_PLUGIN_VERSION);

        // Other compatible types stop at the plugin version bump, then apply and reformat.
        if (myCompatibleType == CompatibleType.ALL_PROJECT_INFO) {
            // 刷新编译SDK版本号和兼容SDK版本号
            updateSdkVersion(projectOhosModelFacade);

            // 添加测试框架
            addOhosTestDependency(projectOhosModelFacade);
        }

        // 应用修改内容
        projectOhosModelFacade.apply();

        // format
        CommonProjectUtil.reformatGradleFile(projectOhosModelFacade, myProject);

        // 删除project build.gradle的复制备份文件
        if (!FileUtil.delete(projectBuildGradleBakFile)) {
            // A failed delete is only logged, so a stale build.gradle.bak can stay next to the
            // file.
            LOG.warn("delete project build.gradle error");
        }
    }

    private void updateModuleInfo() {
        String projectPath = myProject.getBasePath();
        if (StringUtil.isEmpty(projectPath)) {
            return;
        }

        // 遍历模块，刷新build.gradle和config.json
        for (String moduleName : getModuleName()) {
            // Skips entries that getModuleName could not turn into a module name.
            if (StringUtil.isEmpty(moduleName)) {
                continue;
            }
            String modulePath = Paths.get(projectPath, moduleName).toString();
            if (StringUtil.isEmpty(modulePath)) {
                continue;
            }

            // update all module build.gradle
            updateModuleBuildGradle(modulePath, moduleName);

            // update all module config.json
            updateModuleConfigJson(modulePath, moduleName);
        }
    }

    /**
     * Same backup and apply pattern as the root file, but it only sets SDK versions: no plugin
     * version, no test dependency and no reformat.
     */
    private void updateModuleBuildGradle(@NotNull String modulePath, @NotNull String moduleName) {
        // 获取不到返回空
        OhosModelFacade moduleOhosModelFacade = getModuleOhosModelFacade(modulePath);
        if (moduleOhosModelFacade == null) {
            return;
        }

        // build.gradle
        File moduleBuildGradleFile = Paths.get(modulePath, BUILD_GRADLE_FILE_NAME).toFile();
        if (!moduleBuildGradleFile.isFile()) {
            LOG.warn(String.format(Locale.ENGLISH, "module %1$s build.gradle is not exist", moduleName));
            return;
        }

        // build.gradle.bak
        File moduleBuildGradleBakFile = Paths.get(modulePath, BUILD_GRADLE_FILE_NAME
                + FILE_BAK_NAME).toFile();
        try {
            FileUtil.copy(moduleBuildGradleFile, moduleBuildGradleBakFile);
        } catch (IOException e) {
            LOG.warn(String.format(Locale.ENGLISH, "copy module %1$s build.gradle error", moduleName));
            return;
        }

        // update module compile sdk version
        updateSdkVersion(moduleOhosModelFacade);

        // 应用修改内容
        moduleOhosModelFacade.apply();

        // 删除module build.gradle的复制备份文件
        if (!FileUtil.delete(moduleBuildGradleBakFile)) {
            LOG.warn(String.format(Locale.ENGLISH, "delete module %1$s build.gradle error", moduleName));
        }
    }

    private void updateModuleConfigJson(@NotNull String modulePath, @NotNull String moduleName) {
        // The file is located by ConfigJsonManager, but its backup path is built here as
        // src/main/config.json.bak under the module.
        File configJson = ConfigJsonManager.getConfigJsonFile(modulePath);
        if (!configJson.isFile()) {
            LOG.warn(String.format(Locale.ENGLISH, "module %1$s config.json is not exist", moduleName));
            return;
        }

        // 备份
        File configJsonBak = Paths.get(modulePath, "src", "main", "config.json"
                + FILE_BAK_NAME).toFile();
        // As with build.gradle, the JSON is never changed unless the backup copy succeeded.
        try {
            FileUtil.copy(configJson, configJsonBak);
        } catch (IOException e) {
            LOG.warn(String.format(Locale.ENGLISH, "copy module %1$s config.json error", moduleName));
            return;
        }

        // 操作
        ConfigJsonManager.INSTANCE.updateJson(configJson, json -> {
            // 更新兼容sdk
            int newCompatible = getAfterChangeSdkVersion(ConfigJsonManager.INSTANCE
                    .getCompatible(configJson));
            // Uses the int overload, where the sentinel means "leave as is". Examples: compatible
            // 4 becomes 5, 3 becomes 4, 7 or 1 becomes 5, and 5 is left alone. Target is then set
            // to 5 and release type to "Release" whatever they were.
            if (newCompatible != NO_UPDATE_REQUIRED) {
                json.updateCompatible(newCompatible);
            }

            // 更新目标sdk
            json.updateTarget(5);

            // 不管原来是什么类型，都变成Release
            json.updateReleaseType("Release");
        });

        // 删除备份文件
        if (!FileUtil.delete(configJsonBak)) {
            LOG.warn(String.format(Locale.ENGLISH, "delete module %1$s config.json error", moduleName));
        }
    }

    private void updateSdkVersion(@NotNull OhosModelFacade ohosModelFacade) {
        // 修改compileSdkVersion和compatibleSdkVersion值
        Objects.requireNonNull(ohosModelFacade, "ohosModelFacade should not be null");
        // Compile SDK is always overwritten with "5", whatever the old value was.
        ohosModelFacade.setCompileSdkVersion(String.valueOf(5));

        // 获取当前版本号
        String newCompatibleSdk = getAfterChangeSdkVersion(ohosModelFacade.getCompatibleSdkVersion());
        // An empty result means the value was null or already 5, so the existing compatible
        // setting is kept.
        if (!StringUtil.isEmpty(newCompatibleSdk)) {
            ohosModelFacade.setCompatibleSdkVersion(newCompatibleSdk);
        }
    }

    private void addOhosTestDependency(@NotNull OhosModelFacade ohosModelFacade) {
        if (needAddOhosTestDependency(ohosModelFacade)) {
            // The notation format comes from the resource bundle and is filled with the decctest
            // version from ConfigManager, then added under the classpath configuration.
            ohosModelFacade.addBuildscriptDependency(CLASSPATH_CONFIGURATION_NAME,
                    String.format(Locale.ENGLISH, ProjectMgmtBundle.message("ohos.test.plugin.compact.notation"),
                            ConfigManager.getConfigDecctestVersion()));
        }
    }

    // 判断 buildscript 依赖中是否缺少测试框架插件
    private boolean needAddOhosTestDependency(@NotNull OhosModelFacade ohosModelFacade) {
        Objects.requireNonNull(ohosModelFacade, "ohosModelFacade should not be null");
        // Substring match on each dependency's PSI text, so any buildscript entry whose text
        // contains "decctest" counts as present. Entries without a PSI element are ignored. An
        // empty dependency list returns true.
        return ohosModelFacade.getBuildscriptDependency().all().stream()
                .map(DependencyModel::getPsiElement)
                .filter(Objects::nonNull)
                .map(PsiElement::getText)
                .noneMatch(pluginName -> pluginName.contains(OHOS_TEST_PLUGIN_NAME));
    }

    private String getAfterChangeSdkVersion(String originalVersion) {
        // Null maps to "", which callers treat as no change.
        if (originalVersion == null) {
            return "";
        }
        try {
            int original = Integer.parseInt(originalVersion);
            int newSdkVersion = getAfterChangeSdkVersion(original);
            // For example "4" gives "5", "5" gives the sentinel and so "", and "abc" falls to the
            // catch and gives "5".
            return newSdkVersion == NO_UPDATE_REQUIRED ? "" : String.valueOf(newSdkVersion);
        } catch (NumberFormatException formatException) {
            return String.valueOf(5);
        }
    }

    private int getAfterChangeSdkVersion(int originalVersion) {
        // Moves one step at a time inside the valid range: 3 becomes 4, and only a later run takes
        // it to 5. Out-of-range values jump straight to 5, so 2 or 9 both give 5, while 5 gives
        // NO_UPDATE_REQUIRED.
        if (originalVersion > 5
                || originalVersion < MIN_SDK_VERSION) {
            // invalid compatible version, default to latest version
            return 5;
        } else if (originalVersion == 5) {
            // no update required.
            return NO_UPDATE_REQUIRED;
        } else {
            // just add 1 on branch.
            return originalVersion + 1;
        }
    }

    private static final Logger LOG = Logger.getInstance(ProjectCompatibleUpdater.class);

    /**
     * The exact number of parts a module path must split into on ":" to be accepted.
     */
    private static final int VALID_MODULE_LENGTH = 2;

    private List<String> getModuleName() {
        List<String> moduleNameList = new ArrayList<>();
        GradleSettingsModel gradleSettingsModel = projectBuildModel.getProjectSettingsModel();
        if (gradleSettingsModel == null) {
            LOG.warn("project gradle setting is null");
            return moduleNameList;
        }
        for (String modulePaths : gradleSettingsModel.modulePaths()) {
            // For example ":entry" splits to ["", "entry"] and yields "entry". "entry" splits to
            // one part, ":a:b" to three parts and "a:" to one part (trailing empties are dropped),
            // so all three are skipped.
            String[] modulePath = modulePaths.split(":");
            if (modulePath.length != VALID_MODULE_LENGTH) {
                continue;
            }
            moduleNameList.add(modulePath[1]);
        }
        return moduleNameList;
    }

    private OhosModelFacade getProjectOhosModelFacade() {
        // Null here makes both update paths return early without touching files.
        if (projectBuildModel == null) {
            return null;
        }

        return OhosModelFacade.get(projectBuildModel.getGradleBuildModelProxy());
    }

    private OhosModelFacade getModuleOhosModelFacade(@NotNull String modulePath) {
        if (projectBuildModel == null) {
            return null;
        }

        // The module is looked up by its directory, which updateModuleInfo builds as the project
        // base path plus the module name.
        return OhosModelFacade.get(projectBuildModel
                .getModuleGradleBuildModelProxy(Paths.get(modulePath).toFile()));
    }
}
