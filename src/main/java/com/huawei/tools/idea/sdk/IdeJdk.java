package com.huawei.tools.idea.sdk;

import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The JDK that new projects use: the default project's JDK, else the one the IDE ships, else the one
 * the IDE runs on.
 */
public final class IdeJdk {
    private static final IdeJdk INSTANCE = new IdeJdk();

    private IdeJdk() {
    }

    @NotNull
    public static IdeJdk getInstance() {
        return INSTANCE;
    }

    @NotNull
    public static String getIdeHomePath() {
        return PathManager.getHomePath();
    }

    /**
     * The JDK's home, or null where no JDK is found.
     */
    @Nullable
    public File getJdkPath() {
        Sdk projectSdk = ProjectRootManager.getInstance(ProjectManager.getInstance().getDefaultProject()).getProjectSdk();
        if (projectSdk != null && projectSdk.getHomePath() != null) {
            return new File(projectSdk.getHomePath());
        }
        for (File candidate : new File[] {new File(getIdeHomePath(), "jbr"), new File(System.getProperty("java.home"))}) {
            if (CommonProjectUtil.checkForJdk(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Lists the JDK among the SDKs, where it is not yet, and makes it the default project's JDK. Runs
     * in a write action.
     */
    public void setJdkPath(@NotNull File jdkPath) {
        ProjectJdkTable jdkTable = ProjectJdkTable.getInstance();
        Sdk jdk = null;
        for (Sdk sdk : jdkTable.getSdksOfType(JavaSdk.getInstance())) {
            if (sdk.getHomePath() != null && FileUtil.filesEqual(new File(sdk.getHomePath()), jdkPath)) {
                jdk = sdk;
                break;
            }
        }
        if (jdk == null) {
            String name = jdkPath.getName();
            for (int i = 2; jdkTable.findJdk(name) != null; i++) {
                name = jdkPath.getName() + " (" + i + ")";
            }
            jdk = JavaSdk.getInstance().createJdk(name, jdkPath.getPath(), false);
            jdkTable.addJdk(jdk);
        }
        Project defaultProject = ProjectManager.getInstance().getDefaultProject();
        ProjectRootManager.getInstance(defaultProject).setProjectSdk(jdk);
    }
}
