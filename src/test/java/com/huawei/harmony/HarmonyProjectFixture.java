package com.huawei.harmony;

import com.android.tools.idea.gradle.project.sync.setup.post.ModuleSetupStep;
import com.android.tools.idea.gradle.project.sync.setup.post.ProjectSetupStep;
import com.huawei.harmony.project.common.HarmonyProjectKeys;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.intellij.ide.plugins.PluginDescriptorLoader;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.externalSystem.service.project.manage.AbstractProjectDataService;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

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
     * What a Gradle sync hands on: the module's model goes through the registered data services, the models are
     * committed, then the registered post-sync steps run.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public HarmonyModuleModel sync() {
        HarmonyModuleModel model = HarmonyModuleModel.create("entry", dir.resolve("entry").toFile(),
            GradleModels.entryProject(dir.resolve("entry").toFile()));
        IdeModifiableModelsProvider provider = new IdeModifiableModelsProvider(project);
        for (AbstractProjectDataService service : AbstractProjectDataService.EP_NAME.getExtensions()) {
            if (HarmonyProjectKeys.HARMONY_MODULE_MODEL.equals(service.getTargetDataKey())) {
                service.importData(Collections.singletonList(
                    new DataNode<>(HarmonyProjectKeys.HARMONY_MODULE_MODEL, model, null)), null, project, provider);
            }
        }
        provider.commit();
        for (ModuleSetupStep step : ModuleSetupStep.EXTENSION_POINT_NAME.getExtensions()) {
            step.setUpModule(module(), new EmptyProgressIndicator());
        }
        for (ProjectSetupStep step : ProjectSetupStep.EXTENSION_POINT_NAME.getExtensions()) {
            step.setUpProject(project);
        }
        return model;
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
