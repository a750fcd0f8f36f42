/*
 * Runs the plug-in's project-view and project-level actions against a fresh project's entry
 * module: the actions registered under the host's ids, deleting a page, changing the device type,
 * the module info handed to the editor, importing a folder that holds .vscode, the feedback link,
 * the compatibility dialog and the project-structure dialog. setUp opens the project, finds the
 * entry module and the path of its config.json. tearDown closes whatever the project field holds,
 * so a test that reopens the project assigns the new one to the field. Dialogs are answered
 * through UiInterceptors, and Swing work is awaited with invokeAndWait.
 */
package com.huawei.tools.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.huawei.ace.lsp.imp.LspModuleConfiguration;
import com.huawei.deveco.common.GrsStandIn;
import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.tools.idea.actions.HarmonyDeleteAction;
import com.huawei.tools.idea.actions.ImportProjectAction;
import com.huawei.tools.idea.actions.ModifyDeviceTypeAction;
import com.huawei.tools.idea.actions.ProjectStructureAction;
import com.huawei.tools.idea.actions.SubmitFeedbackAction;
import com.huawei.tools.idea.gradle.project.sync.setup.upgrade.ProjectCompatibleDialog;
import com.huawei.tools.idea.gradle.structure.ProjectStructureConfigurable;
import com.huawei.tools.idea.actions.ZidaneNewProjectAction;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.message.MessageToEditor;
import com.huawei.tools.idea.npw.Device;
import com.huawei.tools.idea.wizard.ModifyDeviceTypeStep;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.intellij.ide.DeleteProvider;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.UiInterceptors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.wso2.lsp4intellij.utils.FileUtils;

import servers.GrsServer;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.awt.event.MouseListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The project-view actions on the entry module of a new project, and the actions the plug-in puts
 * in the host's place.
 */
public class ProjectActionsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Project project;

    private Module module;

    private Path config;

    @Before
    public void setUp() throws Exception {
        ToolsFixture.setUp(folder.getRoot().toPath());
        project = ToolsFixture.newProject();
        module = ModuleManager.getInstance(project).findModuleByName("entry");
        config = Path.of(project.getBasePath(), "entry/src/main/config.json");
    }

    @After
    public void tearDown() {
        ProjectManager.getInstance().closeProject(project);
    }

    /**
     * Refreshes before the look-up so that files written with java.nio since the last refresh are
     * found.
     */
    private VirtualFile file(String path) {
        return LocalFileSystem.getInstance().refreshAndFindFileByPath(project.getBasePath() + "/" + path);
    }

    @Test
    public void theHarmonyActionsStandInTheHostsPlace() {
        ActionManager manager = ActionManager.getInstance();
        assertTrue(manager.getAction("NewProject") instanceof ZidaneNewProjectAction);
        // The plug-in's action replaces the host's under the id "$Delete".
        assertTrue(manager.getAction("$Delete") instanceof HarmonyDeleteAction);
    }

    @Test(timeout = 30000)
    public void deletingAPageDropsItFromConfigJson() throws Exception {
        VirtualFile page = file("entry/src/main/js/default/pages/index");
        // config.json is open in an editor: its document follows the write.
        Document document = FileDocumentManager.getInstance().getDocument(file("entry/src/main/config.json"));
        // Selects the page folder in the project view, so the delete runs on a real selection.
        ProjectView.getInstance(project).select(PsiManager.getInstance(project).findDirectory(page), page, false);
        // The provider only removes the folder from disk; the config.json change checked below has
        // to come from HarmonyDeleteAction itself.
        DeleteProvider provider = context -> FileUtil.delete(new java.io.File(page.getPath()));
        AnActionEvent event = ToolsFixture.event(new HarmonyDeleteAction(), CommonDataKeys.PROJECT, project,
            LangDataKeys.MODULE, module, CommonDataKeys.VIRTUAL_FILE_ARRAY, new VirtualFile[] {page},
            PlatformDataKeys.DELETE_ELEMENT_PROVIDER, provider);
        // A new instance of the action runs with the event that was built for a different
        // instance.
        new HarmonyDeleteAction().actionPerformed(event);

        assertFalse(Files.exists(Path.of(page.getPath())));
        JSONObject js = JSON.parseObject(Files.readString(config)).getJSONObject("module").getJSONArray("js")
            .getJSONObject(0);
        // Once index is removed, the pages array is empty and fastjson renders it as "[]".
        assertEquals("[]", js.getString("pages"));
        // The document was fetched before the delete, so this checks that the open editor's text
        // matches the new file on disk.
        assertEquals(Files.readString(config), document.getText());
    }

    @Test(timeout = 30000)
    public void liteWearableModuleGetsTheWearableType() throws Exception {
        VirtualFile entry = file("entry");
        ModifyDeviceTypeAction action = new ModifyDeviceTypeAction();
        AnActionEvent phoneEvent = ToolsFixture.event(action, CommonDataKeys.PROJECT, project,
            CommonDataKeys.VIRTUAL_FILE, entry);
        action.update(phoneEvent);
        // The new project's module is not a lite wearable module, so the action stays hidden.
        assertFalse("only lite wearable modules", phoneEvent.getPresentation().isVisible());

        // Sets deviceType to liteWearable alone and writes it back to the file before the next
        // update.
        ConfigJsonManager.INSTANCE.updateJson(config.toFile(),
            json -> json.modifyDeviceType(Collections.singletonList("liteWearable")));
        AnActionEvent liteEvent = ToolsFixture.event(action, CommonDataKeys.PROJECT, project,
            CommonDataKeys.VIRTUAL_FILE, entry);
        action.update(liteEvent);
        assertTrue(liteEvent.getPresentation().isVisible());

        ModelWizard wizard = new ModelWizard.Builder()
            .addStep(new ModifyDeviceTypeStep("Choose device type", entry, module)).build();
        // Simulates a single click by sending MOUSE_CLICKED to every mouse listener of the device
        // named "Wearable"; the other devices are not clicked.
        for (Device device : ToolsFixture.findAll(wizard.getContentPanel(), Device.class)) {
            if ("Wearable".equals(device.getName())) {
                for (MouseListener listener : device.getMouseListeners()) {
                    listener.mouseClicked(new MouseEvent(device, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                }
            }
        }
        ToolsFixture.finish(wizard);
        // liteWearable stays first and the chosen wearable is appended after it.
        assertEquals("[\"liteWearable\",\"wearable\"]",
            JSON.parseObject(Files.readString(config)).getJSONObject("module").getString("deviceType"));
    }

    @Test(timeout = 30000)
    public void theEditorIsGivenTheNewestJsSdkOfTheCompileVersion() throws Exception {
        Path js = folder.getRoot().toPath().resolve("sdk/js");
        Files.createDirectories(js.resolve("5.0.0.9/api/common"));
        Files.createDirectories(js.resolve("5.0.0.10/api/common"));
        // An IDE home whose ACE server folder holds no server: the editor takes the modules and starts nothing.
        String home = System.getProperty("idea.home.path");
        // newFolder creates home/ace-server, and its parent, home, becomes the IDE home. The old
        // value is restored in finally, or the property is cleared if it was unset, so later tests
        // see the original.
        System.setProperty("idea.home.path", folder.newFolder("home", "ace-server").getParent());
        try {
            MessageToEditor.sendMessage(project);
            // An empty task run with invokeAndWait lets events queued so far finish before the
            // module info is read.
            SwingUtilities.invokeAndWait(() -> { });
        } finally {
            if (home == null) {
                System.clearProperty("idea.home.path");
            } else {
                System.setProperty("idea.home.path", home);
            }
        }
        // Takes the first module entry that was registered for this project's URI.
        JsonObject entry = LspModuleConfiguration.getModuleInfo(FileUtils.projectToUri(project)).get(0).getAsJsonObject();
        // Both sides go through real paths, so a temporary folder reached through a symbolic link
        // still compares equal.
        assertEquals(js.resolve("5.0.0.10/api").toRealPath().toString(), entry.get("sdkJsPath").getAsString());
    }

    @Test(timeout = 30000)
    public void importTurnsAVsCodeLayoutIntoAnEntryModule() throws Exception {
        // A folder laid out with .vscode, src/main/res/drawable/icon.png and a config.json copied
        // from the new project.
        Path root = folder.newFolder("Lite").toPath();
        Files.createDirectories(root.resolve(".vscode"));
        Files.createDirectories(root.resolve("src/main/res/drawable"));
        Files.writeString(root.resolve("src/main/res/drawable/icon.png"), "png");
        Files.writeString(root.resolve("config.json"), Files.readString(config));
        // The action hands the folder the file chooser gave to this step; no chooser answers in a
        // headless run.
        Method transfer = ImportProjectAction.class.getDeclaredMethod("transferToGradleModule", VirtualFile.class);
        // transferToGradleModule is private and is called with a null receiver, so it is static
        // and needs setAccessible before the call.
        transfer.setAccessible(true);
        Project imported = (Project) transfer.invoke(null, LocalFileSystem.getInstance().refreshAndFindFileByPath(
            root.toString()));
        // The new project opens on the event queue after the transfer returns: let it finish first.
        SwingUtilities.invokeAndWait(() -> { });

        // The resource under res/drawable is moved to resources/base/media in the new entry
        // module.
        assertTrue(Files.isRegularFile(root.resolve("entry/src/main/resources/base/media/icon.png")));
        assertEquals("entry", JSON.parseObject(Files.readString(root.resolve("entry/src/main/config.json")))
            .getJSONObject("module").getJSONObject("distro").getString("moduleName"));
        assertTrue(Files.readString(root.resolve("settings.gradle")).contains("':entry'"));
        // The root build file's classpath names the hap version that ConfigManager gives.
        assertTrue(Files.readString(root.resolve("build.gradle"))
            .contains("classpath 'com.huawei.ohos:hap:" + ConfigManager.getConfigHapVersion() + "'"));
        assertEquals(root.toString(), imported.getBasePath());
        ProjectManager.getInstance().closeProject(imported);
    }

    @Test(timeout = 30000)
    public void submitFeedbackOpensTheFeedbackPage() throws Exception {
        // Polls every 50 ms until a URL for "develop" is returned; the test's 30 s timeout ends
        // the wait if none ever comes.
        GrsServer grs = GrsStandIn.start();
        // The IDE's shared URL look-up answers from its cache and refreshes in the background.
        while (GrsServiceImpl.getInstance().getUrl("com.huawei.devecostudio.global", "develop").isEmpty()) {
            Thread.sleep(50);
        }
        SubmitFeedbackAction action = new SubmitFeedbackAction();
        AnActionEvent event = ToolsFixture.event(action);
        action.update(event);
        assertTrue(event.getPresentation().isEnabledAndVisible());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output goes to an auto-flushing buffer while the action runs; the original System.out
        // comes back in finally even if the action throws.
        System.setOut(new PrintStream(printed, true));
        try {
            action.actionPerformed(event);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("open in browser: " + grs.getBaseUrl() + "/develop/help/feedback"));
    }

    @Test(timeout = 30000)
    public void theCompatibilityDialogsUpdateWritesTheLatestHapVersion() throws Exception {
        Path build = Path.of(project.getBasePath(), "build.gradle");
        String latest = Files.readString(build);
        // Replaces the configured hap version in build.gradle with an older literal and keeps the
        // original text to compare with after the update.
        Files.writeString(build, latest.replace(ConfigManager.getConfigHapVersion(), "2.4.2.5"));
        // Opened again, the project's older hap version brings up the compatibility dialog, answered with Update.
        ProjectManager.getInstance().closeProject(project);
        // Registered before the project is reopened. get() throws if the dialog has no button
        // labelled Update.
        UiInterceptors.register(new UiInterceptors.UiInterceptor<>(ProjectCompatibleDialog.class) {
            @Override
            protected void doIntercept(ProjectCompatibleDialog dialog) {
                ToolsFixture.findAll(dialog.getRootPane(), JButton.class).stream()
                    .filter(button -> "Update".equals(button.getText())).findFirst().get().doClick();
            }
        });
        // The reopened project goes into the field, so tearDown closes this one and not the
        // project closed above.
        project = ProjectManager.getInstance().openProject(build.getParent());
        // After Update, build.gradle matches the text it had before the version was changed, and
        // no .bak copy is left beside it.
        assertEquals(latest, Files.readString(build));
        assertFalse(Files.exists(Path.of(project.getBasePath(), "build.gradle.bak")));
    }

    @Test(timeout = 30000)
    public void projectStructureShowsAndWritesTheBuildSettings() throws Exception {
        ProjectStructureAction action = new ProjectStructureAction();
        AnActionEvent event = ToolsFixture.event(action, CommonDataKeys.PROJECT, project);
        action.update(event);
        assertTrue(event.getPresentation().isEnabledAndVisible());

        ProjectStructureConfigurable structure = new ProjectStructureConfigurable(project);
        // createComponent builds the tabs and reset loads the project's values into them; the tab
        // at index 1 is Modules.
        JTabbedPane tabs = (JTabbedPane) structure.createComponent();
        structure.reset();
        assertEquals("Modules", tabs.getTitleAt(1));
        List<String> texts = new ArrayList<>();
        ToolsFixture.findAll(tabs, JTextField.class).forEach(field -> texts.add(field.getText()));
        // Text fields are read in component-tree order, so the first two are the project-level
        // values, and one of the other fields reads "5".
        assertEquals(List.of("6.3", "2.4.4.2"), texts.subList(0, 2));
        assertTrue(texts.toString(), texts.contains("5"));
        // Right after reset, with nothing edited, the configurable reports no change.
        assertFalse(structure.isModified());

        // Finds the label and then the text field in the label's own container, so the field that
        // is edited is the one beside the label.
        JLabel compileSdk = ToolsFixture.findAll(tabs.getComponentAt(1), JLabel.class).stream()
            .filter(label -> "Compile SDK Version".equals(label.getText())).findFirst().get();
        ToolsFixture.find(compileSdk.getParent(), JTextField.class).setText("6");
        // apply writes to entry/build.gradle; the newline in the expected text checks that the
        // whole value on that line is 6.
        structure.apply();
        String written = Files.readString(Path.of(project.getBasePath(), "entry/build.gradle"));
        assertTrue(written, written.contains("compileSdkVersion 6\n"));
    }

    @Test(timeout = 30000)
    public void projectStructureOpensWithoutABuildModel() throws Exception {
        // Removes the root build file before either event is tried.
        Files.delete(Path.of(project.getBasePath(), "build.gradle"));
        ProjectStructureAction action = new ProjectStructureAction();
        // With no project open (the default project, which has no folder), then for a project without a root build file.
        List<String> texts = new ArrayList<>();
        // The first event carries no project and the second carries the project whose root build
        // file is gone.
        for (AnActionEvent event : List.of(ToolsFixture.event(action),
            ToolsFixture.event(action, CommonDataKeys.PROJECT, project))) {
            action.update(event);
            assertTrue(event.getPresentation().isEnabledAndVisible());
            // The list is cleared each round, so after the loop it holds only the second dialog's
            // fields.
            texts.clear();
            // A new interceptor is registered each round; it copies the field texts and cancels
            // the dialog, so actionPerformed can return.
            UiInterceptors.register(new UiInterceptors.UiInterceptor<>(DialogWrapper.class) {
                @Override
                protected void doIntercept(DialogWrapper dialog) {
                    ToolsFixture.findAll(dialog.getRootPane(), JTextField.class).forEach(field -> texts.add(field.getText()));
                    dialog.doCancelAction();
                }
            });
            action.actionPerformed(event);
            // Each dialog had at least one text field, in both rounds.
            assertFalse(texts.isEmpty());
        }
        // The Gradle version still shows; the hap plugin field, which the root build file holds, is empty.
        assertEquals(List.of("6.3", ""), texts.subList(0, 2));
    }
}
