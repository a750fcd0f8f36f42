/*
 * Starts a Gradle build of previewer resources for the file open in the editor, and judges the
 * outcome by whether an expected marker file appears. buildPreviewResource first works out that
 * marker path, then picks one of three builders by file type. Each builder forms a ":module:task"
 * path and wraps it in a GradleConfiguration with the project base path and a js_watch_mode
 * argument. runGradleTask turns that configuration into execution settings through buildTaskInfo
 * and hands them to RunTask, which runs the task in the background and calls the callback.
 */
package com.huawei.ide.util.gradle;

import com.huawei.common.ModuleUtil;
import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.huawei.ide.preview.WebPackManager;
import com.huawei.ide.util.PropertyUtil;
import com.huawei.tools.idea.common.path.BuildPathInfo;
import com.huawei.tools.idea.common.task.GradleTaskInfo;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.model.execution.ExternalSystemTaskExecutionSettings;
import com.intellij.openapi.externalSystem.model.execution.ExternalTaskExecutionInfo;
import com.intellij.openapi.externalSystem.service.execution.ProgressExecutionMode;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.PathUtil;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 通过Gradle任务构建预览资源
 */
public class GradleUtil {
    private static final String BUILD_JAVA_NAME = "buildDebugPreviewerResource";
    private static final String BUILD_XML_NAME = "buildDebugPreviewerResource";
    private static final String JS_BUILD_BASE_PATH = "/build/intermediates/res/debug/";
    private static final String JS_BUILD_CONTENT_PATH = "/assets/js/";
    /**
     * Appended to the base-path-plus-module-name prefix when the module has no HarmonyFacet,
     * giving the Java marker file under the javac debug output.
     */
    private static final String JAVA_BUILD_CONTENT_PATH = "/build/intermediates/javac/debug/preview.flag";

    public static void buildPreviewResource(
        @NotNull Project project,
        @NotNull Module module,
        @NotNull PsiFile currentFile,
        String fileType,
        TaskCallback taskCallback) {
        // This prefix survives only where the facet is missing; each facet branch below overwrites
        // it with a build-variant-specific path.
        String buildTagFile = project.getBasePath() + File.separator + ModuleUtil.getModuleName(module);
        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        BuildPathInfo buildPathInfo = new BuildPathInfo(module);
        if (PropertyUtil.isJsPreviewFile(module, currentFile)) {
            if (facet != null) {
                // With a facet, the JS manifest folder of the selected build variant replaces the
                // default prefix.
                buildTagFile = buildPathInfo.getJsManifest(
                    facet.getFacetProperties().SELECTED_BUILD_VARIANT);
            }
            // The JS marker is the component's manifest.json. For example, with no facet on a
            // Unix-like system, base "/p", module "entry" and component "index" give
            // "/p/entry/index/manifest.json".
            buildTagFile = buildTagFile + "/" + PropertyUtil.getJsComponentName(currentFile) + "/" + "manifest.json";
            // Unifies the mix of File.separator and "/" used above into forward slashes.
            buildTagFile = PathUtil.toSystemIndependentName(buildTagFile);
        } else {
            if (facet != null) {
                String buildVariant =
                    facet.getFacetProperties().SELECTED_BUILD_VARIANT;
                // With a facet, the Java marker is preview.flag inside the javac output folder of
                // the selected build variant.
                buildTagFile = PropertyUtil.getNormalizePath(
                    buildPathInfo.getJavacCompiledClassesFolder(buildVariant),
                    "preview.flag");
            } else {
                buildTagFile = buildTagFile + JAVA_BUILD_CONTENT_PATH;
            }
        }

        // "slice" and "ability" go to buildJava and "xml" to buildXml. Any other type falls
        // through to the JS build.
        if ("slice".equals(fileType) || "ability".equals(fileType)) {
            buildJava(project, module, buildTagFile, taskCallback);
        } else if (fileType.equals("xml")) {
            buildXml(project, module, buildTagFile, taskCallback);
        } else {
            buildJs(project, module, taskCallback, buildTagFile);
        }
    }

    private static void buildJs(
        @NotNull Project project, @NotNull Module module, TaskCallback taskCallback, String buildTagFile) {
        WebPackManager manager = WebPackManager.getInstance(project);
        // Stops the running webpack process through WebPackManager before the Gradle task is
        // queued.
        manager.killWebpack();
        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        // Without a facet the task name stays empty, so the path ends in a bare colon. For
        // example, module "entry" gives ":entry:".
        String gradleName = "";
        if (facet != null) {
            gradleName = GradleTaskInfo.getGenerateJsManifest(
                facet.getFacetProperties().SELECTED_BUILD_VARIANT);
        }
        String gradlePath = String.format(Locale.ENGLISH,
            ":%s:%s",
            ModuleUtil.getModuleName(module),
            gradleName);
        // Passing null as the system id makes GradleConfiguration fall back to its default Gradle
        // id. VM options stay null, and "-Pjs_watch_mode=true" becomes the script parameters.
        GradleConfiguration gradleConfiguration = new GradleConfiguration(
            gradlePath,
            null,
            project.getBasePath(),
            "-Pjs_watch_mode=true");
        runGradleTask(gradleConfiguration, project, buildTagFile, taskCallback);
    }

    private static void buildJava(
        @NotNull Project project,
        @NotNull Module module,
        @NotNull String buildTagFile,
        TaskCallback taskCallback) {
        if ((null != module) && (null != project)) {
            HarmonyFacet facet = HarmonyFacet.getInstance(module);
            String gradleName = "";
            if (facet != null) {
                // Java previews use the previewer-resource task for the build variant rather than
                // the JS manifest task used by buildJs.
                gradleName = GradleTaskInfo.getBuildPreviewerResource(
                    facet.getFacetProperties().SELECTED_BUILD_VARIANT);
            }
            String gradlePath = String.format(Locale.ENGLISH,
                ":%s:%s",
                ModuleUtil.getModuleName(module),
                gradleName);
            GradleConfiguration gradleConfiguration = new GradleConfiguration(
                gradlePath,
                null,
                project.getBasePath(),
                "-Pjs_watch_mode=true");
            runGradleTask(gradleConfiguration, project, buildTagFile, taskCallback);
        }
    }

    private static void buildXml(
        @NotNull Project project,
        @NotNull Module module,
        @NotNull String buildTagFile,
        TaskCallback taskCallback) {
        if ((null != module) && (null != project)) {
            HarmonyFacet facet = HarmonyFacet.getInstance(module);
            String gradleName = "";
            if (facet != null) {
                // Runs the same previewer-resource task as buildJava; only the marker path chosen
                // by the caller differs.
                gradleName = GradleTaskInfo.getBuildPreviewerResource(
                    facet.getFacetProperties().SELECTED_BUILD_VARIANT);
            }
            String gradlePath = String.format(Locale.ENGLISH,
                ":%s:%s",
                ModuleUtil.getModuleName(module),
                gradleName);
            GradleConfiguration gradleConfiguration = new GradleConfiguration(
                gradlePath,
                null,
                project.getBasePath(),
                "-Pjs_watch_mode=true");
            runGradleTask(gradleConfiguration, project, buildTagFile, taskCallback);
        }
    }

    private static void runGradleTask(
        @NotNull GradleConfiguration gradleMapleConfiguration,
        Project project,
        @NotNull String buildTagFile,
        TaskCallback taskCallback) {
        // Fails fast with a NullPointerException before any settings are built.
        Objects.requireNonNull(gradleMapleConfiguration, "gradleMapleConfiguration should not be null");
        ExternalTaskExecutionInfo taskExecutionInfo = buildTaskInfo(gradleMapleConfiguration);
        // buildTaskInfo already called getProjectSystemId, so this returns the same lazily created
        // id object.
        ProjectSystemId projectSystemId = (gradleMapleConfiguration).getProjectSystemId();
        // Always runs asynchronously in the background, without activating the tool window and
        // with no user data to copy.
        RunTask.runTask(taskExecutionInfo.getSettings(), taskExecutionInfo.getExecutorId(), project,
            projectSystemId, buildTagFile, taskCallback, ProgressExecutionMode.IN_BACKGROUND_ASYNC, false, null);
    }

    private static ExternalTaskExecutionInfo buildTaskInfo(@NotNull GradleConfiguration gradleMapleConfiguration) {
        Objects.requireNonNull(gradleMapleConfiguration, "gradleMapleConfiguration should not be null");
        ExternalSystemTaskExecutionSettings settings = new ExternalSystemTaskExecutionSettings();
        settings.setExternalProjectPath(gradleMapleConfiguration.getPath());
        // The whole task string becomes a single task name, for example ":entry:someTask", rather
        // than being split into several names.
        settings.setTaskNames(Collections.singletonList(gradleMapleConfiguration.getTasks()));
        settings.setScriptParameters(gradleMapleConfiguration.getArguments());
        settings.setVmOptions(gradleMapleConfiguration.getVmOptions());
        settings.setExternalSystemIdString(gradleMapleConfiguration.getProjectSystemId().toString());
        // "Run" is the executor id that RunTask later matches against execution events.
        return new ExternalTaskExecutionInfo(settings, "Run");
    }

}
