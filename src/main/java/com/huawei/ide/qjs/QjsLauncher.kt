/*
 * Launches a QuickJS debug session on an Android device: it picks a port-forward strategy,
 * connects the IDE's debug-adapter client to a local QjsDAPServer, and force-stops the app on
 * dispose. The constructor builds the server and initializes the client. start runs the given
 * preconditions in a background task, retrying until they pass or the attempts run out. It then
 * creates the forward and starts the server with a QjsServiceWrapper. preConditions stores the
 * chosen forwardOperation, which both the start task and dispose read later.
 */
package com.huawei.ide.qjs

import com.android.ddmlib.Client
import com.android.ddmlib.DdmPreferences
import com.android.ddmlib.IDevice
import com.android.ddmlib.NullOutputReceiver
import com.google.common.util.concurrent.Uninterruptibles
import com.huawei.dap.framework.DSPClient
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.framework.LauncherParamBase
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.ide.qjs.message.QjsServiceWrapper
import com.huawei.ide.qjs.util.QjsUtils
import com.huawei.sourcemap.util.FilesystemForwardOperation
import com.huawei.sourcemap.util.IForwardOperation
import com.huawei.sourcemap.util.InstanceForwardOperation
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.TimeUnit

class QjsLauncher(
    val project: Project,
    val device: IDevice,
    val client: Client,
    val launcherParam: LauncherParamBase,
    val consolePrinter: ProcessHandlerConsolePrinter
) : DebugLauncherBase(consolePrinter, consolePrinter.processHandler) {
    val dspServer = QjsDAPServer(launcherParam)
    private val port = launcherParam.port
    private val packageName = launcherParam.packageName

    private var forwardOperation: IForwardOperation? = null
    /**
     * The client connects to the server's local socket port, so dspServer must be constructed
     * before this field; Kotlin runs property initializers in declaration order.
     */
    private val dspClient: DSPClient = this.createClient("quickjs", dspServer.dspServerSocket.localPort)

    override fun getDspClient(): DSPClient = dspClient

    init {
        dspClient.initialize()
        // Registering the server under this launcher makes the Disposer dispose it together with
        // the launcher.
        Disposer.register(this, dspServer)
    }

    override fun createLaunchArgument(): Map<String, Any> {
        return mapOf("type" to "qjs", "request" to "launcher")
    }

    override fun preConditions(): Boolean {
        return try {
            // The instance-specific socket is checked first, and the filesystem socket is tried
            // only when it is not listening; any exception reports the precondition as unmet.
            var res = InstanceForwardOperation.isSockListening(device, client, launcherParam.instance)
            if (res) {
                forwardOperation = InstanceForwardOperation(port, client, device, launcherParam.instance)
            } else {
                res = FilesystemForwardOperation.isSockListening(device, client)
                if (res) {
                    forwardOperation = FilesystemForwardOperation(port, client, device)
                }
            }
            // forwardOperation stays unchanged when neither socket is listening.
            res
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Connects to the debug server in a background task.
     */
    override fun start(preconditions: () -> Boolean) {
        ProgressManager.getInstance().run(MyStartTask(preconditions))
    }


    private inner class MyStartTask(val preconditions: () -> Boolean) :
        Task.Backgroundable(project, "Connecting to QuickJS…") {
        override fun onError(error: Exception) {
            QjsUtils.notifyError("Unable to connect to the debug server", myProject)
        }

        override fun run(indicator: ProgressIndicator) {
            // Sleeps 3 seconds, then calls preconditions up to 8 times with a 1-second sleep after
            // each failure, including the last, so the worst case waits about 11 seconds before
            // continuing.
            Uninterruptibles.sleepUninterruptibly(WAIT_FOR_PREVIOUS_APP_SHUTDOWN.toLong(), TimeUnit.SECONDS)
            for (i in 1..TIMEOUT_COUNT) {
                val res = preconditions()
                if (res) {
                    break;
                }
                Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS)
                if (i == TIMEOUT_COUNT) {
                    break;
                }
            }
            // This runs even when every attempt failed; if forwardOperation is null, no forward is
            // made and the server is still started.
            forwardOperation?.createForward()
            // A fixed 2-second pause separates creating the forward from building the service
            // wrapper for the configured host and port.
            Uninterruptibles.sleepUninterruptibly(2, TimeUnit.SECONDS)
            val qjsServiceWrapper = QjsServiceWrapper(
                launcherParam.host,
                port,
                consolePrinter
            )
            dspServer.start(qjsServiceWrapper)
        }

        val WAIT_FOR_PREVIOUS_APP_SHUTDOWN = 3
        val TIMEOUT_COUNT = 8
    }

    override fun dispose() {
        LOG.info("Debugger terminating, so terminating process: $packageName")
        try {
            if (forwardOperation != null) {
                forwardOperation?.removeForward()
            }
            // The global ddmlib timeout is saved, set to 5000 ms for the force-stop command, and
            // restored in finally even if the command throws; that value serves as both timeouts
            // of the call.
            val start = DdmPreferences.getTimeOut()
            try {
                DdmPreferences.setTimeOut(5000)
                device.executeShellCommand(
                    "am force-stop $packageName",
                    NullOutputReceiver(),
                    DdmPreferences.getTimeOut().toLong(),
                    DdmPreferences.getTimeOut().toLong(),
                    TimeUnit.MILLISECONDS
                )
            } finally {
                DdmPreferences.setTimeOut(start)
            }
        } catch (e: Exception) {
            // Errors from removing the forward or stopping the app are only logged, so dispose
            // never throws them.
            LOG.warn(e.toString())
        }
    }

    companion object {
        private val LOG = Logger.getInstance(QjsLauncher::class.java)
    }


}
