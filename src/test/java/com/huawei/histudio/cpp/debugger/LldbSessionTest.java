/*
 * Drives the LLDB debug context against a script named lldb-mi that runs tee. Everything written
 * to that process's input, the context's commands and the test's replies alike, is appended to a
 * log and echoed back as the process's output. Each step follows one pattern: trigger an action,
 * wait in awaitPosted until its command shows up in the log, then reply with the MI lines lldb-mi
 * would print, which the context parses to finish the action. Some actions wait for their answer,
 * so they run on another thread while the test replies. The log position in seen makes the waits
 * advance strictly forward through what was sent.
 */
package com.huawei.histudio.cpp.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.histudio.HistudioFixture;
import com.huawei.histudio.cpp.completion.CppDebuggerEditorsProvider;
import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.huawei.histudio.cpp.debugger.breakpoint.CppBreakpointType;
import com.huawei.histudio.cpp.debugger.breakpoint.CppWatchpointProperties;
import com.huawei.histudio.cpp.debugger.breakpoint.CppWatchpointType;
import com.huawei.histudio.cpp.debugger.frame.FrameModel;
import com.huawei.histudio.cpp.debugger.frame.LldbStackFrame;
import com.huawei.histudio.cpp.debugger.frame.LldbValueNode;
import com.huawei.histudio.cpp.debugger.utils.ProgressTracker;
import com.intellij.lang.Language;
import com.intellij.ui.ColoredTextContainer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.evaluation.EvaluationMode;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueModifier;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.Icon;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The LLDB debug context on a running "lldb-mi": here tee, which echoes what the test writes as lldb-mi would answer
 * and logs the commands the context sends. Breakpoints, stops, frames, variables and evaluation go through the
 * debugger's own commands and its parsing of the MI text.
 */
public class LldbSessionTest {
    private static final String MAIN = "int add(int x, int y) { return x + y; }\nint main(void) {\n    int a = 1;\n"
        + "    int arr[2] = {1, 2};\n    int sum = add(a, arr[1]);\n    int later = sum;\n    return later;\n}\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HistudioFixture fixture;

    private Path log;

    /**
     * The index of the next unread log line. It persists across awaitPosted calls, so a command
     * already matched, and everything before it, is never matched again.
     */
    private int seen;

    private Path main;

    private XDebugSession session;

    private LldbDebugContext context;

    @Before
    public void setUp() throws Exception {
        fixture = new HistudioFixture(folder.getRoot().toPath());
        main = fixture.write("entry/src/main/cpp/main.c", MAIN);
        log = folder.getRoot().toPath().resolve("posted.log");
        // The script execs tee appending to the log, so the log path is quoted into it;
        // setExecutable must succeed for the context to start it.
        Path lldbMi = fixture.write("lldb-mi", "#!/bin/sh\nexec tee -a '" + log + "'\n");
        assertTrue(lldbMi.toFile().setExecutable(true));
        // context is assigned inside start, so it is set only once the session has called the
        // starter; context.start below depends on that.
        session = XDebuggerManager.getInstance(fixture.project()).startSessionAndShowTab("native", null, null, false,
            new XDebugProcessStarter() {
                @Override
                public XDebugProcess start(XDebugSession debugSession) {
                    context = new LldbDebugContext(debugSession, false, null, new ProgressTracker(fixture.project()));
                    return new XDebugProcess(debugSession) {
                        @Override
                        public XDebuggerEditorsProvider getEditorsProvider() {
                            return new CppDebuggerEditorsProvider();
                        }
                    };
                }
            });
        // Launches the script as the debugger process.
        context.start(lldbMi.toString());
    }

    @After
    public void tearDown() {
        // Stops the debugger process before the project closes.
        context.stop();
        fixture.close();
    }

    @Test
    public void stopsAtABreakpointWithItsFramesAndVariables() throws Exception {
        XLineBreakpoint<XBreakpointProperties<?>> breakpoint = XDebuggerManager.getInstance(fixture.project())
            .getBreakpointManager().addLineBreakpoint(new CppBreakpointType(), fixture.file(main).getUrl(), 5, null, false);
        // Runs on another thread, and the test later waits up to 10 seconds for it, because the
        // breakpoint is added only after lldb's reply below is parsed.
        CompletableFuture<Void> added = CompletableFuture.runAsync(() -> context.addLineBreakpoint(breakpoint));
        awaitPosted("breakpoint set --file main.c --line 6");
        // A console record describing the breakpoint, then ^done, ends the answer.
        reply("~\"Breakpoint 1: where = a.out`main + 40 at main.c:6:17, address = 0x0000000000401156\\n\"", "^done");
        added.get(10, TimeUnit.SECONDS);

        String frame = "frame={level=\"0\",addr=\"0x0000000000401156\",func=\"main\",args=[],file=\"main.c\",fullname=\""
            + main + "\",line=\"6\"}";
        // The *stopped record makes the context ask for -thread-info before it reports the pause.
        reply("*stopped,reason=\"breakpoint-hit\",disp=\"keep\",bkptno=\"1\"," + frame + ",thread-id=\"1\"");
        awaitPosted("-thread-info");
        reply("^done,threads=[{id=\"1\",target-id=\"Thread 1\"," + frame + ",state=\"stopped\"}],current-thread-id=\"1\"");
        // Polls for the pause up to 100 times 50 ms, 5 seconds in all.
        for (int i = 0; i < 100 && !session.isPaused(); i++) {
            Thread.sleep(50);
        }
        LldbStackFrame top = (LldbStackFrame) session.getCurrentStackFrame();
        assertEquals("main main.c:6", presentation(top));
        XSourcePosition position = top.getSourcePosition();
        assertEquals(5, position.getLine());

        // Listing variables first selects the thread and the frame and then asks for the
        // variables; each command waits for its own reply.
        CompletableFuture<XValueChildrenList> variables = children(top);
        awaitPosted("thread select 1");
        reply("^done");
        awaitPosted("frame select 0");
        reply("^done");
        awaitPosted("frame variable --object-description --show-declaration");
        // Each console line reads "path:line: (type) name = value".
        reply("~\"" + main + ":3: (int) a = 1 \\n" + main + ":4: (int[2]) arr = ([0] = 1, [1] = 2) \\n" + main
            + ":5: (int) sum = 3 \\n" + main + ":6: (int) later = 0 \\n" + main.resolveSibling("other.c")
            + ":40: (int) total = 4 \\n\"", "^done");
        Map<String, LldbValueNode> nodes = byName(variables.get(10, TimeUnit.SECONDS));
        // "later" is declared below the stopped line, so it isn't shown yet; "total", declared in another file, is.
        assertEquals(List.of("a", "arr", "sum", "total"), List.copyOf(nodes.keySet()));
        assertEquals("1", nodes.get("a").getMyValue());
        assertEquals("int[2]", nodes.get("arr").getMyType());
        // The declaration is shown as the path relative to the project folder, with its leading
        // slash, then the line.
        assertEquals("/entry/src/main/cpp/main.c:4", nodes.get("arr").getDeclaredInfo());
        // A deeper call of the same function, as in a recursion, is selected in lldb before its variables are listed.
        children(new LldbStackFrame(new FrameModel("1", 1, "main", "0x401100", fixture.file(main), 2, null), context));
        // Frame level 1 turns into "frame select 1"; a plain ^done to "frame variable" gives no
        // console lines to parse.
        awaitPosted("thread select 1");
        reply("^done");
        awaitPosted("frame select 1");
        reply("^done");
        awaitPosted("frame variable");
        reply("^done");

        // An array's elements are fetched through an MI variable object rather than "frame
        // variable".
        CompletableFuture<XValueChildrenList> elements = children(nodes.get("arr"));
        String command = awaitPosted("-var-list-children --all-values");
        assertTrue(command.endsWith(" 0 38"));
        // Each child's exp, "[0]" and "[1]", becomes its node's name.
        reply("^done,numchild=\"2\",children=[child={name=\"var1.[0]\",exp=\"[0]\",numchild=\"0\",value=\"1\","
            + "type=\"int\",thread-id=\"1\"},child={name=\"var1.[1]\",exp=\"[1]\",numchild=\"0\",value=\"2\","
            + "type=\"int\",thread-id=\"1\"}],has_more=\"0\"");
        LldbValueNode second = byName(elements.get(10, TimeUnit.SECONDS)).get("[1]");
        assertEquals("2", second.getMyValue());
        // Watches and evaluation take the element's whole expression.
        assertEquals("arr[1]", second.getEvaluationExpression());
        // A change is sent as an assignment to the element's whole expression.
        second.getModifier().setValue(expression("5"), new XValueModifier.XModificationCallback() {
            @Override
            public void valueModified() {
            }

            @Override
            public void errorOccurred(String errorMessage) {
            }
        });
        // The expression is created in the current frame, "*", as the assignment "arr[1]=5".
        assertTrue(awaitPosted("-var-create").endsWith(" * arr[1]=5"));
    }

    @Test
    public void evaluatesInTheFrameAndReportsWhatLldbRefuses() throws Exception {
        LldbStackFrame frame = new LldbStackFrame(new com.huawei.histudio.cpp.debugger.frame.FrameModel("1", 0, "main",
            "0x401156", fixture.file(main), 5, null), context);
        XDebuggerEvaluator evaluator = frame.getEvaluator();
        CompletableFuture<XValue> sum = evaluate(evaluator, "a + arr[1]");
        // Spaces are kept, so the expression goes as one quoted MI parameter.
        assertTrue(awaitPosted("-var-create").endsWith(" * \"a + arr[1]\""));
        // The value field, "3", becomes the node's value.
        reply("^done,name=\"v1\",numchild=\"0\",value=\"3\",type=\"int\",thread-id=\"1\",has_more=\"0\"");
        assertEquals("3", ((LldbValueNode) sum.get(10, TimeUnit.SECONDS)).getMyValue());

        CompletableFuture<XValue> missing = evaluate(evaluator, "nothere");
        awaitPosted("-var-create");
        // An ^error answer still completes the evaluation normally, with msg as the node's value,
        // so get does not throw.
        reply("^error,msg=\"use of undeclared identifier 'nothere'\"");
        assertEquals("use of undeclared identifier 'nothere'", ((LldbValueNode) missing.get(10, TimeUnit.SECONDS)).getMyValue());

        CppWatchpointProperties properties = new CppWatchpointProperties("later", null);
        XBreakpoint<CppWatchpointProperties> watchpoint = XDebuggerManager.getInstance(fixture.project())
            .getBreakpointManager().addBreakpoint(new CppWatchpointType(), properties);
        context.addWatchpoint(watchpoint);
        awaitPosted("watchpoint set variable --watch write later");
        // A log-stream line, "&", then ^error ends the watchpoint's answer.
        reply("&\"error: Watchpoint creation failed (addr=0x0, size=4, variable expression='later').\\n\"",
            "^error,msg=\"Watchpoint creation failed\"");
        // The properties hold a wait that ends once the answer is parsed, and they keep the ^error
        // msg as the exception text.
        assertTrue(properties.getWaitForResponse().await(10, TimeUnit.SECONDS));
        assertEquals("Watchpoint creation failed", properties.getException());
    }

    /** The next command the context sent that contains the text, waited for. */
    private String awaitPosted(String text) throws Exception {
        // Tries up to 200 times 50 ms, 10 seconds in all, and rereads the whole log on each pass
        // since tee only appends.
        for (int i = 0; i < 200; i++) {
            // The log does not exist until tee writes its first line.
            List<String> lines = Files.exists(log) ? Files.readAllLines(log, StandardCharsets.UTF_8) : List.of();
            for (; seen < lines.size(); seen++) {
                if (lines.get(seen).contains(text)) {
                    // The post-increment returns the matching line and moves seen past it.
                    return lines.get(seen++);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not sent: " + text);
    }

    /** What lldb-mi answers: the lines, then its prompt. */
    private void reply(String... lines) throws IOException {
        // The "(gdb)" prompt after the lines marks the end of an answer, so ["^done"] becomes
        // "^done\n(gdb)\n".
        String text = String.join("\n", lines) + "\n(gdb)\n";
        context.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
        // Flushing hands the text to tee at once, instead of leaving it in the buffer.
        context.getOutputStream().flush();
    }

    private static CompletableFuture<XValueChildrenList> children(com.intellij.xdebugger.frame.XValueContainer container) {
        CompletableFuture<XValueChildrenList> result = new CompletableFuture<>();
        // Completes with the first batch given to the callback; the last flag is not checked.
        container.computeChildren((children, last) -> result.complete(children));
        return result;
    }

    private static CompletableFuture<XValue> evaluate(XDebuggerEvaluator evaluator, String expression) {
        CompletableFuture<XValue> result = new CompletableFuture<>();
        evaluator.evaluate(expression, new XDebuggerEvaluator.XEvaluationCallback() {
            @Override
            public void evaluated(XValue value) {
                result.complete(value);
            }

            @Override
            public void errorOccurred(String errorMessage) {
                // An evaluation error fails the future, so get throws instead of returning a
                // value.
                result.completeExceptionally(new AssertionError(errorMessage));
            }
        }, null);
        return result;
    }

    private static Map<String, LldbValueNode> byName(XValueChildrenList list) {
        Map<String, LldbValueNode> nodes = new TreeMap<>();
        for (int i = 0; i < list.size(); i++) {
            // The cast fails if a child is not an LldbValueNode.
            nodes.put(list.getName(i), (LldbValueNode) list.getValue(i));
        }
        return nodes;
    }

    private static XExpression expression(String text) {
        // Plain text in expression mode, with no language and no custom info.
        return new XExpression() {
            @Override
            public String getExpression() {
                return text;
            }

            @Override
            public Language getLanguage() {
                return null;
            }

            @Override
            public String getCustomInfo() {
                return null;
            }

            @Override
            public EvaluationMode getMode() {
                return EvaluationMode.EXPRESSION;
            }
        };
    }

    private static String presentation(LldbStackFrame frame) {
        StringBuilder text = new StringBuilder();
        // Concatenates the fragments and ignores their attributes and any icon.
        frame.customizePresentation(new ColoredTextContainer() {
            @Override
            public void append(String fragment, SimpleTextAttributes attributes) {
                text.append(fragment);
            }

            @Override
            public void setIcon(Icon icon) {
            }
        });
        return text.toString();
    }
}
