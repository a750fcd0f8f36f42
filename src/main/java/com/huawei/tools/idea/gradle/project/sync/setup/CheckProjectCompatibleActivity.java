/*
 * Runs when a project opens to decide whether the project's recorded setup fits the running IDE,
 * and reacts to the result. A new project clears a shared static flag and has the current IDE
 * version recorded, with no check. For a Harmony project it reads the IDE version cached in the
 * project properties. If there is none, it decides on the hap plugin version alone. Otherwise it
 * compares the cached version with the IDE's full version, part by part. The possible outcomes are
 * a compatibility dialog (full or hap-only), recording the current IDE version, or an update check
 * when the project was last opened by a newer IDE.
 */
package com.huawei.tools.idea.gradle.project.sync.setup;

import com.huawei.common.ProjectUtil;
import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.update.impl.UpdateChecker;
import com.huawei.gradle.dsl.OhosModelFacade;
import com.huawei.gradle.dsl.ProjectBuildModelProxy;
import com.huawei.tools.idea.gradle.project.sync.setup.upgrade.CompatibleType;
import com.huawei.tools.idea.gradle.project.sync.setup.upgrade.ProjectCompatibleDialog;
import com.huawei.tools.idea.gradle.project.sync.setup.upgrade.ProjectCompatibleUpdater;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * check project compatible startup activity
 */
public class CheckProjectCompatibleActivity implements StartupActivity {
    /**
     * Latest hap plugin version.
     */
    public static final String LATEST_HAP_PLUGIN_VERSION = ConfigManager.getConfigHapVersion();

    /**
     * The key of project cache ide version.
     */
    public static final String IDE_KEY_VERSION = "project.ide.version";

    /**
     * Hap plugin versions that, for a project with no cached IDE version, lead to the full
     * compatibility dialog.
     */
    private static final Set<String> OLD_HAP_PLUGIN_VERSION_SET;

    /**
     * Cached IDE versions that, when older than the running IDE, lead to the full compatibility
     * dialog.
     */
    private static final Set<String> OLD_IDE_VERSION_SET;

    /**
     * String.split takes a regex, so the dot is escaped to split on a literal dot.
     */
    private static final String SPLIT_STRING = "\\.";

    /**
     * A cached version containing this text is always treated as older than the running IDE and
     * gets the full dialog.
     */
    private static final String BETA_3_IDE_VERSION_PRE = "DS";

    /**
     * Versions that do not split into exactly this many parts are not compared and yield 0.
     */
    private static final int COMPARE_LENGTH = 4;

    private static final Logger LOG = Logger.getInstance(CheckProjectCompatibleActivity.class);

    static {
        // Both sets are filled once in this static block and wrapped unmodifiable, so membership
        // checks see fixed contents.
        OLD_HAP_PLUGIN_VERSION_SET = Collections.unmodifiableSet(new HashSet<String>() {
            private static final long serialVersionUID = 6678257235450763594L;

            {
                // Old hap plugin version
                add("2.0.0.6");
                add("2.0.0.7");
                add("2.4.0.1");
                add("2.4.1.4");
            }
        });

        OLD_IDE_VERSION_SET = Collections.unmodifiableSet(new HashSet<String>() {
            private static final long serialVersionUID = 6678257235450763594L;

            {
                // Old ide version
                add("2.0.8.203");
                add("2.0.8.210");
                add("2.0.10.201");
                add("2.0.12.201");
                add("2.1.0.201");
            }
        });
    }

    @Override
    public void runActivity(@NotNull Project project) {
        Objects.requireNonNull(project, "project should not be null");
        // The new-project flag is static state held by ProjectCompatibleUpdater. Clearing it first
        // limits it to this one startup.
        if (ProjectCompatibleUpdater.getIsNewProject()) {
            ProjectCompatibleUpdater.setIsNewProject(false);
            ProjectCompatibleUpdater.updateProjectCacheIdeVersion(project);
            return;
        }
        detectProjectCompatible(project);
    }

    /**
     * Harmony os upgrade compatibility detection
     * 1. Check is old IDE version
     *
     * @param myProject The current opening project
     */
    public void detectProjectCompatible(@NotNull Project myProject) {
        if (!ProjectUtil.isHarmonyProject(myProject)) {
            return;
        }

        String userProjectCacheIdeVersion = getProjectCacheIdeVersion(myProject);
        // With no cached version, the hap version decides: an old version gets the full dialog,
        // and one equal to the latest gets the IDE version recorded. Any other value, including ""
        // when none is declared, gets the hap-only dialog.
        if (StringUtil.isEmpty(userProjectCacheIdeVersion)) {
            String hapVersion = getProjectHapVersion(myProject);
            if (OLD_HAP_PLUGIN_VERSION_SET.contains(hapVersion)) {
                ProjectCompatibleDialog dialog = new ProjectCompatibleDialog(myProject, CompatibleType.ALL_PROJECT_INFO);
                dialog.show();
                return;
            }
            if (LATEST_HAP_PLUGIN_VERSION.equals(hapVersion)) {
                ProjectCompatibleUpdater.updateProjectCacheIdeVersion(myProject);
                return;
            }
            ProjectCompatibleDialog dialog = new ProjectCompatibleDialog(myProject, CompatibleType.ONLY_HAP);
            dialog.show();
            return;
        }

        // Positive means the project was last opened by a newer IDE. Zero covers both equal
        // versions and a malformed version, and leads to no action.
        int compareResult = compareIdeVersion(userProjectCacheIdeVersion, ApplicationInfo.getInstance().getFullVersion());
        if (compareResult > 0) {
            // The project is ahead of this IDE, so an update check is run and its result shown
            // instead of a dialog.
            UpdateChecker.updateAndShowResult(myProject, null, false, true);
        } else if (compareResult < 0) {
            // Both conditions name cached versions that need full project changes, not just a hap
            // plugin update.
            if (OLD_IDE_VERSION_SET.contains(userProjectCacheIdeVersion)
                    || userProjectCacheIdeVersion.contains(BETA_3_IDE_VERSION_PRE)) {
                ProjectCompatibleDialog dialog = new ProjectCompatibleDialog(myProject, CompatibleType.ALL_PROJECT_INFO);
                dialog.show();
                return;
            }
            String hapVersion = getProjectHapVersion(myProject);
            // The hap plugin is already the latest, so only the cached IDE version is brought up
            // to date.
            if (LATEST_HAP_PLUGIN_VERSION.equals(hapVersion)) {
                ProjectCompatibleUpdater.updateProjectCacheIdeVersion(myProject);
                return;
            }
            ProjectCompatibleDialog dialog = new ProjectCompatibleDialog(myProject, CompatibleType.ONLY_HAP);
            dialog.show();
        }
    }

    // Get project user data cache ide version
    @Nullable
    private String getProjectCacheIdeVersion(@NotNull Project myProject) {
        return PropertiesComponent.getInstance(myProject).getValue(IDE_KEY_VERSION);
    }

    // Get hap plugin version
    private String getProjectHapVersion(@NotNull Project myProject) {
        OhosModelFacade projectOhosModelFacade = getProjectOhosModelFacade(myProject);
        // Falls back to an empty string when the build model declares no hap plugin version.
        return projectOhosModelFacade.getHapPluginVersionString().orElse("");
    }

    private OhosModelFacade getProjectOhosModelFacade(@NotNull Project myProject) {
        ProjectBuildModelProxy projectBuildModel = ProjectBuildModelProxy.getProjectBuildModelProxy(myProject);
        return OhosModelFacade.get(projectBuildModel.getGradleBuildModelProxy());
    }

    /**
     * @param userProjectCacheIdeVersion Current cache compiles ide version in user preference
     * @param currentIdeVersion          Current ide version
     * @return Compare user preference compile ide version with current ide version with eg :2.0.0.200 and 2.0.10.200
     *     0 equally
     *     negative lt
     *     positive gt
     */
    private int compareIdeVersion(@NotNull String userProjectCacheIdeVersion, @NotNull String currentIdeVersion) {
        Objects.requireNonNull(userProjectCacheIdeVersion, "userProjectCacheIdeVersion should not be null");
        Objects.requireNonNull(currentIdeVersion, "currentIdeVersion should not be null");
        // Checked before splitting, so such versions count as older whatever the running version
        // is.
        if (userProjectCacheIdeVersion.contains(BETA_3_IDE_VERSION_PRE)) {
            return -1;
        }
        String[] projectIdeVersionArray = userProjectCacheIdeVersion.split(SPLIT_STRING);
        // Example: "2.0.8" splits into 3 parts, so a warning is logged and 0 is returned, which
        // leads to no action.
        if (projectIdeVersionArray.length != COMPARE_LENGTH) {
            LOG.warn("user's cache ide version invalid");
            return 0;
        }
        String[] currentIdeVersionArray = currentIdeVersion.split(SPLIT_STRING);
        if (currentIdeVersionArray.length != COMPARE_LENGTH) {
            LOG.warn("ide version invalid");
            return 0;
        }
        for (int i = 0; i < COMPARE_LENGTH; i++) {
            int compareResult = compareVersionPart(projectIdeVersionArray[i], currentIdeVersionArray[i]);
            if (compareResult != 0) {
                return compareResult;
            }
        }
        return 0;
    }

    // Numeric parts compare by length first, so that "10" is greater than "9"
    private static int compareVersionPart(String left, String right) {
        // Equal-length digit strings compare the same lexically as numerically, for example "201"
        // before "210". Parts that are not all digits fall through to a plain string compare.
        if (left.matches("\\d+") && right.matches("\\d+") && left.length() != right.length()) {
            return left.length() - right.length();
        }
        return left.compareTo(right);
    }
}
