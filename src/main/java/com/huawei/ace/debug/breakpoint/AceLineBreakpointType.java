/*
 * Defines the line breakpoint type for JavaScript files, registered under the id "JavaScript" with
 * a localized title. canPutAt decides which lines accept a breakpoint, and
 * createBreakpointProperties gives each new breakpoint its own properties object.
 * getEditorsProvider offers condition editors only when AceDebuggerHelper reports that the
 * breakpoint's module supports conditional breakpoints.
 */
package com.huawei.ace.debug.breakpoint;

import com.huawei.ace.debug.utils.AceDebuggerBundle;
import com.huawei.ace.debug.utils.AceDebuggerHelper;
import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.lsp.JavaScriptDebuggerEditorsProvider;
import com.huawei.dap.debug.breakpoints.DAPBreakpointHelper;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 添加Ace代码断点
 *
 */
public class AceLineBreakpointType extends XLineBreakpointType<XBreakpointProperties<?>> {
    public AceLineBreakpointType() {
        super("JavaScript", AceDebuggerBundle.message("ace.breakpoint.title"));
    }

    @Nullable
    @Override
    public AceLineBreakpointProperties createBreakpointProperties(@NotNull VirtualFile virtualFile, int line) {
        return new AceLineBreakpointProperties();
    }

    @Override
    public boolean canPutAt(@NotNull VirtualFile file, int line, @NotNull Project project) {
        if (file == null || file.getCanonicalPath() == null) {
            return false;
        }
        boolean canPut = file.getFileType() == JavaScriptFileType.INSTANCE;
        // JavaScript files under build/intermediates/res are excluded by a plain substring match
        // on the canonical path.
        canPut = canPut && !file.getCanonicalPath().contains("/build/intermediates/res");
        // The element filter accepts every element, so only DAPBreakpointHelper's own line check
        // decides; the && chain calls it only for files that passed the earlier tests.
        canPut = canPut && DAPBreakpointHelper.canPutAtLine(file, line, project, (element, document) -> true);
        return canPut;
    }

    @Nullable
    @Override
    public XDebuggerEditorsProvider getEditorsProvider(@NotNull XLineBreakpoint<XBreakpointProperties<?>> breakpoint, @NotNull Project project) {
        // With no editors provider, the breakpoint gets no expression editor for a condition.
        if (!AceDebuggerHelper.supportConditionalBreakpoint(breakpoint,project)) {
            return null;
        }
        return new JavaScriptDebuggerEditorsProvider();
    }
}
