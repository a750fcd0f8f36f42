/*
 * Connects the IDE's debugger to a V8 engine running inside an app on an Android device.
 * Constructing it builds a V8DAPServer and a DSPClient wired to that server's local socket.
 * preConditions probes the device for a listening debug socket and picks a port-forward strategy.
 * start then runs a background task that retries that probe, creates the forward, opens a DevTools
 * WebSocket on localhost and hands it to the server. dispose removes the forward and force-stops
 * the app.
 */
package com.huawei.ide.v8

import com.android.ddmlib.Client
import com.android.ddmlib.DdmPreferences
import com.android.ddmlib.IDevice
import com.android.ddmlib.NullOutputReceiver
import com.huawei.dap.framework.DSPClient
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.framework.LauncherParamBase
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.ide.v8.message.DevToolsServiceWrapper
import com.huawei.ide.v8.util.V8Utils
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

@Suppress("UnstableApiUsage")
class V8Launcher(
        val project: Project,
        val device: IDevice,
        val client: Client,
        private val launcherParam: LauncherParamBase,
        consolePrinter: ProcessHandlerConsolePrinter,
) : DebugLauncherBase(consolePrinter, consolePrinter.processHandler) {

    private val packageName: String = launcherParam.packageName
    private val dspClient: DSPClient
    /**
     * Declared above the init block so it is already constructed when init reads its socket port,
     * since Kotlin runs property initializers and init blocks in textual order.
     */
    val dspServer: V8DAPServer = V8DAPServer(project, launcherParam, consolePrinter)

    /**
     * WebSocket listen port
     */
    val wsPort: Int = launcherParam.port

    /**
     * Set only by preConditions and read later by the start task and dispose; it stays null if no
     * debug socket was found.
     */
    private var forwardOperation: IForwardOperation? = null

    init {
        // The client connects to the DAP server's locally bound socket, so the server must be
        // listening before this call.
        dspClient = createClient("devtools", dspServer.dspServerSocket.localPort)
        dspClient.initialize()
        // Disposing this launcher also disposes the server.
        Disposer.register(this, dspServer)
    }

    override fun getDspClient(): DSPClient = dspClient

    override fun createLaunchArgument(): Map<String, Any> {
        return mapOf(
                "type" to "v8",
                "request" to "launcher"
        )
    }

    /**
     * The instance-specific socket is checked first and the filesystem socket only as a fallback.
     * It returns true only when one of them is listening. Any exception yields false and leaves
     * forwardOperation unchanged.
     */
    override fun preConditions(): Boolean {
        return try {
            var success = InstanceForwardOperation.isSockListening(device, client, launcherParam.instance)
            if (success) {
                this.forwardOperation = InstanceForwardOperation(wsPort, client, device, launcherParam.instance)
            } else {
                success = FilesystemForwardOperation.isSockListening(device, client)
                if (success) {
                    this.forwardOperation = FilesystemForwardOperation(wsPort, client, device)
                }
            }
            success
        } catch (e: Exception) {
            false
        }
    }

    override fun start(preconditions: () -> Boolean) {
        //Debugger should be started in the background progress, so user can cancel the operation any time.
        ProgressManager.getInstance().run(MyStartTask(preconditions))
    }

    override fun dispose() {
        LOG.info("Debugger terminating, so terminating process: $packageName")

        try {
            forwardOperation?.removeForward()
            // The global ddmlib timeout is lowered to 5000 ms just for the shell command and
            // restored in finally, even if the command throws.
            val originalTimeout = DdmPreferences.getTimeOut()
            try {
                DdmPreferences.setTimeOut(5000)

                // Both the connection timeout and the max time for the shell command come from the
                // 5000 ms value just set.
                device.executeShellCommand(
                        "am force-stop $packageName",
                        NullOutputReceiver(),
                        DdmPreferences.getTimeOut().toLong(),
                        DdmPreferences.getTimeOut().toLong(),
                        TimeUnit.MILLISECONDS
                )
            } finally {
                DdmPreferences.setTimeOut(originalTimeout)
            }
        } catch (e: Exception) {
            // Failures are only logged, so disposal never throws.
            LOG.warn("$e")
        }
    }

    companion object {
        private val LOG: Logger = Logger.getInstance(V8Launcher::class.java)
    }

    /**
     * Runs the connection sequence off the UI thread with a cancellable progress indicator.
     */
    private inner class MyStartTask(val preconditions: () -> Boolean) :
            Task.Backgroundable(project, "Connecting to DevTools…") {

        /**
         * Seconds to wait before the first probe.
         */
        val WAIT_FOR_PREVIOUS_APP_SHUTDOWN = 3
        /**
         * Maximum number of precondition probes.
         */
        val TIMEOUT_COUNT = 8

        /**
         * Any exception from run ends in a user-visible error notification instead of propagating.
         */
        override fun onError(error: Exception) {
            V8Utils.notifyError("Unable to connect to the debug server", myProject)
        }

        override fun onCancel() {
            super.onCancel()
        }

        override fun run(indicator: ProgressIndicator) {
            // give a previous instance of the app time to shut down
            com.google.common.util.concurrent.Uninterruptibles.sleepUninterruptibly(WAIT_FOR_PREVIOUS_APP_SHUTDOWN.toLong(), TimeUnit.SECONDS)

            // Probes up to 8 times and sleeps 1 second after each failed probe, so the worst case
            // is 3 + 8 = 11 seconds before continuing. The code continues whether or not a probe
            // succeeded.
            for (i in 1..TIMEOUT_COUNT) {
                val result = preconditions()

                if (result) {
                    break
                }
                com.google.common.util.concurrent.Uninterruptibles.sleepUninterruptibly(
                        1,
                        TimeUnit.SECONDS
                )
            }

            //createForward
            forwardOperation?.createForward()
            //wait forward stable
            com.google.common.util.concurrent.Uninterruptibles.sleepUninterruptibly(
                    2,
                    TimeUnit.SECONDS
            )

            // The WebSocket targets wsPort on localhost, the local end of the forward created
            // above.
            val v8Client = DevToolsServiceWrapper("ws://localhost:$wsPort")
            dspServer.start(v8Client)
        }
    }
}
