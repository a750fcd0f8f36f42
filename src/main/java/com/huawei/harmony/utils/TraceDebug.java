package com.huawei.harmony.utils;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;

/**
 * Used to monitor the debugSession process and report the time until the first breakpoint is hit.
 */
public class TraceDebug {
    /**
     * These flags belong to this instance, so each kind of report is sent at most once across all
     * sessions traced by it.
     */
    private boolean isCrossDeviceFirstIntoBreakpoint = true;
    private boolean isSingleDeviceFirstIntoBreakpoint = true;

    /**
     * Append a listener to the session that reports the first pause once.
     *
     * @param debugSession Debug session process
     * @param device Used to obtain device information.
     * @param module Module being debugged.
     */
    public void traceCrossDeviceDebugSession(XDebugSession debugSession, IDevice device, Module module) {
        // The listener stays attached; after the first pause it does nothing.
        debugSession.addSessionListener(new XDebugSessionListener() {
            @Override
            public void sessionPaused() {
                if (isCrossDeviceFirstIntoBreakpoint) {
                    // Measured from the start-debug time. A start at 1000 and a first pause at
                    // 4500 report 3500 ms.
                    long time = System.currentTimeMillis() - LaunchAppConfiguration.getInstance().getStartDebugTime();
                    TraceUtils.traceCrossDeviceDebug(DebuggerUtils.getDeviceType(device), module, time);
                    isCrossDeviceFirstIntoBreakpoint = false;
                }
            }
        });
    }

    /**
     * Append a listener to the session that reports the first pause once.
     *
     * @param debugSession Debug session process
     * @param device Used to obtain device information.
     * @param androidDebugger Debugger in use.
     * @param module Module being debugged.
     */
    public void traceDebugSession(XDebugSession debugSession,
                                  IDevice device,
                                  AndroidDebugger androidDebugger,
                                  Module module) {
        debugSession.addSessionListener(new XDebugSessionListener() {
            @Override
            public void sessionPaused() {
                if (isSingleDeviceFirstIntoBreakpoint) {
                    // Single-device sessions measure from the launch time instead of the
                    // start-debug time.
                    long time = System.currentTimeMillis() - LaunchAppConfiguration.getInstance().getLaunchTime();
                    TraceUtils.traceDeviceDebug(
                        DebuggerUtils.getDeviceType(device), androidDebugger, module, time);
                    isSingleDeviceFirstIntoBreakpoint = false;
                }
            }
        });
    }
}
