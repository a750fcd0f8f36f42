/*
 * Serves as the base for launchers that connect to a debug adapter over TCP and build a DSPClient
 * from fixed initialize arguments plus launch arguments supplied by the subclass. If the
 * connection is refused, it kills the process on the adapter port and destroys the IDE process
 * handler.
 */
package com.huawei.dap.framework

import com.huawei.dap.connect.TCPConnector
import com.huawei.dap.util.ConsolePrinter
import com.huawei.dap.util.MessageCallBack
import com.huawei.dap.util.ShellUtils
import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import org.eclipse.lsp4j.debug.InitializeRequestArguments
import java.net.ConnectException

abstract class DebugLauncherBase(
    private val consolePrinter: ConsolePrinter,
    private val handler: ProcessHandler?
) :
    DebugLauncher, Disposable,
    MessageCallBack {
    companion object {
        val LOG = Logger.getInstance(DebugLauncherBase::class.java)
    }

    abstract fun preConditions(): Boolean

    override fun start(preconditions: () -> Boolean) {
        // Only delegates to the interface default, which ignores preconditions and does nothing.
        super.start(preconditions)
    }

    fun start() {
        // Passes the subclass preConditions check as the lambda.
        this.start { preConditions() }
    }

    fun terminate() {
        // Skips the destroy when there is no handler or it is already ending. Otherwise the
        // destroy runs later on the application event thread.
        if (handler != null && !handler.isProcessTerminated && !handler.isProcessTerminating) {
            ApplicationManager.getApplication().invokeLater {
                handler.destroyProcess()
            }
        }
    }

    fun createClient(adapterId: String, adapterPort: Int): DSPClient {
        val connector = TCPConnector(adapterPort)
        val initInitialArguments = createInitialArgument(adapterId)
        val initLaunchArguments = createLaunchArgument()
        var dspClient: DSPClient? = null
        try {
            dspClient = connector.createClient(initInitialArguments, initLaunchArguments)
        } catch (e: ConnectException) {
            this.consolePrinter.stderr("DAP service connection rejected.")
            val pid = ShellUtils.getProcessId(adapterPort)
            ShellUtils.killProcess(pid)
            this.terminate()
        }
        return requireNotNull(dspClient)
    }

    private fun createInitialArgument(adapterID: String): InitializeRequestArguments {
        val initArgs = InitializeRequestArguments()
        initArgs.clientID = "devecostudio"
        initArgs.clientName = "DevEco Studio"
        initArgs.adapterID = adapterID
        initArgs.pathFormat = "path"
        // Lines and columns are declared one-based, which matches the shift done by
        // BreakpointUtil.wrapToDAP.
        initArgs.linesStartAt1 = true
        initArgs.columnsStartAt1 = true
        initArgs.supportsVariableType = true
        initArgs.supportsVariablePaging = true
        initArgs.supportsRunInTerminalRequest = true
        initArgs.locale = "en"
        return initArgs
    }

    abstract fun createLaunchArgument(): Map<String, Any>

    override fun onError(content: String) {
    }

    override fun dispose() {
    }
}
