/*
 * Checks that the Previewer tool window becomes available only once a resource file is open, and
 * that showing it on a file that is no page hides it again while reporting usage events. setUp
 * subscribes to HarmonyCustomTopic on the application message bus and records each event as its
 * action plus the ExtensionName read from its JSON detail. tearDown disconnects that subscription
 * before it closes the fixture.
 */
package com.huawei.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.messages.MessageBusConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;

/** The Previewer tool window with its manager, as plugin.xml joins them, in a project the IDE has opened and synced. */
public class PreviewerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each entry is an action and an extension name joined by a space, e.g. "ClickPreviewer xml".
     */
    private final List<String> traced = new ArrayList<>();

    private MessageBusConnection connection;

    private IdeFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new IdeFixture(folder.getRoot().toPath());
        connection = ApplicationManager.getApplication().getMessageBus().connect();
        connection.subscribe(HarmonyCustomTopic.topic, (HarmonyCustomTopic) data -> traced.add(data.getAction() + " "
            + JSONObject.parseObject(data.getDetail()).getString("ExtensionName")));
    }

    @After
    public void tearDown() {
        connection.disconnect();
        fixture.close();
    }

    @Test
    public void showingThePreviewerOnAFileThatIsNoPageHidesItAgainAndReportsTheFileKind() throws Exception {
        ToolWindow previewer = ToolWindowManager.getInstance(fixture.project).getToolWindow("Previewer");
        assertFalse(previewer.isAvailable());
        FileEditorManager.getInstance(fixture.project)
            .openFile(fixture.vfile("entry/src/main/resources/base/graphic/background.xml"), true);
        // Opening the file queues work on the UI thread, and draining it lets the window's
        // availability update before the check.
        IdeFixture.drainUiThread();
        assertTrue(previewer.isAvailable());

        previewer.show(null);
        IdeFixture.drainUiThread();

        // The window hides itself again, because background.xml is a graphic resource, not a page.
        assertFalse(previewer.isVisible());
        // The click is always reported first; the position of the NotifyUnsupported event is not
        // fixed, so that one is checked only with contains.
        assertEquals("ClickPreviewer xml", traced.get(0));
        assertTrue(traced.toString(), traced.contains("NotifyUnsupported xml"));
        ToolWindow log = ToolWindowManager.getInstance(fixture.project).getToolWindow("PreviewerLog");
        // Showing the Previewer also makes the PreviewerLog window available, with its stripe
        // button shown.
        assertTrue(log.isAvailable() && log.isShowStripeButton());
    }
}
