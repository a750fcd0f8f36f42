package com.huawei.histudio.cpp.debugger.breakpoint;

import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

/**
 * The regular expression of the native functions that a dual (Java and native) breakpoint stops in,
 * e.g. the JNI implementations "Java_com_example_Foo_.*" of a Java class.
 */
public class DualNativeBreakpointProperties extends XBreakpointProperties<DualNativeBreakpointProperties> {
    public String nativeMethodRegex = "";

    public DualNativeBreakpointProperties() {
    }

    public DualNativeBreakpointProperties(String nativeMethodRegex) {
        this.nativeMethodRegex = nativeMethodRegex;
    }

    public String getNativeMethodRegex() {
        return nativeMethodRegex;
    }

    @Override
    public DualNativeBreakpointProperties getState() {
        return this;
    }

    @Override
    public void loadState(DualNativeBreakpointProperties state) {
        nativeMethodRegex = state.nativeMethodRegex;
    }
}
