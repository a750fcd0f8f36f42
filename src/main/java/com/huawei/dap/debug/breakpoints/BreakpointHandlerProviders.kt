/*
 * Declares a provider that returns all of a debugger's breakpoint handlers as one array, given the
 * DAP client, project and debug session.
 */
package com.huawei.dap.debug.breakpoints

import com.huawei.dap.framework.DSPClient
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.breakpoints.XBreakpointHandler

interface BreakpointHandlerProviders {
    /**
     * return breakpoint handlers supported by the debugger
     */
    fun getBreakpointHandlers(
        client: DSPClient,
        project: Project,
        debugSession: XDebugSession
    ): Array<XBreakpointHandler<*>>
}
