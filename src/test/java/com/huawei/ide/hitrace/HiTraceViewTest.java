/*
 * Checks that hilog lines turn into HiTrace call chains in the tool window's tree, and that the
 * hilog parser splits a line into its header and message. The first test opens a project, shows
 * the FaultLogger window and takes the panel from its second tab. It parses each line, hands it to
 * that panel together with one device, and drains the Swing event queue before reading the tree
 * model. The second test uses the parser alone, and checks that a line without a head is joined to
 * the header it is given.
 */
package com.huawei.ide.hitrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.huawei.deveco.sdkmanager.SdkServerStandIn;
import com.huawei.ide.extensions.SimpleDeviceInfo;
import com.huawei.ide.hilog.LogMessage;
import com.huawei.ide.hilog.run.HiLogMessageParser;
import com.huawei.ide.hitrace.entity.TraceChain;
import com.huawei.ide.hitrace.entity.TraceCycle;
import com.huawei.ide.hitrace.view.HiTracePanel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;

import java.time.Duration;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** HiTrace call chains found in device log lines, shown in the tree of the FaultLogger window's HiTrace tab. */
public class HiTraceViewTest {
    /**
     * JUnit gives each test a new empty directory, which serves as the project root, and deletes
     * it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void logLinesMakeAChainOfNestedCycles() throws Exception {
        // Runs before any project is opened, so whatever it loads is in place when the project and
        // its tool windows are created.
        SdkServerStandIn.loadPlugin();
        Project project = ProjectManager.getInstance().openProject(folder.getRoot().toPath());
        // The FaultLogger window, shown: the fault log tab and the HiTrace tab beside it.
        ToolWindow window = ToolWindowManager.getInstance(project).getToolWindow("FaultLogger");
        // The window is shown before its contents are read, and the asserts below expect exactly
        // this tab order: the fault log at index 0 and HiTrace at index 1.
        window.show(null);
        Content[] tabs = window.getContentManager().getContents();
        assertEquals("FaultLogger", tabs[0].getDisplayName());
        assertEquals("HiTrace", tabs[1].getDisplayName());
        // The cast throws ClassCastException if the second tab holds any other component.
        HiTracePanel panel = (HiTracePanel) tabs[1].getComponent();

        SimpleDeviceInfo device = new SimpleDeviceInfo("phone", "SN1", 0, SimpleDeviceInfo.DeviceType.DEFAULT);
        // Each HiTraceC line carries [trace id, span, parent span]. Process 1234 calls span s1 in
        // 2345, which calls span s2 in 3456, and each call is marked CS, SR, SS, CR in time order.
        // The line under the Other tag is not a trace line and must not add a chain or a cycle.
        String[] lines = {
            "08-05 10:21:12.100  1234  1240 I 01560/HiTraceC: [a1, 0, 0] HiTraceBegin name:Load",
            "08-05 10:21:12.110  1234  1240 I 01560/HiTraceC: [a1, 0, 0] <DEFAULT,CS,[a1,s1,0]>",
            "08-05 10:21:12.120  2345  2350 I 01560/HiTraceC: [a1, s1, 0] <DEFAULT,SR,[a1,s1,0]>",
            "08-05 10:21:12.130  2345  2350 I 01560/HiTraceC: [a1, s1, 0] <DEFAULT,CS,[a1,s2,s1]>",
            "08-05 10:21:12.140  3456  3460 I 01560/HiTraceC: [a1, s2, s1] <DEFAULT,SR,[a1,s2,s1]>",
            "08-05 10:21:12.150  3456  3460 I 01560/HiTraceC: [a1, s2, s1] <DEFAULT,SS,[a1,s2,s1]>",
            "08-05 10:21:12.160  2345  2350 I 01560/HiTraceC: [a1, s1, 0] <DEFAULT,CR,[a1,s2,s1]>",
            "08-05 10:21:12.170  2345  2350 I 01560/HiTraceC: [a1, s1, 0] <DEFAULT,SS,[a1,s1,0]>",
            "08-05 10:21:12.180  1234  1240 I 01560/HiTraceC: [a1, 0, 0] <DEFAULT,CR,[a1,s1,0]>",
            "08-05 10:21:12.190  1234  1240 I 01560/Other: no trace here",
            "08-05 10:21:12.200  1234  1240 I 01560/HiTraceC: [a1, 0, 0] HiTraceEnd",
        };
        // Every line here has its own head, so null is passed as the previous header.
        HiLogMessageParser parser = new HiLogMessageParser();
        for (String line : lines) {
            panel.onLogLineReceived(parser.parseOriginMessage(line, null), device);
        }
        // Waits on an empty task on the event thread, so that work queued there before it, such as
        // tree updates, has run before the tree is read.
        SwingUtilities.invokeAndWait(() -> { });

        // The root holds one child node per chain, and that node's user object is the TraceChain
        // itself.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) panel.getTreeModel().getRoot();
        assertEquals(1, root.getChildCount());
        TraceChain chain = (TraceChain) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject();
        assertEquals("a1", chain.getTraceId());
        assertEquals("Load", chain.getTitle());
        // A finished chain ends at its HiTraceEnd line, 100 ms after its HiTraceBegin line.
        assertEquals(100, Duration.between(chain.getStartTime(), chain.getEndTime()).toMillis());
        // Only s1 is a top-level cycle: s2 has parent span s1, so it nests under it rather than
        // sitting beside it.
        List<TraceCycle> top = chain.getTraceCycles();
        assertEquals(1, top.size());
        assertEquals("s1", top.get(0).getServerSpan());
        assertEquals(1, top.get(0).getChildren().size());
        TraceCycle inner = top.get(0).getChildren().get(0);
        assertEquals("s2", inner.getServerSpan());
        assertEquals("s1", inner.getClientSpan());
        // The inner call's client receives after its server sends: a synchronous call of 30 ms.
        assertEquals(false, inner.isAsync());
        // Measured from the inner call's CS line at 12.130 to its CR line at 12.160, which gives
        // 160 − 130 = 30 ms.
        assertEquals(30, inner.getEndInstant().toEpochMilli() - inner.getStartIntant().toEpochMilli());
        // Closing the project here releases it before the next test opens another one.
        ProjectManager.getInstance().closeProject(project);
    }

    @Test
    public void linesWithoutAHeadBelongToThePreviousOne() {
        HiLogMessageParser parser = new HiLogMessageParser();
        // The head gives level E and thread id 1240 (the second number after the time). The
        // message keeps everything from the tag onward.
        LogMessage first = parser.parseOriginMessage("08-05 10:21:12.100  1234  1240 E C01560/Tag: first line", null);
        assertEquals("C01560/Tag: first line", first.getMessage());
        assertEquals('E', first.getHeader().getLogLevel());
        assertEquals(1240, first.getHeader().getTid());
        // A line with no head of its own takes the previous header, and reuses the same instance
        // rather than a copy.
        LogMessage next = parser.parseOriginMessage("    at more", first.getHeader());
        assertSame(first.getHeader(), next.getHeader());
        // With no previous header to join, a headless line yields null.
        assertNull(parser.parseOriginMessage("    at more", null));
    }
}
