/*
 * Runs OhosTest sessions on the shared DAP debug process, with a test-runner tree console in place
 * of the plain debug console. Every constructor argument except consoleProvider and executor goes
 * straight to the base process.
 */
package com.huawei.ace.debug.run.ohosTest

import com.android.tools.idea.run.ConsoleProvider
import com.huawei.dap.debug.DAPXDebugProcess
import com.huawei.dap.debug.EditorsProviderFactory
import com.huawei.dap.debug.breakpoints.BreakpointHandlerProviders
import com.huawei.dap.framework.DSPClient
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.intellij.execution.Executor
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties
import com.intellij.execution.ui.ExecutionConsole
import com.intellij.xdebugger.XDebugSession

class OhosTestDebugProcess(
    debugSession: XDebugSession,
    client: DSPClient,
    disposable: DebugLauncherBase,
    handlerProvider: BreakpointHandlerProviders,
    editorsProviderFactory: EditorsProviderFactory,
    consolePrinter: ProcessHandlerConsolePrinter?,
    private val consoleProvider: ConsoleProvider?,
    private val executor: Executor
) : DAPXDebugProcess(debugSession, client, disposable, handlerProvider, editorsProviderFactory, consolePrinter) {
    /**
     * Builds the SM test-runner console under the framework name OhosTest, from the session's run
     * profile and the executor given at construction. The cast needs that profile to be a
     * RunConfiguration and throws ClassCastException otherwise.
     */
    override fun createConsole(): ExecutionConsole {
        val configuration = this.session.runProfile
        val properties = SMTRunnerConsoleProperties(configuration as RunConfiguration, "OhosTest", executor)
        return SMTestRunnerConnectionUtil.createConsole("OhosTest", properties)
    }
}
