package com.huawei.histudio.cpp.debugger.breakpoint;

import com.huawei.histudio.cpp.debugger.constant.MiscConstants;
import com.huawei.histudio.cpp.debugger.run.NativeAppDebugProcess;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

import java.util.concurrent.CountDownLatch;

/**
 * A watchpoint on a variable of the debug process it was set in: the access that stops ("Read",
 * "Write" or "Any"), and LLDB's answer to setting it, an error text or null once set ("wait tips"
 * until the answer has come).
 */
public class CppWatchpointProperties extends XBreakpointProperties<CppWatchpointProperties> {
    public String expression = "";

    public String accessType = MiscConstants.accessTypes.get(1);

    private transient NativeAppDebugProcess debugProcess;

    private final transient CountDownLatch waitForResponse = new CountDownLatch(1);

    private transient volatile String exception = "wait tips";

    public CppWatchpointProperties() {
    }

    public CppWatchpointProperties(String expression, NativeAppDebugProcess debugProcess) {
        this.expression = expression;
        this.debugProcess = debugProcess;
    }

    public String getExpression() {
        return expression;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public NativeAppDebugProcess getDebugProcess() {
        return debugProcess;
    }

    public CountDownLatch getWaitForResponse() {
        return waitForResponse;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    @Override
    public CppWatchpointProperties getState() {
        return this;
    }

    @Override
    public void loadState(CppWatchpointProperties state) {
        expression = state.expression;
        accessType = state.accessType;
    }
}
