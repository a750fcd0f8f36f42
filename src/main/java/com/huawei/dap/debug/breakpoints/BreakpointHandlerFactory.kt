/*
 * Declares a factory that builds one IntelliJ breakpoint handler for a debug session from the DAP
 * client and project.
 */
package com.huawei.dap.debug.breakpoints

import com.huawei.dap.framework.DSPClient
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.breakpoints.XBreakpointHandler

interface BreakpointHandlerFactory {
    fun createHandler(
        client: DSPClient,
        project: Project,
        debugSession: XDebugSession
    ): XBreakpointHandler<*>
}
