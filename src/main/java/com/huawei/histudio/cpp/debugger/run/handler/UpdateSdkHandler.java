/*
 * Stops the lldb process tied to a debug session by reading its process id from the session and
 * killing that OS process when the id is nonzero.
 */
package com.huawei.histudio.cpp.debugger.run.handler;

import com.huawei.histudio.cpp.debugger.utils.DebuggerUtils;
import com.intellij.execution.process.OSProcessUtil;
import com.intellij.xdebugger.XDebugSession;

/**
 * Process handler.
 */
public final class UpdateSdkHandler {

    /**
     * Kill lldb process.
     *
     * @param session session.
     */
    public static void killLldbProcess(XDebugSession session) {
        if (session == null) {
            return;
        }

        Integer lldbPid;
        // An id of 0 means the session's debug process is not a native one or has no debug
        // context, so nothing is killed.
        if ((lldbPid = DebuggerUtils.getLldbProcessId(session)) != null && lldbPid != 0) {
            OSProcessUtil.killProcess(lldbPid);
        }
    }

}
