package com.huawei.deveco.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.deveco.res.json.preview.ConfigJsonFormService;
import com.huawei.deveco.res.json.preview.ConfigJsonSplitEditorProvider;
import com.huawei.deveco.res.json.preview.StaticFileServerImpl;
import com.huawei.deveco.res.notification.ConfigJsonChangeNotificationProvider;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotificationPanel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Job 4: the visual config.json editor, its form service with its socket, the page server, the Sync banner. */
public class ConfigJsonEditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ResFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ResFixture(folder.newFolder("project").toPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void splitEditorIsOfferedForConfigJsonOnly() {
        ConfigJsonSplitEditorProvider provider = new ConfigJsonSplitEditorProvider();
        assertTrue(provider.accept(fixture.project, fixture.vfile("entry/src/main/config.json")));
        assertFalse(provider.accept(fixture.project, fixture.vfile("entry/src/main/resources/base/element/string.json")));
    }

    @Test
    public void formServiceRunsItsSocketAndHandsOutFileIds() throws Exception {
        ConfigJsonFormService service = ServiceManager.getService(ConfigJsonFormService.class);
        if (!socketAnswers(service)) {
            // The service takes the first port nobody answers on; on a machine shared with other runs that port
            // can still be held (by a closing connection), and then the socket can't start: nothing to test here.
            try (ServerSocket probe = new ServerSocket(service.getWssPortNum(), 1, InetAddress.getByName("localhost"))) {
                fail("the socket did not start although its port is free");
            } catch (java.net.BindException held) {
                Assume.assumeNoException("port " + service.getWssPortNum() + " is held by another process", held);
            }
        }

        VirtualFile config = fixture.vfile("entry/src/main/config.json");
        int id = service.getOrAllocateFileId(fixture.project, config);
        assertEquals(id, service.getOrAllocateFileId(fixture.project, config));
        service.onEditorClose(id);
        assertTrue(service.getOrAllocateFileId(fixture.project, config) > id);
    }

    private static boolean socketAnswers(ConfigJsonFormService service) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (service.getWssPortNum() <= 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        int port = service.getWssPortNum();
        assertTrue(String.valueOf(port), port >= 30100 && port < 30200);
        // The socket.io server answers a polling handshake once it has started.
        while (System.currentTimeMillis() < deadline) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://localhost:" + port + "/socket.io/?EIO=3&transport=polling").openConnection();
                int status = connection.getResponseCode();
                connection.disconnect();
                return status == 200;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        return false;
    }

    @Test
    public void pageServerNeedsNode() throws Exception {
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", (String) null);
        StaticFileServerImpl server = new StaticFileServerImpl();
        try {
            server.init(0, Paths.get("server", "index.js"), Paths.get("public"));
            fail("started without node");
        } catch (IllegalStateException expected) {
            assertEquals("unable to find node js executable!", expected.getMessage());
        } finally {
            server.dispose();
        }
    }

    @Test
    public void pageServerServesThePagesOfThePlugin() throws Exception {
        Path node = Paths.get("/usr/bin/node");
        Assume.assumeTrue("node is installed", Files.isExecutable(node));
        Path pluginPath = PluginManagerCore.getPlugin(PluginId.getId("com.huawei.harmony")).getPluginPath();
        Path serverDir = pluginPath.resolve("config-json-visualized-server");
        assertTrue(Files.isRegularFile(serverDir.resolve("server/index.js")));
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", node.getParent().toString());
        StaticFileServerImpl server = new StaticFileServerImpl();
        try {
            server.init(port, serverDir.resolve("server/index.js"), serverDir.resolve("public"));
            String page = null;
            long deadline = System.currentTimeMillis() + 10_000;
            while (page == null && System.currentTimeMillis() < deadline) {
                try (InputStream in = new URL("http://127.0.0.1:" + port + "/initializing.html").openStream()) {
                    page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } catch (java.io.IOException notYet) {
                    Thread.sleep(100);
                }
            }
            assertNotNull(page);
            assertTrue(page, page.contains("Starting the visual editor"));
        } finally {
            server.dispose();
            PropertiesComponent.getInstance().setValue("ace.nodejs.path", (String) null);
        }
    }

    @Test
    public void syncBannerShowsOnceForTheModulesConfigJson() {
        ConfigJsonChangeNotificationProvider provider = ConfigJsonChangeNotificationProvider.getInstance(fixture.project);
        VirtualFile config = fixture.vfile("entry/src/main/config.json");
        assertNull(provider.createNotificationPanel(config, null, fixture.project));
        provider.canNotCreateMore = false;
        EditorNotificationPanel panel = provider.createNotificationPanel(config, null, fixture.project);
        assertNotNull(panel);
        assertNull(provider.createNotificationPanel(fixture.vfile("entry/build.gradle"), null, fixture.project));
    }
}
