/*
 * Each test builds a ResFixture project in a temporary folder and closes it afterwards.
 * ConfigJsonFormService is one application service shared by every test, so its file ids and
 * servers outlive a single test. The form-service tests allocate a file id for a project's
 * config.json and then read or edit the file through that id. The banner test rewrites the file on
 * disk and watches the open editor. A once-per-class step points the node setting at the first
 * executable node on PATH, and pageServerNeedsNode clears that setting.
 */
package com.huawei.deveco.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.tools.idea.gradle.project.sync.GradleSyncListener;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.json.preview.ConfigJsonFormService;
import com.huawei.deveco.res.json.preview.ConfigJsonSplitEditorProvider;
import com.huawei.deveco.res.json.preview.StaticFileServer;
import com.huawei.deveco.res.json.preview.StaticFileServerImpl;
import com.huawei.deveco.res.json.preview.comm.protocol.DynamicDataType;
import com.huawei.deveco.res.notification.ConfigJsonChangeNotificationProvider;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotificationPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/** The visual config.json editor, its form service with its socket, the page server, the Sync banner and its Sync. */
public class ConfigJsonEditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ResFixture fixture;

    /**
     * When no PATH directory holds an executable node, the setting becomes the empty string.
     */
    @BeforeClass
    public static void findNode() {
        // The plug-in's start creates the form service, which starts the page server on the node that the setting
        // names (node's folder): the node found on PATH.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", Arrays.stream(
            System.getenv("PATH").split(File.pathSeparator)).filter(dir -> new File(dir, "node").canExecute())
            .findFirst().orElse(""));
    }

    @Before
    public void setUp() throws Exception {
        // A fresh fixture for each test, in its own temporary project folder.
        fixture = new ResFixture(folder.newFolder("project").toPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void splitEditorIsOfferedForConfigJsonOnly() {
        ConfigJsonSplitEditorProvider provider = new ConfigJsonSplitEditorProvider();
        // Only the module's config.json gets the split editor; another JSON file under resources
        // is refused.
        assertTrue(provider.accept(fixture.project, fixture.vfile("entry/src/main/config.json")));
        assertFalse(provider.accept(fixture.project, fixture.vfile("entry/src/main/resources/base/element/string.json")));
    }

    @Test
    public void formServiceRunsItsSocketAndPageServerAndHandsOutFileIds() throws Exception {
        ConfigJsonFormService service = ServiceManager.getService(ConfigJsonFormService.class);
        CountDownLatch started = new CountDownLatch(1);
        // The callback is registered before the wait, since the wait below ends only through it.
        service.onInitialized(started::countDown);
        // The page server is disposed in the finally block whether or not these checks pass.
        try {
            // Both servers have started once the service calls back: no port is then still being taken.
            assertTrue(started.await(20, TimeUnit.SECONDS));
            int port = service.getWssPortNum();
            // The socket port is at least 30100 and below the page server's port.
            assertTrue(String.valueOf(port), port >= 30100 && port < service.getFSPortNum());
            // A socket.io polling handshake on the socket port, and the loading page on the page
            // server, show that each server answers HTTP.
            assertTrue(answers(port, "/socket.io/?EIO=3&transport=polling", "HTTP/1.1 200"));
            assertTrue(answers(service.getFSPortNum(), "/initializing.html", "Starting the visual editor"));
        } finally {
            ((Disposable) ServiceManager.getService(StaticFileServer.class)).dispose();
        }

        VirtualFile config = fixture.vfile("entry/src/main/config.json");
        int id = service.getOrAllocateFileId(fixture.project, config);
        // A file keeps its id while its editor is open; after onEditorClose a new, larger id is
        // handed out, so the closed id isn't reused here.
        assertEquals(id, service.getOrAllocateFileId(fixture.project, config));
        service.onEditorClose(id);
        assertTrue(service.getOrAllocateFileId(fixture.project, config) > id);
    }

    /**
     * Whether the server on the port, once it has started, answers a GET of the path with the expected text. The
     * client resets the connection: a closed one would keep the server's port for a while, and the socket server,
     * which doesn't reuse addresses, could not take it again on the next run.
     */
    private static boolean answers(int port, String path, String expected) throws InterruptedException {
        // Tries for 10 s, retrying every 100 ms while connecting or reading fails, as connecting
        // does before the server listens.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            try (Socket socket = new Socket("localhost", port)) {
                socket.setSoLinger(true, 0);
                socket.getOutputStream().write(
                    ("GET " + path + " HTTP/1.1\r\nHost: localhost\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                StringBuilder answer = new StringBuilder();
                byte[] buffer = new byte[4096];
                // Reads until the expected text appears or the server closes the stream; Math.max
                // turns the -1 of end-of-stream into an empty append.
                for (int read = 0; read >= 0 && !answer.toString().contains(expected); ) {
                    read = socket.getInputStream().read(buffer);
                    answer.append(new String(buffer, 0, Math.max(read, 0), StandardCharsets.UTF_8));
                }
                // A reply that ended without the text returns false at once, without retrying.
                return answer.toString().contains(expected);
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        // No attempt got an answer before the deadline.
        return false;
    }

    @Test
    public void formServiceRemovesTheLastPermissionAndKeepsTheModule() {
        ConfigJsonFormService service = ServiceManager.getService(ConfigJsonFormService.class);
        VirtualFile config = fixture.vfile("entry/src/main/config.json");
        int id = service.getOrAllocateFileId(fixture.project, config);
        // Removing the only permission drops the whole reqPermissions key while the module stays;
        // here the call returns 0.
        assertEquals(0, service.removeArrayItem(id, new String[] {"module", "reqPermissions[0]"}));
        String text = FileDocumentManager.getInstance().getDocument(config).getText();
        String expected =
            ResFixture.CONFIG_JSON.replace("\"reqPermissions\": [{\"name\": \"ohos.permission.INTERNET\"}],", "");
        // Compared with all whitespace removed, so only the JSON content counts, not its layout.
        assertEquals(expected.replaceAll("\\s", ""), text.replaceAll("\\s", ""));
    }

    @Test
    public void formServiceListsTheEventsOfEachProjectsSdk() throws Exception {
        ConfigJsonFormService service = ServiceManager.getService(ConfigJsonFormService.class);
        int id = service.getOrAllocateFileId(fixture.project, fixture.vfile("entry/src/main/config.json"));
        // Null for the first project, which is given no SDK entries here.
        assertNull(service.loadDynamicData(id, DynamicDataType.SYSTEM_EVENT_NAMES, null));
        ResFixture second = new ResFixture(folder.newFolder("second").toPath());
        try {
            // The second project's SDK gets a CommonEventSupport field and a plain class, and only
            // that field's name is listed for its file.
            second.sdk("ohos.event.commonevent.CommonEventSupport#COMMON_EVENT_SCREEN_ON=usual.event.SCREEN_ON",
                "java.lang.Object");
            int secondId = service.getOrAllocateFileId(second.project, second.vfile("entry/src/main/config.json"));
            assertEquals(List.of("COMMON_EVENT_SCREEN_ON"),
                service.loadDynamicData(secondId, DynamicDataType.SYSTEM_EVENT_NAMES, null));
        } finally {
            second.close();
        }
    }

    @Test
    public void pageServerNeedsNode() throws Exception {
        // Clearing the setting leaves the server no node to start with.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", (String) null);
        StaticFileServerImpl server = new StaticFileServerImpl();
        try {
            // Port 0 and relative paths; init must throw before it uses them.
            server.init(0, Paths.get("server", "index.js"), Paths.get("public"));
            fail("started without node");
        } catch (IllegalStateException expected) {
            assertEquals("unable to find node js executable!", expected.getMessage());
        } finally {
            // Disposed even though init failed.
            server.dispose();
        }
    }

    @Test
    public void changingTheDeviceTypesShowsTheSyncBanner() throws Exception {
        ConfigJsonChangeNotificationProvider provider = ConfigJsonChangeNotificationProvider.getInstance(fixture.project);
        VirtualFile config = fixture.vfile("entry/src/main/config.json");
        FileEditor editor = FileEditorManager.getInstance(fixture.project).openFile(config, true)[0];
        // Changing only the version string leaves no banner on the editor.
        fixture.rewrite("entry/src/main/config.json", ResFixture.CONFIG_JSON.replace("\"1.0\"", "\"1.1\""));
        assertNull(editor.getUserData(provider.getKey()));

        // Adding tablet to the device types puts the banner into the editor's user data and into
        // its component tree.
        fixture.rewrite("entry/src/main/config.json",
            ResFixture.CONFIG_JSON.replace("[\"phone\"]", "[\"phone\", \"tablet\"]"));
        EditorNotificationPanel banner = editor.getUserData(provider.getKey());
        assertEquals(HarmonyEditorBundle.message("harmony.editor.notification.config.json.change"), banner.getText());
        assertTrue(SwingUtilities.isDescendingFrom(banner, editor.getComponent()));

        // Its Sync syncs the project of the editor it shows on, then hides it until the device types change again.
        CountDownLatch synced = new CountDownLatch(1);
        // Counts down as soon as a sync of the fixture's project starts.
        GradleSyncState.subscribe(fixture.project, new GradleSyncListener() {
            @Override
            public void syncStarted(Project project) {
                synced.countDown();
            }
        });
        // Clicks each JButton labelled Sync among the banner's direct children.
        for (Component link : banner.getComponents()) {
            if (link instanceof JButton && "Sync".equals(((JButton) link).getText())) {
                ((JButton) link).doClick();
            }
        }
        // Fails unless the sync starts within 20 s.
        assertTrue(synced.await(20, TimeUnit.SECONDS));
        // The banner is polled for up to 10 s, 50 ms apart, until it is hidden.
        for (long deadline = System.currentTimeMillis() + 10_000; banner.isVisible()
            && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
        }
        assertFalse(banner.isVisible());
        // With the device types unchanged since the sync, the provider offers no new banner.
        assertNull(provider.createNotificationPanel(config, editor, fixture.project));
    }
}
