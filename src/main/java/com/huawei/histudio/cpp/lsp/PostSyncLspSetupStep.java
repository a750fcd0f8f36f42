/*
 * Runs after each Gradle sync for a module and, when the project looks native, builds a compile
 * database for that module and registers a VFS listener. The check runs on the calling thread
 * inside setUpModule, while the real work runs later in a background task through postGradleSync.
 * A project counts as native when this module is an Android app and some module in the project has
 * NDK models, or when the native.dir path from local.properties exists on disk.
 */
package com.huawei.histudio.cpp.lsp;

import com.android.tools.idea.gradle.project.model.AndroidModuleModel;
import com.android.tools.idea.gradle.project.model.NdkModuleModel;
import com.android.tools.idea.gradle.project.sync.setup.post.ModuleSetupStep;
import com.android.tools.idea.gradle.util.LocalProperties;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PostSyncLspSetupStep extends ModuleSetupStep {
    private static final Logger LOG = Logger.getInstance(PostSyncLspSetupStep.class);

    @Override
    public void setUpModule(@NotNull Module module, @Nullable ProgressIndicator progressIndicator) {
        AndroidFacet androidFacet = AndroidFacet.getInstance(module);
        Project project = module.getProject();
        // Since && binds tighter than ||, this reads (app and NDK) or native dir, so a non-app
        // module still proceeds when native.dir exists.
        if (!(isAndroidAppProject(androidFacet) && isAndroidNativeProject(project) || isHarmonyNativeProject(project))) {
            return;
        }
        // The task is queued and setUpModule returns without waiting, so the compile database may
        // not exist yet when sync setup finishes.
        ProgressManager.getInstance().run(new Task.Backgroundable(module.getProject(), "create compile database") {
            @Override
            public void run(@NotNull ProgressIndicator progressIndicator) {
                // The elapsed time logged below covers both the compile-database build and the
                // listener registration.
                long current = System.currentTimeMillis();
                postGradleSync(module);
                LOG.info(String.format(Locale.ROOT, "take %dms to postGradleSync in " + module.getName(),
                        System.currentTimeMillis() - current));
            }
        });
    }

    private boolean isGlobalModule(@NotNull String moduleName, @NotNull String projectName) {
        return moduleName.equals(projectName);
    }

    private boolean isHarmonyNativeProject(Project project) {
        String nativeDir = getNativeDir(project);
        return Paths.get(nativeDir).toFile().exists();
    }

    private boolean isAndroidAppProject(AndroidFacet androidFacet) {
        return androidFacet != null && androidFacet.getConfiguration().isAppProject();
    }

    private boolean isAndroidNativeProject(Project project) {
        // Scans every module in the project, not just the one being set up, so one NDK module
        // makes any app module qualify.
        return Arrays.stream(ModuleManager.getInstance(project).getModules())
                .anyMatch(module -> AndroidModuleModel.get(module) != null && NdkModuleModel.get(module) != null);
    }

    private void postGradleSync(Module module) {
        // The task runs after setUpModule has returned, so the module may have been disposed in
        // the meantime; this check skips the work in that case.
        if (module.isDisposed()) {
            LOG.info(String.format(Locale.ROOT, "module %s is disposed, do not create compile_commands.json file", module.getName()));
            return;
        }
        DevEcoStudioCompileCommandJsonSingleton.getInstance(module.getProject()).createCompileDatabase(module);
        CppVFSListenerRegisterSingleton.registerVFSListener();
    }

    @NotNull
    public static String getNativeDir(Project project) {
        String nativeDir = "";
        // A failure to read local.properties is logged as an error and falls through to the empty
        // default.
        try {
            LocalProperties localProperties = new LocalProperties(project);
            nativeDir = localProperties.getProperty("native.dir");
        } catch (IOException e) {
            LOG.error("Can't find native.dir in local.properties file");
        }
        // A missing native.dir key comes back as null and is turned into an empty string, so
        // callers never get null.
        return nativeDir == null ? "" : nativeDir;
    }
}
