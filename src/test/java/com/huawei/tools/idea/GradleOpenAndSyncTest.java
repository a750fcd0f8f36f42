/*
 * Opens HarmonyOS Gradle projects in an IDE prepared by ToolsFixture and checks what the open
 * processor, the startup activities, the Gradle sync, the SDK change messages and the module
 * listeners do to the project and its files. Each test gets a new project in the rule's temporary
 * folder, and tearDown closes whichever project the test ends with. Tests that must watch the
 * opening close that project first and reopen the same folder. Tests that change JVM system
 * properties put them back in finally blocks.
 */
package com.huawei.tools.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.sdkmanager.ui.message.JavaChangeNotifier;
import com.huawei.deveco.sdkmanager.ui.message.SdkChangeNotifier;
import com.huawei.tools.idea.facet.HarmonyFacet;
import com.huawei.tools.idea.gradle.parser.LocalProperties;
import com.huawei.tools.idea.gradle.project.OhosGradleProjectOpenProcessor;
import com.huawei.tools.idea.sdk.HarmonySdkType;
import com.intellij.ProjectTopics;
import com.intellij.execution.RunManager;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.projectImport.ProjectOpenProcessor;

import org.jetbrains.plugins.gradle.service.project.open.GradleProjectOpenProcessor;
import org.jetbrains.plugins.gradle.settings.GradleSettings;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

/**
 * Opening a HarmonyOS Gradle folder, what the startup activities, the sync data and the SDK
 * messages do to it.
 */
public class GradleOpenAndSyncTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Project project;

    private Path root;

    @Before
    public void setUp() throws Exception {
        ToolsFixture.setUp(folder.getRoot().toPath());
        project = ToolsFixture.newProject();
        // root is the project's base path; every test resolves its files against it.
        root = Path.of(project.getBasePath());
    }

    @After
    public void tearDown() {
        // Tests that reopen the folder assign the new project to this field, so this closes the
        // one the test ended with.
        ProjectManager.getInstance().closeProject(project);
    }

    @Test(timeout = 30000)
    public void devEcoStudioOpensAGradleFolderAndLinksIt() {
        // The fixture's project is closed so the processor below opens the folder afresh.
        ProjectManager.getInstance().closeProject(project);
        // The test expects automatic external-system import to be switched off in the registry.
        assertTrue(Registry.get("external.system.auto.import.disabled").asBoolean());
        OhosGradleProjectOpenProcessor processor = null;
        // Walks every registered open processor: none may be the stock Gradle one, and the ternary
        // keeps the last one of the HarmonyOS type.
        for (ProjectOpenProcessor each : ProjectOpenProcessor.EXTENSION_POINT_NAME.getExtensionList()) {
            assertFalse("the stock Gradle opener is gone", each instanceof GradleProjectOpenProcessor);
            processor = each instanceof OhosGradleProjectOpenProcessor ? (OhosGradleProjectOpenProcessor) each : processor;
        }
        VirtualFile dir = LocalFileSystem.getInstance().refreshAndFindFileByPath(root.toString());
        // The platform prefix is saved because the processor accepts the folder only under one
        // prefix value; the finally block puts back the old value, or "idea" when none was set.
        String prefix = System.getProperty("idea.platform.prefix");
        try {
            assertFalse("only in DevEco Studio", processor.canOpenProject(dir));
            System.setProperty("idea.platform.prefix", "DevEcoStudio");
            assertTrue(processor.canOpenProject(dir));
        } finally {
            System.setProperty("idea.platform.prefix", prefix == null ? "idea" : prefix);
        }
        // Opening through the processor must link the folder as a Gradle project whose path is the
        // root.
        project = processor.doOpenProject(dir, null, false);
        assertEquals(root.toString(), GradleSettings.getInstance(project).getLinkedProjectsSettings().iterator().next()
            .getExternalProjectPath());
    }

    @Test(timeout = 30000)
    public void startupLinksAGradleFolderOpenedAsIs() {
        ProjectManager.getInstance().closeProject(project);
        // Opening runs the startup activities, as the host does: the folder is not linked when it opens.
        List<Boolean> linkedWhenOpened = new ArrayList<>();
        // The listener adds one entry for each opened project. It is removed right after the open,
        // so the list holds only this open's result.
        ProjectManagerListener listener = new ProjectManagerListener() {
            @Override
            public void projectOpened(Project opened) {
                linkedWhenOpened.add(!GradleSettings.getInstance(opened).getLinkedProjectsSettings().isEmpty());
            }
        };
        ProjectManager.getInstance().addProjectManagerListener(listener);
        project = ProjectManager.getInstance().openProject(root);
        ProjectManager.getInstance().removeProjectManagerListener(listener);
        assertEquals(List.of(false), linkedWhenOpened);
        // The link exists once openProject returns, and the first linked settings point at the
        // root.
        assertEquals(root.toString(), GradleSettings.getInstance(project).getLinkedProjectsSettings().iterator().next()
            .getExternalProjectPath());
        // and synced: its module is imported.
        assertNotNull(HarmonyFacet.getInstance(ModuleManager.getInstance(project).findModuleByName("entry")));
    }

    @Test(timeout = 30000)
    public void startupWritesLocalPropertiesAndKeepsTheIdeVersion() throws Exception {
        // local.properties is already written when setUp returns; its SDK and Node.js entries
        // point at the sdk and nodejs folders in the temporary folder.
        String local = Files.readString(root.resolve("local.properties"));
        assertTrue(local, local.contains("hwsdk.dir=" + folder.getRoot().toPath().resolve("sdk")));
        assertTrue(local, local.contains("nodejs.dir=" + folder.getRoot().toPath().resolve("nodejs")));
        // The IDE's full version is stored for the project under project.ide.version.
        assertEquals(ApplicationInfo.getInstance().getFullVersion(),
            PropertiesComponent.getInstance(project).getValue("project.ide.version"));
        assertTrue(project.isOpen());
    }

    @Test
    public void aRelativeSdkPathNamesTheFolderInTheProject() throws Exception {
        Files.createDirectories(root.resolve("sdk"));
        Files.writeString(root.resolve("local.properties"), "hwsdk.dir=sdk\n");
        // A relative hwsdk.dir is resolved against the project root, so "sdk" gives root/sdk,
        // which was created first.
        assertEquals(root.resolve("sdk").toFile(), new LocalProperties(root.toFile()).getSdkProperties());
    }

    @Test(timeout = 30000)
    public void startupFillsInTheBundledNodeJsAndNpmWhenNoneIsSet() throws Exception {
        ProjectManager.getInstance().closeProject(project);
        // An IDE home whose tools/nodejs/bin holds node and npm files; idea.home.path points at it
        // while the project opens.
        Path ideHome = folder.getRoot().toPath().resolve("home");
        Path bin = Files.createDirectories(ideHome.resolve("tools/nodejs/bin"));
        Files.createFile(bin.resolve("node"));
        Files.createFile(bin.resolve("npm"));
        // Clears the application-wide Node.js path and drops nodejs.dir from local.properties, so
        // no Node.js location is set before the open.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", "");
        Path localFile = root.resolve("local.properties");
        Files.write(localFile, Files.readAllLines(localFile).stream().filter(line -> !line.startsWith("nodejs.dir"))
            .collect(Collectors.toList()));
        String home = System.getProperty("idea.home.path");
        System.setProperty("idea.home.path", ideHome.toString());
        try {
            project = ProjectManager.getInstance().openProject(root);
            // An empty task run with invokeAndWait returns only after the event-thread work queued
            // before it has run.
            SwingUtilities.invokeAndWait(() -> { });
        } finally {
            // Restores the IDE home exactly, clearing it when it was unset before.
            if (home == null) {
                System.clearProperty("idea.home.path");
            } else {
                System.setProperty("idea.home.path", home);
            }
        }
        String local = Files.readString(localFile);
        // nodejs.dir and npm.dir both get the same bin folder.
        assertTrue(local, local.contains("nodejs.dir=" + bin));
        assertTrue(local, local.contains("npm.dir=" + bin));
    }

    @Test(timeout = 30000)
    public void theSyncImportsTheModules() throws Exception {
        ToolsFixture.sync(project);
        Module entry = ModuleManager.getInstance(project).findModuleByName("entry");
        // The first facet stores the module's Gradle path, ":entry", and the second facet type
        // with the same simple name keeps the selected build variant, "debug"; a run configuration
        // named after the module must also exist.
        assertEquals(":entry", HarmonyFacet.getInstance(entry).getConfiguration().getState().getGradleProjectPath());
        assertEquals("debug", com.huawei.harmony.project.model.facet.HarmonyFacet.getInstance(entry)
            .getFacetProperties().SELECTED_BUILD_VARIANT);
        assertNotNull(RunManager.getInstance(project).findConfigurationByName("entry"));
    }

    @Test(timeout = 30000)
    public void sdkMessagesReachTheSdkTableAndTheProjects() throws Exception {
        Path sdk = folder.getRoot().toPath().resolve("sdk");
        Path java = Files.createDirectories(sdk.resolve("java/3.0.0.0"));
        Files.writeString(java.resolve("uni-package.json"), "{\"path\":\"java\",\"displayName\":\"Java\","
            + "\"version\":\"3.0.0.0\",\"apiVersion\":7,\"meta\":{\"metaVersion\":\"3.0.0\"}}");
        assertTrue(JavaChangeNotifier.sendInstallMessage(sdk.toString()));
        // Lets the event-thread work posted before this point run before the SDK table is read.
        SwingUtilities.invokeAndWait(() -> { });
        Sdk harmonySdk = ProjectJdkTable.getInstance().findJdk("SDK(API Version 7)");
        assertTrue(harmonySdk.getSdkType() instanceof HarmonySdkType);

        // createDirectories returns sdk2/toolchains, and getParent gives sdk2, the folder sent as
        // the new SDK location.
        Path otherSdk = Files.createDirectories(folder.getRoot().toPath().resolve("sdk2/toolchains")).getParent();
        SdkChangeNotifier.sendChangeMessage(otherSdk.toString());
        // The change message must rewrite hwsdk.dir in this project's local.properties.
        assertTrue(Files.readString(root.resolve("local.properties")).contains("hwsdk.dir=" + otherSdk));
    }

    @Test(timeout = 30000)
    public void removedModulesLoseTheirEntryCardsAndTheEditorFileIsSelected() throws Exception {
        Path cards = Files.createDirectories(root.resolve("entrycard/entry"));
        Module entry = ModuleManager.getInstance(project).findModuleByName("entry");
        // Publishes moduleRemoved straight on the project's message bus, without removing the
        // module from the manager; the listener must delete entrycard/entry.
        project.getMessageBus().syncPublisher(ProjectTopics.MODULES).moduleRemoved(project, entry);
        assertFalse(Files.exists(cards));

        // After a sync, the project view must select the file open and focused in the editor.
        VirtualFile config = LocalFileSystem.getInstance().refreshAndFindFileByPath(root + "/entry/src/main/config.json");
        FileEditorManager.getInstance(project).openFile(config, true);
        ToolsFixture.sync(project);
        assertEquals(config, ProjectView.getInstance(project).getSelectedFile());
    }

    @Test(timeout = 30000)
    public void aRenamedModuleKeepsConfigJsonAndItsEntryCards() throws Exception {
        Files.createDirectories(root.resolve("entrycard/entry"));
        // The host renames the module and its folder, then tells the project's module listeners.
        Files.move(root.resolve("entry"), root.resolve("phone"));
        // A module object for the new name, with its .iml under the moved folder; the rename
        // callback maps it back to its old name, "entry".
        Module phone = new ModuleImpl("phone", root.resolve("phone/phone.iml"), project);
        project.getMessageBus().syncPublisher(ProjectTopics.MODULES)
            .modulesRenamed(project, Collections.singletonList(phone), module -> "entry");

        // config.json's module.distro.moduleName must hold the new name, and a card folder named
        // after the new module must exist.
        assertEquals("phone", JSON.parseObject(Files.readString(root.resolve("phone/src/main/config.json")))
            .getJSONObject("module").getJSONObject("distro").getString("moduleName"));
        assertTrue(Files.isDirectory(root.resolve("entrycard/phone")));
    }

    @Test(timeout = 30000)
    public void everyRenamedModuleTakesItsEntryCards() throws Exception {
        Files.createDirectories(root.resolve("entrycard/a"));
        Files.createDirectories(root.resolve("entrycard/b"));
        List<Module> renamed = List.of(new ModuleImpl("a2", root.resolve("a2/a2.iml"), project),
            new ModuleImpl("b2", root.resolve("b2/b2.iml"), project));
        // Two modules are renamed in one event. The old-name function returns the first letter, so
        // a2 maps back to a and b2 to b, and each card folder must follow its own module.
        project.getMessageBus().syncPublisher(ProjectTopics.MODULES)
            .modulesRenamed(project, renamed, module -> module.getName().substring(0, 1));

        assertTrue(Files.isDirectory(root.resolve("entrycard/a2")));
        assertTrue(Files.isDirectory(root.resolve("entrycard/b2")));
    }
}
