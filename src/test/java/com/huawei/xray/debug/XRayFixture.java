/*
 * Loads the plug-in, opens a project from a folder, waits up to about 10 s for that project's
 * WebSocket server to report ready, and connects pages to it through the JDK HttpClient. Each Page
 * joins the pieces of every text message, parses the whole message as JSON and queues its data
 * field, so tests can wait for a particular reply with await while unrelated messages are skipped.
 * The port is always taken from the project, so a page talks only to the server of the fixture's
 * own project.
 */
package com.huawei.xray.debug;

import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.deveco.sdkmanager.SdkServerStandIn;
import com.huawei.xray.debug.viewer.server.socket.NioWebSocketServer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The host's part for the X-Ray tests: plugin.xml loaded, a project opened from a folder (which starts its
 * X-Ray server), and the X-Ray page's side of the WebSocket protocol.
 */
final class XRayFixture {
    /**
     * Shared by every Page for parsing received messages.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    final Path dir;

    final Project project;

    XRayFixture(Path dir) throws Exception {
        SdkServerStandIn.loadPlugin();
        this.dir = dir;
        project = ProjectManager.getInstance().openProject(dir);
        // 200 tries of 50 ms give the server about 10 s; the assertion below then fails the
        // fixture at once instead of leaving a test to hang later.
        for (int i = 0; i < 200 && !NioWebSocketServer.getInstance(project).isReady(); i++) {
            Thread.sleep(50);
        }
        assertTrue("the X-Ray server is up", NioWebSocketServer.getInstance(project).isReady());
    }

    Path write(String relative, String text) throws Exception {
        Path path = dir.resolve(relative);
        // Parent folders are created first, so nested paths such as src/Main.java can be written
        // into a fresh folder.
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
        return path;
    }

    Page connectPage() throws Exception {
        return new Page(NioWebSocketServer.getUsedPort(project));
    }

    /** The page's end of the socket: what it receives ("data" of each message), and its requests. */
    static final class Page implements WebSocket.Listener {
        private final BlockingQueue<JsonNode> received = new LinkedBlockingQueue<>();

        /**
         * One message may arrive over several onText calls; its pieces collect here until last is
         * true.
         */
        private final StringBuilder partial = new StringBuilder();

        final WebSocket socket;

        Page(int port) throws Exception {
            // The 10 s bound makes a handshake that never completes fail the test instead of
            // blocking it.
            socket = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://127.0.0.1:" + port + "/"), this).get(10, TimeUnit.SECONDS);
        }

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            partial.append(data);
            if (last) {
                try {
                    // Only the data field is queued, so the predicates given to await test that
                    // node, not the whole message.
                    received.add(MAPPER.readTree(partial.toString()).get("data"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                // Cleared only after the complete message is parsed, so the next message starts
                // from an empty buffer.
                partial.setLength(0);
            }
            // Asks for the next message; the JDK WebSocket delivers no further text until request
            // is called again.
            webSocket.request(1);
            return null;
        }

        void send(String text) throws Exception {
            socket.sendText(text, true).get(10, TimeUnit.SECONDS);
        }

        /** The next message that matches, the others before it dropped. */
        JsonNode await(Predicate<JsonNode> matches) throws Exception {
            // The 20 s deadline is checked between polls of up to 100 ms, so a silent server fails
            // after about 20 s; messages that don't match are taken off the queue and lost to any
            // later await.
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                JsonNode data = received.poll(100, TimeUnit.MILLISECONDS);
                if (data != null && matches.test(data)) {
                    return data;
                }
            }
            throw new AssertionError("no such message from the X-Ray server");
        }
    }
}
