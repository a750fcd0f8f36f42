/*
 * Tests watch collection and the watch actions against a project opened by XRayFixture, with a
 * page connected to its WebSocket server. The Java tests start an IDE debug session and report
 * stops through pause, which builds a frame whose evaluator answers only count, with an int made
 * by a JVM that launch starts through JDI; each stop then reaches the page as a message with a
 * clock and the evaluated watches. The last test runs a script under node with the inspector,
 * attaches the DAP debug process to it and checks that a watch on an undefined name reports the
 * runtime's error. The others check that the add-to-watches action takes an editor selection or a
 * selected debugger tree node, and that a JS number in the variables tree is typed as a number.
 */
package com.huawei.xray.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.ace.debug.breakpoint.AceLineBreakpointType;
import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.dap.debug.breakpoints.DAPBreakpointManager;
import com.huawei.dap.debug.variable.VariableView;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.ide.v8.V8DebugSessionTest;
import com.huawei.ide.v8.config.V8LauncherParam;
import com.huawei.ide.v8.message.DevToolsServiceWrapper;
import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.debug.enums.ObjectTypeEnum;
import com.huawei.xray.debug.debug.parser.js.JsObjectTypeParser;
import com.intellij.debugger.engine.JavaDebugProcess;
import com.intellij.debugger.engine.JavaValue;
import com.intellij.debugger.engine.SuspendContextImpl;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.debugger.ui.impl.watch.ValueDescriptorImpl;
import com.intellij.debugger.ui.tree.render.PrimitiveRenderer;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.impl.MarkupModelImpl;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;

import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Watch collection of a Java debug session: at each stop the watched variables are evaluated in the
 * stopped frame, kept per stop and sent to the page, which can show a past stop again. The frame is the
 * Java debugger's (a stand-in here) over real JDI values of a launched JVM.
 */
public class XRayWatchesTest {
    private static final String MAIN = "class Main {\n    int count;\n\n    void step() {\n        count++;\n    }\n}\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The launched JVM, whose values the frames give. */
    public static class Debuggee {
        /**
         * Does nothing; the launched JVM is only used to make values through vm.mirrorOf, and the
         * test ends it with vm.exit.
         */
        public static void main(String[] args) {
        }
    }

    @Test
    public void eachStopsValuesReachThePageAndAPastStopIsShownAgain() throws Exception {
        XRayFixture fixture = new XRayFixture(folder.getRoot().toPath());
        // The file has to be on disk before findFileByPath, so it is written through the fixture
        // first and its path then looked up.
        VirtualFile main = LocalFileSystem.getInstance().findFileByPath(fixture.write("src/Main.java", MAIN).toString());
        XRayFixture.Page page = fixture.connectPage();
        // The watch is registered before the session starts, so the first stop already evaluates
        // count.
        page.send("{\"method\":\"watch-vars\",\"params\":{\"vars\":[\"count\"]}}");
        XDebugSession session = startJavaSession(fixture);
        // The launched JVM gives real JDI int values for the evaluator that pause builds.
        VirtualMachine vm = launch();
        try {
            // The first reported stop has clock 0 and the second clock 1, so each await picks its
            // stop by clock; mirrorOf(1) and then mirrorOf(2) give count the values 1 and 2.
            pause(session, XDebuggerUtil.getInstance().createPosition(main, 4), vm.mirrorOf(1));
            JsonNode first = page.await(data -> data.has("currentData") && data.get("clock").asInt() == 0);
            assertEquals(1, first.get("currentData").get("count").get("value").asInt());

            pause(session, XDebuggerUtil.getInstance().createPosition(main, 1), vm.mirrorOf(2));
            JsonNode second = page.await(data -> data.has("currentData") && data.get("clock").asInt() == 1);
            assertEquals(2, second.get("currentData").get("count").get("value").asInt());
            // The series holds the value of each stop, by clock.
            assertEquals("[1,2]", second.get("continueData").get("count").get("value").toString());
        } finally {
            // Ends the launched JVM whether or not the assertions above pass.
            vm.exit(0);
        }

        // The page asks to show the first stop again: its line is highlighted.
        page.send("{\"method\":\"jump-breakpoint\",\"params\":{\"clock\":0}}");
        Document document = FileDocumentManager.getInstance().getDocument(main);
        // Starts empty, so the loop below polls for up to 5 s until the jump request has placed a
        // highlighter.
        RangeHighlighter[] highlighters = new RangeHighlighter[0];
        for (int i = 0; i < 100 && highlighters.length == 0; i++) {
            Thread.sleep(50);
            highlighters = MarkupModelImpl.forDocument(document).getAllHighlighters();
        }
        assertEquals(1, highlighters.length);
        assertEquals(document.getLineStartOffset(4), highlighters[0].getStartOffset());
    }

    @Test
    public void addsTheEditorSelectionOrATreeNodeToTheVisualWatches() throws Exception {
        XRayFixture fixture = new XRayFixture(folder.getRoot().toPath());
        VirtualFile main = LocalFileSystem.getInstance().findFileByPath(fixture.write("src/Main.java", MAIN).toString());
        XRayFixture.Page page = fixture.connectPage();
        startJavaSession(fixture);
        AnAction add = ActionManager.getInstance().getAction("com.huawei.xray.debug.viewer.actions.AddToVisualWatchesAction");

        Editor editor = EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(main), fixture.project);
        int start = MAIN.indexOf("count");
        editor.getSelectionModel().setSelection(start, start + "count".length());
        // The context answers the editor under its data key and the fixture's project; the action
        // takes the selected text from this editor.
        AnActionEvent fromEditor = event(fixture, Collections.singletonMap(CommonDataKeys.EDITOR.getName(), editor));
        add.update(fromEditor);
        assertEquals(true, fromEditor.getPresentation().isEnabled());
        // One call sends addWatchVar to the page, stores the name as a watch and makes the tool
        // window available, which the three checks below confirm.
        add.actionPerformed(fromEditor);
        assertEquals("count", page.await(data -> data.has("addWatchVar")).get("addWatchVar").asText());
        assertEquals(Collections.singletonList("count"), WatchDaoFactory.getWatchDao(fixture.project).getWatchVars());
        assertNotNull(com.intellij.openapi.wm.ToolWindowManager.getInstance(fixture.project).getToolWindow("X-Ray Debugger"));

        // From the variables tree the selected node's name is sent to the page, which asks for it.
        XDebuggerTree tree = new XDebuggerTree(fixture.project, null, null, "XDebugger.ValueGroup", null);
        // The node is named total and wraps a null JDI value, so the name is the only thing the
        // action can send.
        XValueNodeImpl node = new XValueNodeImpl(tree, null, "total", javaValue("total", null));
        // The selection path holds just this node; the action reaches the tree through the context
        // key XDEBUGGER_TREE_KEY.
        tree.setSelectionPath(new TreePath(node));
        AnActionEvent fromTree = event(fixture, Collections.singletonMap(XDebuggerTree.XDEBUGGER_TREE_KEY.getName(), tree));
        add.update(fromTree);
        assertEquals(true, fromTree.getPresentation().isEnabled());
        add.actionPerformed(fromTree);
        assertEquals("total", page.await(data -> data.has("addWatchVar")).get("addWatchVar").asText());
    }

    @Test
    public void aJsNumberInTheVariablesTreeIsDrawnAsANumber() throws Exception {
        XRayFixture fixture = new XRayFixture(folder.getRoot().toPath());
        // A JS variable as the DAP debugger presents it: its value and its type.
        XDebuggerTree tree = new XDebuggerTree(fixture.project, null, null, "XDebugger.ValueGroup", null);
        // VariableView is given the name, the value as the text 42 and the runtime's type name,
        // number; the parser reads its type from this node with the project as context.
        XValueNodeImpl node = new XValueNodeImpl(tree, null, "total", new VariableView("total", "42", "number", 0, null));
        assertEquals(ObjectTypeEnum.NUMBER, JsObjectTypeParser.getDebuggerValueTypeForAceJs(fixture.project, node));
    }

    @Test
    public void aWatchInTopLevelJsCodeIsEvaluatedInThePausedFrame() throws Exception {
        XRayFixture fixture = new XRayFixture(folder.getRoot().toPath());
        // A page's top-level code, bundled one line down as in V8DebugSessionTest; its frame has no local scope.
        String source = "var answer = 42;\nvar next = answer + 1;\n";
        // The bundle holds the same text as the source with one comment line put in front, so
        // source line n is bundle line n+1.
        Path sourceFile = fixture.write("entry/src/main/js/default/pages/demo.js", source);
        Path bundle = fixture.write("entry/build/intermediates/res/debug/rich/assets/js/default/pages/demo.js",
            "/* bundle */\n" + source);
        // The map sits beside the bundle under the bundle's name with .map appended.
        fixture.write("entry/build/intermediates/res/debug/rich/assets/js/default/pages/demo.js.map", "{\"version\":3,"
            + "\"sources\":[\"webpack:///src/main/js/default/pages/demo.js?1\"],\"names\":[],\"mappings\":\";AAAA;AACA\"}");
        // The loader runs the bundle once, before the debugger starts; main runs it again, past the breakpoint.
        Path loader = fixture.write("loader.js", "global.demo = new (require('vm').Script)('\\n\\n\\n\\n'"
            + " + require('fs').readFileSync(process.env.BUNDLE, 'utf8'), {filename: 'pages/demo.js'});\n"
            + "demo.runInThisContext();\n");
        // The loader compiles the bundle with four newlines put in front, so bundle line k runs as
        // line k+4 of a script named pages/demo.js.
        Path main = fixture.write("main.js", "demo.runInThisContext();\n");
        XRayFixture.Page page = fixture.connectPage();
        // missing is never defined in the script, so evaluating it in the paused frame has to give
        // the runtime's error instead of a value.
        page.send("{\"method\":\"watch-vars\",\"params\":{\"vars\":[\"missing\"]}}");
        XDebuggerManager manager = XDebuggerManager.getInstance(fixture.project);
        manager.getBreakpointManager().addLineBreakpoint(new AceLineBreakpointType(), "file://" + sourceFile, 1, null, false);

        // Port 0 lets node choose a free inspector port; its URL is then read from the process
        // output.
        ProcessBuilder builder = new ProcessBuilder("node", "--inspect-brk=127.0.0.1:0", "--require", loader.toString(),
            main.toString());
        builder.environment().put("BUNDLE", bundle.toString());
        // Errors are merged into the output stream because node prints its inspector URL on stderr
        // and readInspectorUrl reads only this stream.
        Process node = builder.redirectErrorStream(true).start();
        try {
            String wsUrl = V8DebugSessionTest.readInspectorUrl(
                new BufferedReader(new InputStreamReader(node.getInputStream(), StandardCharsets.UTF_8)));
            V8LauncherParam param = new V8LauncherParam();
            // The module is the entry folder, under which both the source file and the build
            // output with the bundle and its map were written.
            param.resolveModule(fixture.dir.resolve("entry").toString());
            ProcessHandlerConsolePrinter printer = new ProcessHandlerConsolePrinter();
            V8DebugSessionTest.NodeLauncher launcher = new V8DebugSessionTest.NodeLauncher(fixture.project, param, printer);
            // startSessionAndShowTab builds the process through the starter, which returns a
            // DAPXDebugProcess, so the cast holds.
            DAPXDebugProcess process = (DAPXDebugProcess) manager.startSessionAndShowTab("v8", null, null, false,
                new XDebugProcessStarter() {
                    @Override
                    public XDebugProcess start(XDebugSession session) {
                        return new DAPXDebugProcess(session, launcher.getDspClient(), launcher,
                            new DAPBreakpointManager(new Class<?>[] {AceLineBreakpointType.class}), () -> null, printer);
                    }
                }).getDebugProcess();
            process.start();
            launcher.server.start(new DevToolsServiceWrapper(wsUrl));

            // The watch is evaluated in the paused frame, and the runtime's answer reaches the page.
            JsonNode stop = page.await(data -> data.has("currentData") && data.get("clock").asInt() == 0);
            // contains is used because the value is the runtime's error message, whose full
            // wording comes from node.
            assertTrue(stop.get("currentData").get("missing").get("value").asText().contains("missing is not defined"));
            // The session is stopped inside try, so the debugger side ends before finally destroys
            // node.
            process.getSession().stop();
        } finally {
            // Runs even when an assertion fails, so a node paused at the breakpoint does not
            // outlive the test.
            node.destroyForcibly();
        }
    }

    private static AnActionEvent event(XRayFixture fixture, Map<String, Object> data) {
        // The project key gets the fixture's project; any other key is looked up by name in data,
        // and keys not in the map get null.
        DataContext context = dataId -> CommonDataKeys.PROJECT.is(dataId) ? fixture.project : data.get(dataId);
        return AnActionEvent.createFromDataContext("EditorPopup", new Presentation(), context);
    }

    private static XDebugSession startJavaSession(XRayFixture fixture) throws Exception {
        // Stops in this session come only from pause, which reports them through positionReached.
        return XDebuggerManager.getInstance(fixture.project).startSessionAndShowTab("Main", null, null, false,
            new XDebugProcessStarter() {
                @Override
                public XDebugProcess start(XDebugSession session) {
                    return JavaDebugProcess.create(session, new DebuggerSession("Main"));
                }
            });
    }

    private static JavaValue javaValue(String name, Value value) {
        // The descriptor renders with PrimitiveRenderer and takes String.valueOf(value) as its
        // text, which is "null" for the null value the tree test passes.
        return new JavaValue(name, new ValueDescriptorImpl(value, new PrimitiveRenderer(), String.valueOf(value), false), null);
    }

    /** Stops the session at the position, in a frame where "count" has the value. */
    private static void pause(XDebugSession session, XSourcePosition position, Value count) {
        // Only count is answered, with the JDI value passed in; any other expression is reported
        // as an error naming the missing local variable.
        XDebuggerEvaluator evaluator = new XDebuggerEvaluator() {
            @Override
            public void evaluate(String expression, XEvaluationCallback callback, XSourcePosition expressionPosition) {
                if ("count".equals(expression)) {
                    callback.evaluated(javaValue("count", count));
                } else {
                    callback.errorOccurred("Cannot find local variable '" + expression + "'");
                }
            }
        };
        // Only the position and evaluator are overridden; the watches are evaluated through
        // getEvaluator, so this frame's evaluator decides every value the page receives.
        XStackFrame frame = new XStackFrame() {
            @Override
            public XSourcePosition getSourcePosition() {
                return position;
            }

            @Override
            public XDebuggerEvaluator getEvaluator() {
                return evaluator;
            }
        };
        // positionReached with this suspend context makes the session report a stop, which is what
        // makes the watches evaluate and the stop's message reach the page.
        session.positionReached(new SuspendContextImpl(new XExecutionStack("main") {
            @Override
            public XStackFrame getTopFrame() {
                return frame;
            }

            // Adds no frames, so the top frame is the only frame this stack offers.
            @Override
            public void computeStackFrames(int firstFrameIndex, XStackFrameContainer container) {
            }
        }));
    }

    private static VirtualMachine launch() throws Exception {
        // The default launching connector starts a new JVM and runs the class named in its main
        // argument.
        LaunchingConnector connector = Bootstrap.virtualMachineManager().defaultConnector();
        Map<String, Connector.Argument> arguments = connector.defaultArguments();
        arguments.get("main").setValue(Debuggee.class.getName());
        // The classpath is the code-source location of Debuggee itself, so the launched JVM loads
        // the class from where the test classes were loaded.
        arguments.get("options").setValue("-cp " + Paths.get(Debuggee.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        return connector.launch(arguments);
    }
}
