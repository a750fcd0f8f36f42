/*
 * Runs the QuickJS DAP server between a DAP client and a local socket that speaks the engine's
 * framed JSON. The engine thread sends a stop event, reads one request, and answers it with one
 * frame. The test checks that the stop reaches the client as a DAP stopped event, and that the
 * frame's engine line and file are mapped back to the module's source. Messages in each direction
 * are framed by send and receive.
 */
package com.huawei.ide.qjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.dap.connect.TCPConnector;
import com.huawei.dap.framework.DSPClient;
import com.huawei.ide.qjs.config.QjsLauncherParam;
import com.huawei.ide.qjs.message.QjsServiceWrapper;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.lsp4j.debug.InitializeRequestArguments;
import org.eclipse.lsp4j.debug.StackFrame;
import org.eclipse.lsp4j.debug.StackTraceArguments;
import org.eclipse.lsp4j.debug.StoppedEventArguments;
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The QuickJS adapter between a DAP client and the engine's length-prefixed JSON protocol. The engine
 * is a plain stand-in on a local socket: it reports a stop, then answers the stack trace request.
 */
public class QjsAdapterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void stopAndStackTraceAreTranslatedAndMappedToTheSource() throws Exception {
        Path module = folder.newFolder("entry").toPath();
        // The source has two lines. The bundle and its map sit under the module's build output,
        // where the adapter is expected to find them for this module.
        Path source = write(module.resolve("src/main/js/default/pages/demo.js"), "a();\nb();\n");
        Path bundleDir = module.resolve("build/intermediates/res/debug/rich/assets/js/default/pages");
        write(bundleDir.resolve("demo.js"), "x\na();\nb();\n");
        write(bundleDir.resolve("demo.js.map"), "{\"version\":3,\"sources\":[\"webpack:///src/main/js/default/pages/demo.js\"],"
            + "\"mappings\":\";AAAA;AACA\"}");
        QjsLauncherParam param = new QjsLauncherParam();
        param.resolveModule(module.toString());

        // Completed by the engine thread with the raw request text, or with its exception, so the
        // test thread can check what the adapter sent.
        CompletableFuture<String> requestSeen = new CompletableFuture<>();
        // Port 0 picks a free port, the backlog is one, and it binds to loopback only. The try
        // block closes it after the test.
        try (ServerSocket engine = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The engine waits for a connection on a pool thread, so the server can connect to it
            // from this thread.
            CompletableFuture.runAsync(() -> runEngine(engine, requestSeen));
            // The client connects to the server's DAP socket and completes the handshake before
            // start, so the stop event sent on start has a listener.
            QjsDAPServer server = new QjsDAPServer(param);
            CompletableFuture<StoppedEventArguments> stopped = new CompletableFuture<>();
            DSPClient client = new TCPConnector(server.getDspServerSocket().getLocalPort(), "127.0.0.1")
                .createClient(new InitializeRequestArguments(), new HashMap<>());
            client.addListener(new IDebugProtocolClient() {
                @Override
                public void stopped(StoppedEventArguments args) {
                    stopped.complete(args);
                }
            });
            client.initialize().get(10, TimeUnit.SECONDS);
            // Start connects the server to the engine's port, after which the engine sends its
            // stop at once.
            server.start(new QjsServiceWrapper("127.0.0.1", engine.getLocalPort(), null));

            StoppedEventArguments stop = stopped.get(10, TimeUnit.SECONDS);
            // The engine's reason entry comes out as qjs_entry, while thread id 3 passes through
            // unchanged.
            assertEquals("qjs_entry", stop.getReason());
            assertEquals(Integer.valueOf(3), stop.getThreadId());

            StackTraceArguments args = new StackTraceArguments();
            args.setThreadId(3);
            StackFrame[] frames = client.getDebugProtocolServer().stackTrace(args).get(10, TimeUnit.SECONDS).getStackFrames();
            // Shows that the DAP stackTrace request reached the engine under the same command
            // name.
            assertTrue(requestSeen.get(10, TimeUnit.SECONDS).contains("\"command\":\"stackTrace\""));
            assertEquals(1, frames.length);
            assertEquals("demo", frames[0].getName());
            // Engine line 7 is bundle line 3 (four lines below), which the map gives as source line 2.
            assertEquals(2, frames[0].getLine());
            // Both sides are made canonical, so relative forms or symbolic links in the temporary
            // path don't cause a mismatch.
            assertEquals(source.toFile().getCanonicalPath(), new File(frames[0].getSource().getPath()).getCanonicalPath());
            server.dispose();
        }
    }

    /** The engine stand-in: reports the entry stop, then answers the first request with one frame. */
    private static void runEngine(ServerSocket engine, CompletableFuture<String> requestSeen) {
        // Accepts a single connection: the server is expected to open exactly one.
        try (Socket socket = engine.accept()) {
            OutputStream out = socket.getOutputStream();
            send(out, "{\"type\":\"event\",\"event\":{\"type\":\"StoppedEvent\",\"reason\":\"entry\",\"thread\":3}}");
            String request = receive(new DataInputStream(socket.getInputStream()));
            requestSeen.complete(request);
            // The answer repeats the number found after request_seq in the request, so the adapter
            // can pair the answer with its request.
            Matcher seq = Pattern.compile("\"request_seq\":(\\d+)").matcher(request);
            assertTrue(seq.find());
            send(out, "{\"type\":\"response\",\"request_seq\":" + seq.group(1)
                + ",\"body\":[{\"id\":0,\"name\":\"demo\",\"filename\":\"pages/demo.js\",\"line\":7}]}");
            // Keeps the connection open for five seconds before the socket closes, so the adapter
            // doesn't see the engine drop while the test is still asking.
            Thread.sleep(5000);
        } catch (Exception e) {
            // A failure completes the future exceptionally, so the test's get fails at once
            // instead of running to its timeout.
            requestSeen.completeExceptionally(e);
        }
    }

    /**
     * Writes a frame: eight hex digits of the length, a newline, the JSON, then one more newline
     * that the length counts. A 20-byte JSON gets the head 00000015, since 20 + 1 = 21 = 0x15.
     */
    private static void send(OutputStream out, String json) throws Exception {
        byte[] content = json.getBytes(StandardCharsets.UTF_8);
        out.write(String.format("%08x\n", content.length + 1).getBytes(StandardCharsets.UTF_8));
        out.write(content);
        out.write('\n');
        out.flush();
    }

    /**
     * The reverse of send: it reads the nine-byte head, takes the first eight characters as a hex
     * length, reads that many bytes and drops the final newline. It relies on the adapter framing
     * its messages the same way.
     */
    private static String receive(DataInputStream in) throws Exception {
        byte[] header = new byte[9];
        in.readFully(header);
        byte[] content = new byte[Integer.parseInt(new String(header, 0, 8, StandardCharsets.UTF_8), 16)];
        in.readFully(content);
        return new String(content, 0, content.length - 1, StandardCharsets.UTF_8);
    }

    /**
     * Creates missing parent directories first and returns the written path, so the call can serve
     * as a value.
     */
    private static Path write(Path path, String text) throws Exception {
        Files.createDirectories(path.getParent());
        return Files.write(path, text.getBytes(StandardCharsets.UTF_8));
    }
}
