/*
 * Finds the JavaScript line breakpoint type among the registered line breakpoint types. It checks
 * that the type accepts a code line of a .js file but refuses a comment line, a blank line and a
 * CSS file, and that a breakpoint made with the type gets the JavaScript editors provider. A
 * second test checks which debug engine each device-type string maps to and which device types
 * count as simulators.
 */
package com.huawei.ace.debug.breakpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ace.debug.config.DebugEngine;
import com.huawei.ace.lsp.JavaScriptDebuggerEditorsProvider;
import com.intellij.ide.plugins.PluginDescriptorLoader;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;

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
    public void javaScriptLinesWithCodeTakeBreakpointsWithConditions() throws Exception {
        new PluginDescriptorLoader((kind, name, outcome) -> { }).load();
        Path root = folder.getRoot().toPath();
        Path js = Files.createDirectories(root.resolve("entry/src/main/js/default")).resolve("app.js");
        // Lines of the written file, counted from zero: 0 is a comment, 1 is "export default {", 2
        // is blank, 3 is "onCreate() {", and 4 is the console.info call.
        Files.writeString(js, "// the app\nexport default {\n\n    onCreate() {\n        console.info('created');\n    }\n};\n");
        Path css = Files.writeString(js.resolveSibling("app.css"), "a {}");
        Project project = ProjectManager.getInstance().openProject(root);
        VirtualFile jsFile = LocalFileSystem.getInstance().findFileByPath(js.toString());
        VirtualFile cssFile = LocalFileSystem.getInstance().findFileByPath(css.toString());

        AceLineBreakpointType type = null;
        // The loop keeps the last registered AceLineBreakpointType; if none is registered, type
        // stays null and the next assert fails.
        for (XLineBreakpointType<?> registered : XDebuggerUtil.getInstance().getLineBreakpointTypes()) {
            type = registered instanceof AceLineBreakpointType ? (AceLineBreakpointType) registered : type;
        }
        assertNotNull("registered in plugin.xml", type);
        assertTrue(type.canPutAt(jsFile, 4, project));
        assertFalse("comment", type.canPutAt(jsFile, 0, project));
        assertFalse("blank", type.canPutAt(jsFile, 2, project));
        assertFalse(type.canPutAt(cssFile, 0, project));

        XLineBreakpoint<XBreakpointProperties<?>> breakpoint = new XBreakpointManager()
            .addLineBreakpoint(type, jsFile.getUrl(), 4, type.createBreakpointProperties(jsFile, 4), false);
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
