/*
 * Drives the PreviewerLog tool window through its public entry points, in an IDE opened on a
 * temporary folder. One test prints a line that carries ANSI colour codes through
 * PreviewerLogToolWindow.printLog, reads the log back through the fixture and then clears it. The
 * other test feeds three lines into a PreviewerLogConsole and flips its PreviewerLogFilterModel.
 * Each test gets a fresh IdeFixture in setUp and closes it in tearDown.
 */
package com.huawei.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.ide.log.PreviewerLogConsole;
import com.huawei.ide.log.PreviewerLogFilterModel;
import com.huawei.ide.log.PreviewerLogToolWindow;
import com.intellij.execution.impl.ConsoleViewImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The PreviewerLog tool window: what the preview server prints, and the filter of system lines. */
public class PreviewerLogTest {
    /**
     * The escape character, char 27, which starts each ANSI colour sequence in the printed line.
     */
    private static final String ESC = String.valueOf((char) 27);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IdeFixture fixture;

    @Before
    public void setUp() throws Exception {
        // IdeFixture opens the project in the rule's temporary folder, which JUnit deletes after
        // each test.
        fixture = new IdeFixture(folder.getRoot().toPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void printedLinesShowWithoutTerminalColoursAndClearEmptiesTheLog() {
        PreviewerLogToolWindow.printLog(fixture.project, "[Console WARNING] " + ESC + "[33mslow page" + ESC + "[0m");

        // The colour sequences are gone from the shown text, and a newline ends the printed line.
        assertEquals("[Console WARNING] slow page\n", fixture.previewerLog());
        PreviewerLogToolWindow.clearLog(fixture.project);
        assertEquals("", fixture.previewerLog());
    }

    @Test
    public void theFilterTogglesBetweenAllLinesAndTheAppsOwnLines() {
        PreviewerLogFilterModel model = new PreviewerLogFilterModel();
        PreviewerLogConsole console = new PreviewerLogConsole(fixture.project, model);
        console.addLine("[Console Info] from the page");
        console.addLine("[Previewer server] started");
        console.addLine("[HiLog.APP][error] failed");

        // Two calls with the same argument toggle the filter: the first hides system lines such as
        // the one tagged [Previewer server], and the second shows all lines again.
        model.updateCustomFilter("");
        String filtered = ((ConsoleViewImpl) console.getConsole()).getText();
        model.updateCustomFilter("");
        String all = ((ConsoleViewImpl) console.getConsole()).getText();

        // The two kept lines stay in the order they were added.
        assertEquals("[Console Info] from the page\n[HiLog.APP][error] failed\n", filtered);
        assertTrue(all, all.contains("[Previewer server] started"));
    }
}
