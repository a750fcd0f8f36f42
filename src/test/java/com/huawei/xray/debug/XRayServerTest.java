/*
 * Drives a project's WebSocket server through XRayFixture. The first test checks the port range,
 * the server's handling of bad and good requests, its replay of the watch list to a page that
 * connects later, its broadcast to every open page and its shutdown when the project closes. The
 * second performs the open action with only a project in the data context and reads the page URL
 * from the label in the tool window.
 */
package com.huawei.xray.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.tools.idea.ToolsFixture;
import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.viewer.parser.ClientInfoParser;
import com.huawei.xray.debug.viewer.server.socket.NioWebSocketServer;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The X-Ray server that a project's opening starts on loopback, answering the page's requests, and the
 * action that opens the page of this project's server.
 */
public class XRayServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startsWithTheProjectAndAnswersThePageUntilItCloses() throws Exception {
        XRayFixture fixture = new XRayFixture(folder.getRoot().toPath());
        int port = NioWebSocketServer.getUsedPort(fixture.project);
        assertTrue(port >= 40222 && port <= 40322);

        XRayFixture.Page page = fixture.connectPage();
        // A page is sent the watch list after it connects; it is empty because no page of this
        // project has asked for watches yet.
        assertEquals(0, page.await(data -> data.has("observedVars")).get("observedVars").size());
        // Requests the server can't read, doesn't know or fails on are dropped; the connection stays.
        page.send("{not json");
        page.send("{\"method\":\"unknown\",\"params\":{}}");
        // This watch-vars request has no vars array, one of the requests the server fails on.
        page.send("{\"method\":\"watch-vars\",\"params\":{}}");
        // The names are sent as total, count but read back from the watch store as count, total.
        page.send("{\"method\":\"watch-vars\",\"params\":{\"vars\":[\"total\",\"count\"]}}");
        // The store is filled on the server's side, so it is polled for up to 5 s (100 tries of 50
        // ms) before the check.
        for (int i = 0; i < 100 && WatchDaoFactory.getWatchDao(fixture.project).getWatchVars().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("count", "total"), WatchDaoFactory.getWatchDao(fixture.project).getWatchVars());
        // A page that connects later is told what is watched.
        XRayFixture.Page later = fixture.connectPage();
        assertEquals("[\"count\",\"total\"]", later.await(data -> data.has("observedVars")).get("observedVars").toString());
        // The first page, whose requests failed above, still hears from the server.
        NioWebSocketServer.getInstance(fixture.project).sendAll(ClientInfoParser.parseToResponseAddWatchInfo("total"));
        // await passes over the messages already queued for this page, such as the reply to its
        // watch-vars request, until the addWatchVar one.
        assertEquals("total", page.await(data -> data.has("addWatchVar")).get("addWatchVar").asText());

        // Closing the project stops its server: no page can connect any more.
        ProjectManager.getInstance().closeProject(fixture.project);
        // The server may stop some time after closeProject returns, so connecting is retried for
        // up to 5 s before the final check.
        for (int i = 0; i < 100 && canConnect(port); i++) {
            Thread.sleep(50);
        }
        assertFalse(canConnect(port));
        // The server looked up for the closed project reports that it is not ready.
        assertFalse(NioWebSocketServer.getInstance(fixture.project).isReady());
    }

    @Test
    public void openActionShowsThePageOfThisProjectsServer() throws Exception {
        XRayFixture fixture = new XRayFixture(folder.getRoot().toPath());
        AnAction open = ActionManager.getInstance().getAction("com.huawei.xray.debug.viewer.actions.OpenVisualDebugAction");
        // Only the project key is answered and every other key gets null, so the action has to be
        // enabled and work from the project alone.
        DataContext context = dataId -> CommonDataKeys.PROJECT.is(dataId) ? fixture.project : null;
        AnActionEvent event = AnActionEvent.createFromDataContext("ToolsMenu", new Presentation(), context);
        open.update(event);
        assertTrue(event.getPresentation().isEnabled());
        open.actionPerformed(event);

        ToolWindow window = ToolWindowManager.getInstance(fixture.project).getToolWindow("X-Ray Debugger");
        // The first content of the tool window holds a label whose text is the page URL; find
        // takes the first JLabel in tree order.
        String url = ToolsFixture.find(window.getContentManager().getContents()[0].getComponent(), JLabel.class)
            .getText();
        String page = url.substring("file://".length(), url.indexOf('?'));
        assertTrue(Files.isRegularFile(Paths.get(page)));
        assertTrue(page.endsWith("/web/index.html"));
        assertEquals("port=" + NioWebSocketServer.getUsedPort(fixture.project) + "&theme=light",
            url.substring(url.indexOf('?') + 1));
    }

    private static boolean canConnect(int port) {
        // Any failure to connect counts as not connectable; a socket that does connect is closed
        // at once by try-with-resources.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
