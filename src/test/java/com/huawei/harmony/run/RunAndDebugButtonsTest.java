/*
 * Presses Run, Debug and the attach action on a played phone and a played build. open writes the
 * module's config and page and prepares build outputs under built/. It installs a shell gradlew
 * that logs its arguments to gradle-calls.txt and copies built/ into entry/build, then syncs. Each
 * test answers the device chooser with an HdcDevice through a UiInterceptor, performs an action,
 * and checks the Gradle log and the phone's commands. For debugging, the phone's forward starts
 * Node under its inspector behind a Netty relay, and close stops sessions, Node and the relay
 * before the fixture.
 */
package com.huawei.harmony.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.ddmlib.Client;
import com.android.tools.idea.run.DeviceChooserDialog;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.huawei.ace.debug.breakpoint.AceLineBreakpointType;
import com.huawei.harmony.HarmonyProjectFixture;
import com.huawei.harmony.HdcDevice;
import com.huawei.harmony.action.HarmonyProcessChooserDialog;
import com.huawei.ide.v8.V8DebugSessionTest;
import com.huawei.tools.idea.ToolsFixture;
import com.intellij.debugger.engine.JavaDebugProcess;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.UiInterceptors;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueContainer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Run and Debug of the synced module's configuration, pressed as the user presses them, with a played phone picked
 * in the device chooser: the build runs first (a played Gradle wrapper that leaves the HAP and the page's bundle),
 * then the HAP is installed and the app started; under Debug, the app's JS runtime is Node's inspector behind the
 * phone's port forward.
 */
public class RunAndDebugButtonsTest {
    private static final String PAGE = "export default {\n    onInit() {\n        var title = 'World';\n"
        + "        var greeting = 'Hello ' + title;\n        console.info(greeting);\n    }\n}\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    /**
     * Set once the phone's forward starts Node; close kills it if it ever started.
     */
    private Process node;

    /**
     * Set once the phone's forward starts the relay; close shuts down its event loop if present.
     */
    private DeviceInspector forward;

    @Before
    public void open() throws Exception {
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath());
        // The config names bundle com.example.demo and the page ability MainAbility, the names the
        // tests later see in the install and start commands.
        fixture.write("entry/src/main/config.json", "{\"app\": {\"bundleName\": \"com.example.demo\"}, \"module\": "
            + "{\"package\": \"com.example.demo\", \"distro\": {\"moduleName\": \"entry\", \"moduleType\": \"entry\"}, "
            + "\"deviceType\": [\"phone\"], \"js\": [{\"name\": \"default\", \"pages\": [\"pages/index/index\"]}], "
            + "\"abilities\": [{\"name\": \"com.example.demo.MainAbility\", \"type\": \"page\", \"skills\": "
            + "[{\"entities\": [\"entity.system.home\"], \"actions\": [\"action.system.home\"]}]}]}}\n");
        fixture.write("entry/src/main/js/default/pages/index/index.js", PAGE);
        // What the build leaves: the HAP, the app's bundle, and the page's (one line down from the source) with its map.
        fixture.write("built/outputs/hap/debug/hapInfo.json",
            "[{\"hapPath\": \"entry-debug-rich-signed.hap\", \"device\": \"phone\"}]");
        // The phone only records the push and never reads the file, so any content will do.
        fixture.write("built/outputs/hap/debug/entry-debug-rich-signed.hap", "hap");
        String pages = "built/intermediates/res/debug/rich/assets/js/default/pages/index/";
        fixture.write("built/intermediates/res/debug/rich/assets/js/default/app.js", "var app = {};\n");
        // export default becomes a var assignment, so Node can run the bundle as a plain script
        // that leaves the page object in page.
        fixture.write(pages + "index.js", "/* bundle */\n" + PAGE.replace("export default", "var page ="));
        fixture.write(pages + "index.js.map", "{\"version\":3,\"sources\":[\"webpack:///src/main/js/default/pages/"
            + "index/index.js?1\"],\"names\":[],\"mappings\":\";AAAA;AACA;AACA;AACA;AACA;AACA;AACA\"}");
        // Each wrapper call copies built/ into entry/build, so the outputs exist only once Gradle
        // has run; the "/." makes cp copy the folder's contents rather than the folder.
        gradlew("cp -R \"" + fixture.dir.resolve("built") + "/.\" \"" + fixture.dir.resolve("entry/build") + "\"");
        fixture.sync();
    }

    @After
    public void close() throws Exception {
        for (XDebugSession session : XDebuggerManager.getInstance(fixture.project).getDebugSessions()) {
            session.stop();
        }
        if (node != null) {
            node.destroyForcibly();
        }
        if (forward != null) {
            forward.stop();
        }
        fixture.close();
    }

    /** The played Gradle wrapper: notes its arguments, then does the given step. */
    private void gradlew(String step) throws Exception {
        // The script appends "$@" as one line per call, so a test counts Gradle calls by counting
        // lines; the assertion fails if the script can't be made executable.
        assertTrue(fixture.write("gradlew", "#!/bin/sh\necho \"$@\" >> \"" + fixture.dir.resolve("gradle-calls.txt")
            + "\"\n" + step + "\n").toFile().setExecutable(true));
    }

    /** The person picks the phone in the device chooser that the launch shows. */
    private static void pick(HdcDevice phone) {
        // A registered interceptor answers the next DeviceChooserDialog without showing it. This
        // one lists only the phone, selects it and closes with OK.
        UiInterceptors.register(new UiInterceptors.UiInterceptor<>(DeviceChooserDialog.class) {
            @Override
            protected void doIntercept(DeviceChooserDialog chooser) {
                chooser.getDeviceList().setListData(new com.android.ddmlib.IDevice[] {phone.device});
                chooser.getDeviceList().setSelectedIndex(0);
                chooser.close(DialogWrapper.OK_EXIT_CODE);
            }
        });
    }

    private static HdcDevice phone() {
        // Answers by command prefix: the device-type property reads "phone", and install and both
        // start forms report success; other commands get no output.
        return new HdcDevice().answer("getprop hw_sc.build.os.devicetype", "phone")
            .answer("bm install", "install bundle successfully.")
            .answer("am start", "start ability successfully.").answer("aa start", "start ability successfully.");
    }

    /** A breakpoint on the page's third line; returns the page's source. */
    private Path breakAtThePage() {
        Path source = fixture.dir.resolve("entry/src/main/js/default/pages/index/index.js");
        XDebuggerManager.getInstance(fixture.project).getBreakpointManager().addLineBreakpoint(
            new AceLineBreakpointType(), "file://" + source, 3, null, false);
        return source;
    }

    /** The phone with the app's process, its JS runtime's socket and the port forward to the runtime. */
    private HdcDevice debuggablePhone() {
        // The process has pid 42, the run-as answer lists a listening socket for that pid, and any
        // forward starts the runtime on the forwarded local port.
        return phone().runs("com.example.demo", 42)
            .answer("run-as", "unix  2  [ ACC ]  STREAM  LISTENING  1 42/com.example.demo @42default")
            .forwards(this::startRuntime);
    }

    @Test
    public void runBuildsThenInstallsAndStartsTheApp() throws Exception {
        HdcDevice phone = phone();
        pick(phone);
        fixture.perform("Run");
        // Run makes exactly one Gradle call, with isDebug false.
        assertEquals(List.of(":entry:assembleDebug -DisDebug=false"),
            Files.readAllLines(fixture.dir.resolve("gradle-calls.txt")));
        // Matched by prefix on the local HAP path under entry/build, the wrapper's copy; the
        // remote half of the push is not checked.
        assertTrue(phone.commands.toString(), phone.commands.stream().anyMatch(command -> command.startsWith(
            "file send " + fixture.dir.resolve("entry/build/outputs/hap/debug/entry-debug-rich-signed.hap"))));
        // Run starts the app with am start, naming the ability MainAbility as
        // MainAbilityShellActivity.
        assertTrue(phone.commands.toString(), phone.commands.contains(
            "am start -n \"com.example.demo/com.example.demo.MainAbilityShellActivity\""));
    }

    @Test
    public void cancellingTheDeviceChooserStopsTheNextRun() throws Exception {
        HdcDevice phone = phone();
        pick(phone);
        fixture.perform("Run");
        // Cleared so that only the second run's commands count.
        phone.commands.clear();
        UiInterceptors.register(new UiInterceptors.UiInterceptor<>(DeviceChooserDialog.class) {
            @Override
            protected void doIntercept(DeviceChooserDialog chooser) {
                chooser.close(DialogWrapper.CANCEL_EXIT_CODE);
            }
        });
        fixture.perform("Run");
        // The single line is the first run's call, so the cancelled run stopped before any build.
        assertEquals(1, Files.readAllLines(fixture.dir.resolve("gradle-calls.txt")).size());
        assertTrue(phone.commands.toString(), phone.commands.isEmpty());
    }

    @Test
    public void anEmptyConfigJsonStopsTheRunWithoutSendingAnything() throws Exception {
        // Overwrites the config open wrote before syncing, so only the launch meets the empty
        // file.
        fixture.write("entry/src/main/config.json", "");
        HdcDevice phone = phone();
        pick(phone);
        fixture.perform("Run");
        assertTrue(phone.commands.toString(), phone.commands.isEmpty());
    }

    @Test
    public void aFailedBuildStopsTheLaunch() throws Exception {
        // Now the wrapper logs its call and exits 1 without copying built/ into entry/build.
        gradlew("exit 1");
        HdcDevice phone = phone();
        pick(phone);
        fixture.perform("Run");
        // One logged call shows the build ran; an empty command list shows nothing reached the
        // phone after it failed.
        assertEquals(1, Files.readAllLines(fixture.dir.resolve("gradle-calls.txt")).size());
        assertTrue(phone.commands.toString(), phone.commands.isEmpty());
    }

    @Test
    public void debugStopsAtTheBreakpointInThePageAndOpensTheJavaTab() throws Exception {
        Path source = breakAtThePage();
        XDebuggerManager manager = XDebuggerManager.getInstance(fixture.project);
        HdcDevice phone = debuggablePhone();
        pick(phone);
        fixture.perform("Debug");
        // Debug makes exactly one Gradle call, with isDebug true.
        assertEquals(List.of(":entry:assembleDebug -DisDebug=true"),
            Files.readAllLines(fixture.dir.resolve("gradle-calls.txt")));
        // Under Debug the app starts through aa start with -D, not am start.
        assertTrue(phone.commands.toString(), phone.commands.contains(
            "aa start -p \"com.example.demo\" -n \"com.example.demo.MainAbility\" -a action -D"));

        // The JS session bears the module's name; the Java half's tab is the same name with
        // "-Java" added.
        XDebugSession session = stopsAtTheBreakpointInThePage("entry", source);
        // The Java half of the dual debugger opens its own tab.
        assertTrue(Arrays.stream(manager.getDebugSessions()).anyMatch(candidate -> candidate.getSessionName()
            .equals("entry-Java") && candidate.getDebugProcess() instanceof JavaDebugProcess));

        // Resuming lets onInit finish, so console.info reaches the session's console.
        session.getDebugProcess().resume(session.getSuspendContext());
        ConsoleViewImpl console = (ConsoleViewImpl) session.getConsoleView();
        // Polls every 100 ms, up to 200 times (about 20 seconds), for the log to arrive.
        for (int i = 0; i < 200 && !console.getText().contains("Hello World"); i++) {
            Thread.sleep(100);
        }
        String text = console.getText();
        // Equal first and last indexes mean the text occurs at most once, so the page ran once;
        // the next line rules out zero.
        assertEquals(text, text.indexOf("Hello World"), text.lastIndexOf("Hello World"));
        assertTrue(text, text.contains("Hello World"));
    }

    /** The named session stops at the breakpoint in the page's source, with the stack's frames and its locals. */
    private XDebugSession stopsAtTheBreakpointInThePage(String sessionName, Path source) throws Exception {
        XDebuggerManager manager = XDebuggerManager.getInstance(fixture.project);
        XDebugSession session = null;
        // The session appears and pauses after the action returns, so this polls up to 600 times
        // at 100 ms (about a minute), looking the session up by name each time.
        for (int i = 0; i < 600 && (session == null || !session.isPaused()); i++) {
            Thread.sleep(100);
            session = Arrays.stream(manager.getDebugSessions()).filter(candidate -> candidate.getSessionName()
                .equals(sessionName)).findFirst().orElse(null);
        }
        assertNotNull(session);
        assertTrue("the session stops at the breakpoint", session.isPaused());
        // Both paths are made canonical so two spellings of one file, such as through a linked
        // temp folder, compare equal.
        assertEquals(source.toFile().getCanonicalPath(), Path.of(session.getCurrentPosition().getFile().getPath())
            .toFile().getCanonicalPath());
        assertEquals(3, session.getCurrentPosition().getLine());
        CompletableFuture<List<XStackFrame>> frames = new CompletableFuture<>();
        // Frames arrive by callback; the future keeps the first batch for a 20-second wait, and an
        // error fails it as an AssertionError.
        session.getSuspendContext().getActiveExecutionStack().computeStackFrames(0,
            new com.intellij.xdebugger.frame.XExecutionStack.XStackFrameContainer() {
                @Override
                public void addStackFrames(List<? extends XStackFrame> stackFrames, boolean last) {
                    frames.complete(new ArrayList<>(stackFrames));
                }

                @Override
                public void errorOccurred(String errorMessage) {
                    frames.completeExceptionally(new AssertionError(errorMessage));
                }
            });
        // At least two frames means the stack reaches past the paused function into its caller.
        assertTrue(frames.get(20, TimeUnit.SECONDS).size() >= 2);
        // A frame's children are its scope groups; the first top group is taken as the locals,
        // whose children are the variables.
        XValueChildrenList scopes = children(session.getCurrentStackFrame()).get(20, TimeUnit.SECONDS);
        XValueChildrenList locals = children(scopes.getTopGroups().get(0)).get(20, TimeUnit.SECONDS);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < locals.size(); i++) {
            names.add(locals.getName(i));
        }
        // Both names must appear: title already set, greeting hoisted by var but not yet assigned.
        assertTrue(names.toString(), names.contains("title") && names.contains("greeting"));
        return session;
    }

    @Test
    public void attachingTheJsDebuggerToTheRunningAppStopsAtTheBreakpoint() throws Exception {
        Path source = breakAtThePage();
        HdcDevice phone = debuggablePhone();
        pick(phone);
        // The app is launched without a debugger, so the attach action below starts the only
        // session.
        fixture.perform("Run");
        // The person picks the app's process and the JS debugger in the process chooser.
        UiInterceptors.register(new UiInterceptors.UiInterceptor<>(HarmonyProcessChooserDialog.class) {
            @Override
            @SuppressWarnings("unchecked")
            protected void doIntercept(HarmonyProcessChooserDialog chooser) {
                // The first JList and first JComboBox in the dialog serve as the process list and
                // the debugger choice; the list holds just the phone's Client for pid 42.
                JList<Client> processes = ToolsFixture.findAll(chooser.getContentPane(), JList.class).get(0);
                processes.setListData(new Client[] {phone.device.getClient("com.example.demo")});
                processes.setSelectedIndex(0);
                JComboBox<?> debuggers = ToolsFixture.findAll(chooser.getContentPane(), JComboBox.class).get(0);
                // Selects the debugger whose ID is "Js"; if none has it, the combo box keeps its
                // current choice.
                for (int i = 0; i < debuggers.getItemCount(); i++) {
                    if (((AndroidDebugger<?>) debuggers.getItemAt(i)).getId().equals("Js")) {
                        debuggers.setSelectedIndex(i);
                    }
                }
                chooser.close(DialogWrapper.OK_EXIT_CODE);
            }
        });
        fixture.perform("Harmony.ConnectDebugger");
        // The attached session's name carries the debugger's name and the pid 42 given to runs.
        stopsAtTheBreakpointInThePage("Js Only Debugger (42)", source);
    }

    private static CompletableFuture<XValueChildrenList> children(XValueContainer container) {
        CompletableFuture<XValueChildrenList> result = new CompletableFuture<>();
        // Keeps only the first batch of children, since a finished future ignores later completes.
        container.computeChildren((children, last) -> result.complete(children));
        return result;
    }

    /**
     * The app's JS runtime on the phone: Node's inspector, paused at the start with the app's bundle and the page's
     * loaded as the device loads them (both under the page's name, four lines down), then starting the page; the
     * forwarded port reaches it.
     */
    private void startRuntime(int port) {
        try {
            // Each file gets four newlines before it and runs under the page's name, so bundle
            // line n reports as n + 4. The trailing this.page evaluates to the page object, which
            // main.js then calls.
            Path loader = fixture.write("device/loader.js", "const load = file => require('vm').runInThisContext("
                + "'\\n\\n\\n\\n' + require('fs').readFileSync(process.env.BUNDLES + file, 'utf8') + '\\nthis.page',"
                + " {filename: 'pages/index/index.js'});\nload('/app.js');\nglobal.page = load('/pages/index/index.js');\n");
            Path main = fixture.write("device/main.js", "page.onInit();\n");
            // Inspector port 0 lets the system pick a free port, which the inspector URL read
            // below then carries.
            ProcessBuilder builder = new ProcessBuilder("node", "--inspect-brk=127.0.0.1:0", "--require",
                loader.toString(), main.toString());
            // The loader reads the bundles from the copy the wrapper made under entry/build.
            builder.environment().put("BUNDLES",
                fixture.dir.resolve("entry/build/intermediates/res/debug/rich/assets/js/default").toString());
            // Node prints its inspector URL on stderr, so merging it into stdout lets one reader
            // find it.
            node = builder.redirectErrorStream(true).start();
            String url = V8DebugSessionTest.readInspectorUrl(new BufferedReader(new InputStreamReader(
                node.getInputStream(), StandardCharsets.UTF_8)));
            // The relay binds the local port the IDE forwarded and connects each client to the
            // inspector at url.
            forward = new DeviceInspector(port, URI.create(url));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The forwarded port: the runtime's inspector as the device's V8 shows it, whose call frames are named
     * {"ordinal":N,"injectedScriptId":1}, N their place on the stack (Node names them otherwise). Netty serves it:
     * Java-WebSocket's server can leave a message sent from another thread unsent until its next one.
     */
    @ChannelHandler.Sharable
    private static final class DeviceInspector extends SimpleChannelInboundHandler<TextWebSocketFrame> {
        /**
         * Captures the string value of each callFrameId up to its closing quote.
         */
        private static final Pattern CALL_FRAME = Pattern.compile("\"callFrameId\":\"([^\"]*)\"");

        private final URI runtime;

        /**
         * Maps each device-style id, in its escaped form inside JSON, to Node's id. It is written
         * on the WebSocket client's thread and read on Netty's, so the map is concurrent.
         */
        private final Map<String, String> nodeIds = new ConcurrentHashMap<>();

        /**
         * One thread runs both the listening socket and every IDE connection.
         */
        private final EventLoopGroup loop = new NioEventLoopGroup(1);

        /**
         * The Node connection for the latest handshake; each new handshake replaces it.
         */
        private WebSocketClient node;

        DeviceInspector(int port, URI runtime) throws InterruptedException {
            this.runtime = runtime;
            new ServerBootstrap().group(loop).channel(NioServerSocketChannel.class)
                // the plug-in's fixed port may still hold closed connections of an earlier run
                .option(ChannelOption.SO_REUSEADDR, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ide) {
                        // Decodes HTTP and aggregates up to 64 KiB for the upgrade request. The
                        // protocol handler then completes the handshake on "/" and accepts frames
                        // up to 64 MiB, and this shared handler gets the text frames.
                        ide.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(1 << 16),
                            new WebSocketServerProtocolHandler("/", null, false, 1 << 26, false, true),
                            DeviceInspector.this);
                    }
                }).bind(InetAddress.getLoopbackAddress(), port).sync();
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object event) throws InterruptedException {
            // Node's side opens only after the IDE's handshake, so the relay has a channel to
            // write Node's messages to.
            if (!(event instanceof WebSocketServerProtocolHandler.HandshakeComplete)) {
                return;
            }
            Channel ide = ctx.channel();
            node = new WebSocketClient(runtime) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                }

                @Override
                public void onMessage(String message) {
                    Matcher frame = CALL_FRAME.matcher(message);
                    StringBuilder device = new StringBuilder();
                    // Numbers frames by their order in this message: the first callFrameId becomes
                    // ordinal 0, the next 1, and each pair is saved for the reverse rewrite.
                    for (int ordinal = 0; frame.find(); ordinal++) {
                        // Quotes are escaped because the id lives inside a JSON string; ordinal 0
                        // yields {\"ordinal\":0,\"injectedScriptId\":1}.
                        String id = "{\\\"ordinal\\\":" + ordinal + ",\\\"injectedScriptId\\\":1}";
                        nodeIds.put(id, frame.group(1));
                        // quoteReplacement stops appendReplacement from reading the id's
                        // backslashes as escapes.
                        frame.appendReplacement(device, Matcher.quoteReplacement("\"callFrameId\":\"" + id + "\""));
                    }
                    // A message with no call frames passes unchanged, since appendTail then copies
                    // all of it.
                    ide.writeAndFlush(new TextWebSocketFrame(frame.appendTail(device).toString()));
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // When Node closes, the IDE's connection closes too, and channelInactive then
                    // closes the client again.
                    ide.close();
                }

                @Override
                public void onError(Exception e) {
                }
            };
            // Waits on the event loop until Node's socket is open, so the IDE's next frames find
            // node connected.
            node.connectBlocking();
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
            String message = frame.text();
            // Swaps each device-style id back to Node's before forwarding. An ordinal reused in a
            // later pause maps to that pause's id, since put replaced it.
            for (Map.Entry<String, String> id : nodeIds.entrySet()) {
                message = message.replace(id.getKey(), id.getValue());
            }
            node.send(message);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            // node is still null if the IDE disconnects before its handshake completes.
            if (node != null) {
                node.close();
            }
        }

        void stop() {
            // Uses no quiet period and at most one second of timeout, then blocks until the loop
            // has stopped.
            loop.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        }
    }
}
