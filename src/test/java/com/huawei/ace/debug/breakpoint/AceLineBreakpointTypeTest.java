package com.huawei.ace.debug.breakpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ace.debug.config.DebugEngine;
import com.huawei.ace.lsp.JavaScriptDebuggerEditorsProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The JavaScript line breakpoint type, and the engine each device type is debugged with. */
public class AceLineBreakpointTypeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void javaScriptBreakpointsHaveConditionsAndStayOutOfOtherFiles() throws Exception {
        Path root = folder.getRoot().toPath();
        Path css = Files.createDirectories(root.resolve("entry/src/main/js/default")).resolve("app.css");
        Files.write(css, "a {}".getBytes());
        Project project = ProjectManager.getInstance().openProject(root);
        VirtualFile cssFile = LocalFileSystem.getInstance().findFileByPath(css.toString());

        AceLineBreakpointType type = new AceLineBreakpointType();
        assertEquals("JavaScript", type.getId());
        assertEquals("JavaScript Line Breakpoints", type.getTitle());
        assertTrue(type.createBreakpointProperties(cssFile, 0) instanceof AceLineBreakpointProperties);
        assertFalse(type.canPutAt(cssFile, 0, project));

        XLineBreakpoint<XBreakpointProperties<?>> breakpoint = new XBreakpointManager()
            .addLineBreakpoint(type, cssFile.getUrl(), 0, null, false);
        assertTrue(type.getEditorsProvider(breakpoint, project) instanceof JavaScriptDebuggerEditorsProvider);
        ProjectManager.getInstance().closeProject(project);
    }

    @Test
    public void deviceTypesChooseTheEngine() {
        assertEquals(DebugEngine.QUICK_JS, DebugEngine.Companion.getDebugEngine("wearable"));
        assertEquals(DebugEngine.JERRY_SCRIPT, DebugEngine.Companion.getDebugEngine("liteWearable"));
        assertEquals(DebugEngine.V8, DebugEngine.Companion.getDebugEngine("phone"));
        assertTrue(DebugEngine.Companion.isSimulator("smartVision"));
        assertFalse(DebugEngine.Companion.isSimulator("tv"));
    }
}
