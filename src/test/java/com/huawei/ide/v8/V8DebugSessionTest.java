/*
 * Runs a full debug session through the V8 DAP server against Node started with its inspector
 * paused before the first line. A loader runs the bundle with four blank lines in front, under the
 * name pages/demo.js, and exposes its demo function to main.js, which prints demo(). The test
 * starts Node and reads its inspector URL, sets a line breakpoint in the source, and wires an
 * XDebugSessionImpl, a DAPXDebugProcess and NodeLauncher together. It then connects the server to
 * Node. Once paused it evaluates, steps, reads locals, sets breakpoints, and resumes until Node
 * prints 42. Node is killed after the test.
 */
package com.huawei.ide.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.ace.debug.breakpoint.AceLineBreakpointType;
import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.dap.debug.breakpoints.DAPBreakpointManager;
import com.huawei.dap.framework.DSPClient;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.dap.framework.LauncherParamBase;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.ide.v8.config.V8LauncherParam;
import com.huawei.ide.v8.message.DevToolsServiceWrapper;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.impl.XDebugSessionImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.lsp4j.debug.Breakpoint;
import org.eclipse.lsp4j.debug.EvaluateArguments;
import org.eclipse.lsp4j.debug.EvaluateResponse;
import org.eclipse.lsp4j.debug.NextArguments;
import org.eclipse.lsp4j.debug.PauseArguments;
import org.eclipse.lsp4j.debug.ScopesArguments;
import org.eclipse.lsp4j.debug.SetBreakpointsArguments;
import org.eclipse.lsp4j.debug.Source;
import org.eclipse.lsp4j.debug.SourceBreakpoint;
import org.eclipse.lsp4j.debug.StackTraceArguments;
import org.eclipse.lsp4j.debug.StepInArguments;
import org.eclipse.lsp4j.debug.StepOutArguments;
import org.eclipse.lsp4j.debug.VariablesArguments;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A DAP debug session against the V8 adapter, with Node's own inspector as the device's runtime: the
 * bundle runs the way the device runs it (four lines below, under its remote name), and the session
 * stops at the breakpoint set in the source, found back through the bundle's source map.
 */
public class V8DebugSessionTest {
    /**
     * Eight lines: demo calls twice(21) on its second line, and twice starts on line five. Its
     * result, 42, is what main.js prints.
     */
    private static final String SOURCE = "function demo() {\n  var answer = twice(21);\n  return answer;\n}\n"
        + "function twice(x) {\n  var y = x * 2;\n  return y;\n}\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept in a field so stopNode can end it even when an assert fails partway through the test.
     */
    private Process node;

    private BufferedReader output;

    @After
    public void stopNode() {
        if (node != null) {
            // Forcible, because a Node still paused at a breakpoint would not exit on its own.
            node.destroyForcibly();
        }
    }

    @Test
    public void stopsAtSourceBreakpointAndEvaluates() throws Exception {
        Path module = folder.newFolder("entry").toPath();
        Path source = write(module.resolve("src/main/js/default/pages/demo.js"), SOURCE);
        Path bundleDir = module.resolve("build/intermediates/res/debug/rich/assets/js/default/pages");
        // The bundle has one banner line more than the source; each source line maps one line down.
        Path bundle = write(bundleDir.resolve("demo.js"), "/* bundle */\n" + SOURCE);
        write(bundleDir.resolve("demo.js.map"), "{\"version\":3,\"sources\":[\"webpack:///src/main/js/default/pages/demo.js?1\"],"
            + "\"names\":[],\"mappings\":\";AAAA;AACA;AACA;AACA;AACA;AACA;AACA;AACA\"}");
        Path loader = write(folder.getRoot().toPath().resolve("loader.js"), "const vm = require('vm');\n"
            + "global.demo = vm.runInThisContext('\\n\\n\\n\\n' + require('fs').readFileSync(process.env.BUNDLE, 'utf8')"
            + " + '\\ndemo', {filename: 'pages/demo.js'});\n");
        Path main = write(folder.getRoot().toPath().resolve("main.js"), "console.log(demo());\n");

        // Port 0 lets Node pick its inspector port, and --inspect-brk holds the script before its
        // first line until a debugger connects. --require runs the loader before main.js.
        ProcessBuilder builder = new ProcessBuilder("node", "--inspect-brk=127.0.0.1:0", "--require", loader.toString(),
            main.toString());
        builder.environment().put("BUNDLE", bundle.toString());
        // Node prints its inspector URL on stderr, so stderr is merged into the stream that
        // readInspectorUrl reads.
        node = builder.redirectErrorStream(true).start();
        output = new BufferedReader(new InputStreamReader(node.getInputStream(), StandardCharsets.UTF_8));
        String wsUrl = readInspectorUrl(output);

        Project project = ProjectManager.getInstance().openProject(folder.getRoot().toPath());
        XDebuggerManager manager = XDebuggerManager.getInstance(project);
        AceLineBreakpointType type = new AceLineBreakpointType();
        manager.getBreakpointManager().addLineBreakpoint(type, "file://" + source, 1, null, false);

        V8LauncherParam param = new V8LauncherParam();
        param.resolveModule(module.toString());
        ProcessHandlerConsolePrinter printer = new ProcessHandlerConsolePrinter();
        NodeLauncher launcher = new NodeLauncher(project, param, printer);
        // The session gets its process before start, and the server connects to Node only after
        // the process has started. Breakpoints are therefore set up in the session before the
        // runtime is reached.
        XDebugSessionImpl session = new XDebugSessionImpl(project, null, manager, "v8");
        DAPXDebugProcess process = new DAPXDebugProcess(session, launcher.getDspClient(), launcher,
            new DAPBreakpointManager(new Class<?>[] {AceLineBreakpointType.class}), () -> null, printer);
        session.init(process);
        process.start();
        launcher.server.start(new DevToolsServiceWrapper(wsUrl));

        // Polls for up to 300 × 100 ms = 30 s for the stop.
        for (int i = 0; i < 300 && !session.isPaused(); i++) {
            Thread.sleep(100);
        }
        assertTrue("the session stops at the breakpoint", session.isPaused());
        XSourcePosition position = session.getCurrentPosition();
        assertEquals(source.toFile().getCanonicalPath(), new File(position.getFile().getPath()).getCanonicalPath());
        assertEquals(1, position.getLine());

        // Evaluated in the runtime while paused.
        EvaluateArguments evaluate = new EvaluateArguments();
        evaluate.setExpression("6 * 7 + 1");
        EvaluateResponse value = process.getRemoteProxy().evaluate(evaluate).get(20, TimeUnit.SECONDS);
        // Node computes the result: 6 * 7 + 1 = 43, with type number.
        assertEquals("43", value.getResult());
        assertEquals("number", value.getType());

        // Steps and pause are answered; each step stops the session again.
        Semaphore pauses = new Semaphore(0);
        session.addSessionListener(new XDebugSessionListener() {
            @Override
            public void sessionPaused() {
                pauses.release();
            }
        });
        process.getRemoteProxy().stepIn(new StepInArguments()).get(20, TimeUnit.SECONDS);
        assertTrue(pauses.tryAcquire(20, TimeUnit.SECONDS));
        assertEquals(5, session.getCurrentPosition().getLine());
        process.getRemoteProxy().next(new NextArguments()).get(20, TimeUnit.SECONDS);
        assertTrue(pauses.tryAcquire(20, TimeUnit.SECONDS));
        assertEquals(6, session.getCurrentPosition().getLine());
        // The paused frame's locals, read by the id its stack trace gave: x is 21 in twice.
        StackTraceArguments trace = new StackTraceArguments();
        trace.setThreadId(1);
        ScopesArguments scopes = new ScopesArguments();
        // The top frame's id comes from the paused stack, and its first scope is expected to hold
        // the locals.
        scopes.setFrameId(process.getRemoteProxy().stackTrace(trace).get(20, TimeUnit.SECONDS).getStackFrames()[0].getId());
        VariablesArguments locals = new VariablesArguments();
        locals.setVariablesReference(
            process.getRemoteProxy().scopes(scopes).get(20, TimeUnit.SECONDS).getScopes()[0].getVariablesReference());
        assertTrue(Arrays.stream(process.getRemoteProxy().variables(locals).get(20, TimeUnit.SECONDS).getVariables())
            .anyMatch(variable -> variable.getName().equals("x") && variable.getValue().equals("21")));
        process.getRemoteProxy().stepOut(new StepOutArguments()).get(20, TimeUnit.SECONDS);
        assertTrue(pauses.tryAcquire(20, TimeUnit.SECONDS));
        assertEquals(2, session.getCurrentPosition().getLine());
        // Sent while already paused; the test checks only that it is answered within 20 s.
        process.getRemoteProxy().pause(new PauseArguments()).get(20, TimeUnit.SECONDS);
        // A breakpoint added beside the set one: the answer holds both, in the request's order.
        SetBreakpointsArguments breakpoints = new SetBreakpointsArguments();
        breakpoints.setSource(new Source());
        breakpoints.getSource().setPath(source.toString());
        breakpoints.setBreakpoints(new SourceBreakpoint[] {new SourceBreakpoint(), new SourceBreakpoint()});
        breakpoints.getBreakpoints()[0].setLine(2);
        breakpoints.getBreakpoints()[0].setColumn(0);
        breakpoints.getBreakpoints()[1].setLine(6);
        breakpoints.getBreakpoints()[1].setColumn(0);
        Breakpoint[] set = process.getRemoteProxy().setBreakpoints(breakpoints).get(20, TimeUnit.SECONDS).getBreakpoints();
        assertEquals(2, set.length);
        assertEquals(2, set[0].getLine().intValue());
        assertTrue(set[0].isVerified() && set[1].isVerified());

        process.resume(session.getSuspendContext());
        assertEquals("the script runs on and prints", "42", CompletableFuture.supplyAsync(() -> {
            try {
                for (String line = output.readLine(); line != null; line = output.readLine()) {
                    if (line.equals("42")) {
                        return line;
                    }
                }
            } catch (java.io.IOException e) {
                return e.toString();
            }
            return null;
        }).get(20, TimeUnit.SECONDS));
        // Stops the session before the project closes; Node itself is killed in stopNode.
        session.stop();
        ProjectManager.getInstance().closeProject(project);
    }

    private static Path write(Path path, String text) throws Exception {
        Files.createDirectories(path.getParent());
        return Files.write(path, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The inspector's address that Node prints as it starts. */
    public static String readInspectorUrl(BufferedReader reader) throws Exception {
        Pattern url = Pattern.compile("(ws://\\S+)");
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            Matcher matcher = url.matcher(line);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        // Reached when the output ends with no URL, for example when Node exits early.
        throw new IllegalStateException("node printed no inspector url");
    }

    /** Like V8Launcher, but its runtime is the local Node instead of a device behind a port forward. */
    public static class NodeLauncher extends DebugLauncherBase {
        public final V8DAPServer server;

        private final DSPClient client;

        public NodeLauncher(Project project, LauncherParamBase param, ProcessHandlerConsolePrinter printer) {
            super(printer, null);
            server = new V8DAPServer(project, param, printer);
            client = createClient("devtools", server.getDspServerSocket().getLocalPort());
            client.initialize();
            Disposer.register(this, server);
        }

        @Override
        public DSPClient getDspClient() {
            return client;
        }

        @Override
        public boolean preConditions() {
            return true;
        }

        /**
         * A one-entry immutable map whose request value is launcher.
         */
        @Override
        public Map<String, Object> createLaunchArgument() {
            return Collections.singletonMap("request", "launcher");
        }
    }
}
