package com.huawei.ide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Previewer tool window, its manager and the Gradle sync state, as plugin.xml joins them. */
public class PreviewerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IdeFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new IdeFixture(folder.getRoot().toPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void showingThePreviewerBeforeAGradleSyncHidesItAgainAndSaysWhyInThePreviewerLog() throws Exception {
        ToolWindow previewer = ToolWindowManager.getInstance(fixture.project).getToolWindow("Previewer");
        FileEditorManager.getInstance(fixture.project)
            .openFile(fixture.vfile("entry/src/main/resources/base/layout/ability_main.xml"), true);
        IdeFixture.drainUiThread();
        assertTrue(previewer.isAvailable());

        previewer.show(null);
        IdeFixture.drainUiThread();

        assertFalse(previewer.isVisible());
        assertTrue(fixture.previewerLog(), fixture.previewerLog().contains("Gradle Sync not finished or failed. Please try later."));
        ToolWindow log = ToolWindowManager.getInstance(fixture.project).getToolWindow("PreviewerLog");
        assertTrue(log.isAvailable() && log.isShowStripeButton());
    }
}
