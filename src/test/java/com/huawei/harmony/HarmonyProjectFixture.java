package com.huawei.harmony;

import com.android.tools.idea.gradle.project.facet.gradle.GradleFacet;
import com.android.tools.idea.gradle.project.facet.gradle.GradleFacetConfiguration;
import com.android.tools.idea.gradle.project.facet.java.JavaFacet;
import com.android.tools.idea.gradle.project.facet.java.JavaFacetConfiguration;
import com.android.tools.idea.gradle.project.sync.setup.post.ModuleSetupStep;
import com.android.tools.idea.gradle.project.sync.setup.post.ProjectSetupStep;
import com.huawei.harmony.project.common.HarmonyProjectKeys;
import com.huawei.harmony.project.model.HarmonyAppProjectModel;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.intellij.ide.plugins.PluginDescriptorLoader;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.externalSystem.service.project.manage.AbstractProjectDataService;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.plugins.gradle.model.ExternalProject;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * The host's part for the run/build tests: plugin.xml loaded once, and a HarmonyOS Gradle project on disk with one
 * module "entry" opened with its services and extensions.
 */
public final class HarmonyProjectFixture {
    public static final String ROOT_BUILD_GRADLE = "buildscript {\n"
        + "    dependencies {\n"
        + "        classpath 'com.huawei.ohos:hap:2.4.4.2'\n"
        + "    }\n"
        + "}\n";

    public static final String ENTRY_BUILD_GRADLE = "apply plugin: 'com.huawei.ohos.hap'\n"
        + "ohos {\n"
        + "    compileSdkVersion 5\n"
        + "    defaultConfig {\n"
        + "        compatibleSdkVersion 4\n"
        + "    }\n"
        + "    signingConfigs {\n"
        + "        release {\n"
        + "            storeFile file('keys/release.p12')\n"
        + "            storePassword 'store'\n"
        + "            keyAlias 'release'\n"
        + "            keyPassword 'key'\n"
        + "            signAlg 'SHA256withECDSA'\n"
        + "        }\n"
        + "    }\n"
        + "}\n";

    private static PluginDescriptorLoader loader;

    public final Path dir;

    public final Project project;

    public HarmonyProjectFixture(Path dir) throws Exception {
        synchronized (HarmonyProjectFixture.class) {
            if (loader == null) {
                PluginDescriptorLoader created = new PluginDescriptorLoader((kind, name, outcome) -> { });
                created.load();
                loader = created;
            }
        }
        this.dir = dir;
        write("build.gradle", ROOT_BUILD_GRADLE);
        write("settings.gradle", "include ':entry'\n");
        write("entry/build.gradle", ENTRY_BUILD_GRADLE);
        write("entry/src/main/config.json", "{\"app\": {\"bundleName\": \"com.example.demo\"}, \"module\": "
            + "{\"package\": \"com.example.demo\", \"distro\": {\"moduleName\": \"entry\", \"moduleType\": \"entry\"},"
            + " \"abilities\": [{\"name\": \"com.example.demo.MainAbility\", \"type\": \"page\"}]}}\n");
        project = ProjectManager.getInstance().openProject(dir);
        PropertiesComponent.getInstance(project).setValue("project.ide.version",
            ApplicationInfo.getInstance().getFullVersion());
        loader.openProject(project);
    }

    /**
     * What a Gradle sync hands on: the project gets its root module, "entry" is marked as a Gradle Java module, the
     * models go through the registered data services and are committed, then the registered post-sync steps run.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public HarmonyModuleModel sync() {
        HarmonyModuleModel model = HarmonyModuleModel.create("entry", dir.resolve("entry").toFile(),
            GradleModels.entryProject(dir.resolve("entry").toFile()));
        if (ModuleManager.getInstance(project).findModuleByName(project.getName()) == null) {
            ModifiableModuleModel modules = ModuleManager.getInstance(project).getModifiableModel();
            modules.newModule(dir.resolve(project.getName() + ".iml").toString(), "JAVA_MODULE");
            modules.commit();
        }
        HarmonyAppProjectModel appModel = HarmonyAppProjectModel.create(project.getName(), dir.toFile(),
            GradleModels.model(ExternalProject.class, "getBuildDir", dir.resolve("build").toFile()));
        IdeModifiableModelsProvider provider = new IdeModifiableModelsProvider(project);
        if (GradleFacet.getInstance(module()) == null) {
            provider.getModifiableFacetModel(module()).addFacet(
                new GradleFacet(module(), "Android-Gradle", new GradleFacetConfiguration()));
            JavaFacetConfiguration java = new JavaFacetConfiguration();
            java.BUILD_FOLDER_PATH = dir.resolve("entry/build").toString();
            provider.getModifiableFacetModel(module()).addFacet(new JavaFacet(module(), "Java-Gradle", java));
        }
        for (AbstractProjectDataService service : AbstractProjectDataService.EP_NAME.getExtensionList()) {
            if (HarmonyProjectKeys.HARMONY_MODULE_MODEL.equals(service.getTargetDataKey())) {
                service.importData(Collections.singletonList(
                    new DataNode<>(HarmonyProjectKeys.HARMONY_MODULE_MODEL, model, null)), null, project, provider);
            } else if (HarmonyProjectKeys.HARMONY_APP_PROJECT_MODEL.equals(service.getTargetDataKey())) {
                service.importData(Collections.singletonList(new DataNode<>(
                    HarmonyProjectKeys.HARMONY_APP_PROJECT_MODEL, appModel, null)), null, project, provider);
            }
        }
        provider.commit();
        for (ModuleSetupStep step : ModuleSetupStep.EXTENSION_POINT_NAME.getExtensionList()) {
            step.setUpModule(module(), new EmptyProgressIndicator());
        }
        for (ProjectSetupStep step : ProjectSetupStep.EXTENSION_POINT_NAME.getExtensionList()) {
            step.setUpProject(project);
        }
        try {
            // What the steps handed to the event thread is done before the sync counts as finished.
            SwingUtilities.invokeAndWait(() -> { });
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
        return model;
    }

    /** Runs the registered action as a menu click in this project, with more data given as key, value pairs. */
    public AnActionEvent perform(String actionId, Object... data) {
        Map<String, Object> values = new HashMap<>();
        values.put(CommonDataKeys.PROJECT.getName(), project);
        for (int i = 0; i < data.length; i += 2) {
            values.put(((DataKey<?>) data[i]).getName(), data[i + 1]);
        }
        AnAction action = ActionManager.getInstance().getAction(actionId);
        AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "MainMenu", values::get);
        action.update(event);
        if (event.getPresentation().isEnabled()) {
            action.actionPerformed(event);
        }
        return event;
    }

    public Module module() {
        return ModuleManager.getInstance(project).findModuleByName("entry");
    }

    public Path write(String relative, String text) throws IOException {
        Path path = dir.resolve(relative);
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
        return path;
    }

    public VirtualFile vfile(String relative) {
        return LocalFileSystem.getInstance().refreshAndFindFileByPath(dir.resolve(relative).toString());
    }

    public void close() {
        ProjectManager.getInstance().closeProject(project);
    }
}
