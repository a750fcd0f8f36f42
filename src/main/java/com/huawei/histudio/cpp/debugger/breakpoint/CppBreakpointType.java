/*
 * Defines the line-breakpoint type for C and C++ sources and headers. A breakpoint may be placed
 * only in files whose extension is on a fixed list. Such breakpoints carry no properties, and
 * their condition editors come from the C++ editors provider.
 */
package com.huawei.histudio.cpp.debugger.breakpoint;

import com.huawei.histudio.cpp.completion.CppDebuggerEditorsProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Line breakpoints in C and C++ sources and headers, with conditions in C++.
 */
public class CppBreakpointType extends XLineBreakpointType<XBreakpointProperties<?>> {
    /**
     * Extensions are matched exactly, so the case must match an entry.
     */
    private static final List<String> CPP_EXTENSIONS =
        Collections.unmodifiableList(Arrays.asList("h", "hpp", "hxx", "cpp", "cc", "cxx", "c++", "c"));

    public CppBreakpointType() {
        // The id is the key under which these breakpoints are stored.
        super("cpp-line", "C/C++ Line Breakpoints");
    }

    @Override
    public XBreakpointProperties<?> createBreakpointProperties(@NotNull VirtualFile file, int line) {
        // Line breakpoints of this type have no properties object.
        return null;
    }

    @Override
    public boolean canPutAt(@NotNull VirtualFile file, int line, @NotNull Project project) {
        // Any line of a listed file is accepted. A file without an extension has a null extension,
        // which matches none.
        return CPP_EXTENSIONS.contains(file.getExtension());
    }

    @Override
    public XDebuggerEditorsProvider getEditorsProvider(@NotNull XLineBreakpoint<XBreakpointProperties<?>> breakpoint,
        @NotNull Project project) {
        // A new provider is made on each call.
        return new CppDebuggerEditorsProvider();
    }
}
