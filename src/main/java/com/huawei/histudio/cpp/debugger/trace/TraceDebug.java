/*
 * Reports once how long a debug session took to reach its first pause. The time is measured from
 * when this object is created. A listener added to the session sends the duration, with the given
 * type, to TraceUtils.
 */
package com.huawei.histudio.cpp.debugger.trace;

import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;

/**
 * This class is the session trace.
 */
public class TraceDebug {
    /**
     * tracingEnabled
     */
    private boolean tracingEnabled = true;

    /**
     * startTime
     */
    private long startTime = System.currentTimeMillis();

    /**
     * traceSessionPause : trace session pause
     *
     * @param session session
     * @param type type
     */
    public final void traceSessionPause(XDebugSession session, final String type) {
        session.addSessionListener(new XDebugSessionListener() {
            @Override
            public void sessionPaused() {
                if (tracingEnabled) {
                    // The start time is fixed at construction, so calling this method later does
                    // not reset the clock.
                    long duration = System.currentTimeMillis() - startTime;
                    TraceUtils.reportDebugDuration(type, duration);
                    // Clearing the flag stops later pauses from reporting again; the flag is
                    // shared by every listener this instance adds.
                    tracingEnabled = false;
                }
            }
        });
    }
}
