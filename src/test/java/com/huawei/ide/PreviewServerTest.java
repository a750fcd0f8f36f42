package com.huawei.ide;

import static org.junit.Assert.assertTrue;

import com.huawei.harmony.HarmonyProjectFixture;
import com.huawei.ide.preview.PreviewerForm;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Previewer on a layout, against the preview-server stand-in of the IDE's plugin folder (IDE home `stubs`) and a
 * previewer engine installed in the SDK: the code starts the server, its websocket client follows the engine's launch,
 * and its inspector hands the server the layout's component tree, which the server's log shows; a save of the layout
 * builds the preview again.
 */
public class PreviewServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final String home = System.getProperty("idea.home.path");

    private HarmonyProjectFixture fixture;

    @After
    public void tearDown() {
        if (fixture != null) {
            // Closing the project tells the server to exit; what still runs then is ended.
            PreviewerForm form = PreviewerForm.getInstance(fixture.project);
            ProjectManager.getInstance().closeProject(fixture.project);
            form.killAllProcess();
        }
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", null);
        if (home == null) {
            System.clearProperty("idea.home.path");
        } else {
            System.setProperty("idea.home.path", home);
        }
    }

    @Test
    public void previewingALayoutStartsTheServerAndTheInspectorSendsItTheComponentTree() throws Exception {
        openSyncedProject();
        fixture.write("entry/src/main/resources/base/layout/ability_main.xml",
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<DirectionalLayout xmlns:ohos=\"http://schemas.huawei.com/res/ohos\" ohos:width=\"match_parent\">\n"
            + "    <Text ohos:text=\"Hello\"/>\n    <Button ohos:text=\"OK\"/>\n</DirectionalLayout>\n");
        // The project's build, as the previewer runs it: it leaves the flag of a finished preview build.
        fixture.write("gradlew", "#!/bin/sh\nmkdir -p entry/build/intermediates/javac/debug\n"
            + "touch entry/build/intermediates/javac/debug/preview.flag\necho built >> builds.txt\n");
        Files.setPosixFilePermissions(fixture.dir.resolve("gradlew"), PosixFilePermissions.fromString("rwxr-xr-x"));

        VirtualFile layout = LocalFileSystem.getInstance().refreshAndFindFileByPath(
            fixture.dir.resolve("entry/src/main/resources/base/layout/ability_main.xml").toString());
        FileEditorManager.getInstance(fixture.project).openFile(layout, true);
        IdeFixture.drainUiThread();
        ToolWindow previewer = ToolWindowManager.getInstance(fixture.project).getToolWindow("Previewer");
        previewer.show(null);
        waitFor(() -> IdeFixture.previewerLog(fixture.project).contains("preview of ability_main on phone"));

        AnAction inspector = Arrays.stream(((DefaultActionGroup) previewer.getTitleActions().get(0))
            .getChildActionsOrStubs()).filter(action -> "Inspector".equals(action.getTemplatePresentation().getText()))
            .findFirst().get();
        AnActionEvent event = AnActionEvent.createFromAnAction(inspector, null, "Previewer",
            dataId -> CommonDataKeys.PROJECT.getName().equals(dataId) ? fixture.project : null);
        waitFor(() -> {
            inspector.update(event);
            return event.getPresentation().isEnabled();
        });
        inspector.actionPerformed(event);

        waitFor(() -> IdeFixture.previewerLog(fixture.project)
            .contains("component tree of ability_main: DirectionalLayout[Text, Button]"));

        // Saving the previewed layout builds the preview again.
        Path builds = fixture.dir.resolve("builds.txt");
        long before = Files.readAllLines(builds).size();
        Document document = FileDocumentManager.getInstance().getDocument(layout);
        ApplicationManager.getApplication().runWriteAction(() -> document.insertString(document.getTextLength(), "\n"));
        FileDocumentManager.getInstance().saveDocument(document);
        waitFor(() -> {
            try {
                return Files.readAllLines(builds).size() > before;
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void previewingAJsPageRunsItsBuildOffTheUiThreadUpToTheSdksWebpack() throws Exception {
        Path sdk = openSyncedProject();
        // The SDK's js component as an install leaves it, without its ace-loader's node modules.
        Path js = Files.createDirectories(sdk.resolve("js/3.0.0.0/build-tools/ace-loader")).getParent().getParent();
        Files.write(js.resolve("uni-package.json"), ("{\"path\":\"js\",\"displayName\":\"JS\",\"version\":\"3.0.0.0\","
            + "\"apiVersion\":5,\"meta\":{\"metaVersion\":\"3.0.0\"}}").getBytes("UTF-8"));
        fixture.write("entry/src/main/config.json", "{\"app\": {\"bundleName\": \"com.example.demo\"}, \"module\": "
            + "{\"deviceType\": [\"phone\"], \"js\": [{\"name\": \"default\", \"pages\": [\"pages/index/index\"]}]}}\n");
        fixture.write("entry/src/main/js/default/pages/index/index.js", "export default { data: { title: 'Hi' } }\n");
        // The project's build, as the previewer runs it: it leaves the page's manifest.
        fixture.write("gradlew", "#!/bin/sh\nmkdir -p entry/build/intermediates/res/debug/jsManifest/default\n"
            + "echo '{}' > entry/build/intermediates/res/debug/jsManifest/default/manifest.json\n");
        Files.setPosixFilePermissions(fixture.dir.resolve("gradlew"), PosixFilePermissions.fromString("rwxr-xr-x"));
        FileEditorManager.getInstance(fixture.project)
            .openFile(LocalFileSystem.getInstance().refreshAndFindFileByPath(
                fixture.dir.resolve("entry/src/main/js/default/pages/index/index.js").toString()), true);
        IdeFixture.drainUiThread();

        // Shown by a click, on the UI thread, which stays free while the page is built.
        ToolWindow previewer = ToolWindowManager.getInstance(fixture.project).getToolWindow("Previewer");
        SwingUtilities.invokeLater(() -> previewer.show(null));
        CompletableFuture<Void> uiFree = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> uiFree.complete(null));
        uiFree.get(30, TimeUnit.SECONDS);
        waitFor(() -> IdeFixture.previewerLog(fixture.project).contains("ace-loader/node_modules/webpack"));
    }

    /** A synced project with node as its nodejs.dir, and an SDK with the previewer engine installed: the SDK folder. */
    private Path openSyncedProject() throws Exception {
        System.setProperty("idea.home.path", Paths.get("stubs").toAbsolutePath().toString());
        // The SDK's previewer engine as an install leaves it: its folder with its uni-package.json, nothing to run.
        Path engine = Files.createDirectories(folder.getRoot().toPath().resolve("sdk/previewer/3.0.0.0"));
        Files.write(engine.resolve("uni-package.json"), ("{\"path\":\"previewer\",\"displayName\":\"Previewer\","
            + "\"version\":\"3.0.0.0\",\"apiVersion\":5,\"meta\":{\"metaVersion\":\"3.0.0\"}}").getBytes("UTF-8"));
        String nodeDir = Arrays.stream(System.getenv("PATH").split(File.pathSeparator))
            .filter(dir -> new File(dir, "node").canExecute()).findFirst().orElse("");
        Path project = folder.newFolder("project").toPath();
        Files.write(project.resolve("local.properties"), ("nodejs.dir=" + nodeDir + "\n").getBytes("UTF-8"));
        fixture = new HarmonyProjectFixture(project);
        fixture.sync();
        // Set once the IDE has started, which puts its default SDK location where none is set.
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", engine.getParent().getParent().toString());
        return engine.getParent().getParent();
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            IdeFixture.drainUiThread();
            Thread.sleep(100);
        }
        assertTrue(IdeFixture.previewerLog(fixture.project), condition.getAsBoolean());
    }
}
