package com.huawei.ide;

import com.huawei.deveco.sdkmanager.SdkServerStandIn;
import com.huawei.ide.log.PreviewerLogToolWindow;
import com.huawei.tools.idea.gradle.project.sync.setup.upgrade.ProjectCompatibleUpdater;
import com.intellij.diagnostic.logging.LogConsoleBase;
import com.intellij.execution.impl.ConsoleViewImpl;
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

import javax.swing.SwingUtilities;

/**
 * The host's part for the previewer tests: plugin.xml loaded once, and a project on disk with one JS module
 * "entry" (a page, config.json, no SDK), opened with its services, components and tool windows.
 */
final class IdeFixture {
    final Path dir;

    final Project project;

    IdeFixture(Path dir) throws Exception {
        SdkServerStandIn.loadPlugin();
        this.dir = dir;
        write("build.gradle", "// project\n");
        write("settings.gradle", "include ':entry'\n");
        write("entry/build.gradle", "apply plugin: 'com.huawei.ohos.hap'\nohos {\n    compileSdkVersion 5\n}\n");
        write("entry/src/main/config.json", "{\"app\": {\"bundleName\": \"com.example.demo\"},\n"
            + " \"module\": {\"deviceType\": [\"phone\"],\n"
            + "  \"distro\": {\"moduleName\": \"entry\", \"moduleType\": \"entry\"},\n"
            + "  \"js\": [{\"name\": \"default\", \"pages\": [\"pages/index/index\"]}]}}\n");
        write("entry/src/main/js/default/pages/index/index.hml", "<div><text>Hello</text></div>\n");
        write("entry/src/main/resources/base/layout/ability_main.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<DirectionalLayout xmlns:ohos=\"http://schemas.huawei.com/res/ohos\"/>\n");
        write("entry/src/main/resources/base/graphic/background.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<shape xmlns:ohos=\"http://schemas.huawei.com/res/ohos\" ohos:shape=\"rectangle\"/>\n");
        // A new project: the upgrade check of the Gradle part only records this IDE's version.
        ProjectCompatibleUpdater.setIsNewProject(true);
        project = ProjectManager.getInstance().openProject(dir);
    }

    Module module() {
        return ModuleManager.getInstance(project).findModuleByName("entry");
    }

    void write(String relative, String text) throws IOException {
        Path path = dir.resolve(relative);
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
    }

    VirtualFile vfile(String relative) {
        return LocalFileSystem.getInstance().refreshAndFindFileByPath(dir.resolve(relative).toString());
    }

    /** What the PreviewerLog tool window's console shows. */
    String previewerLog() {
        return previewerLog(project);
    }

    static String previewerLog(Project project) {
        LogConsoleBase console = (LogConsoleBase) PreviewerLogToolWindow.getInstance(project).getContent();
        return ((ConsoleViewImpl) console.getConsole()).getText();
    }

    /** Lets the work queued on the UI thread, and what that work queues in turn, run. */
    static void drainUiThread() throws Exception {
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    void close() {
        ProjectManager.getInstance().closeProject(project);
    }
}
