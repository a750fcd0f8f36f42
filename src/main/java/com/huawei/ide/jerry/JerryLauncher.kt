/*
 * Runs a module in a simulator, either under a debugger or as a plain run, and tears the session
 * down again. Constructing the launcher starts a Node debug adapter process, connects a
 * debug-protocol client to it on the adapter port, and subscribes to previewer-update and JS SDK
 * uninstall events that end the session. start() chains a watched build, the previewer launch and
 * the simulator process into one future, recording each status in JerryLauncherManager and
 * terminating on any failure. dispose() stops the previewer, disconnects the debuggee in debug
 * mode, and only then kills the adapter and clears the manager's current launcher. The adapter
 * process id and the two static bus connections are the state that links startup to teardown.
 */
package com.huawei.ide.jerry

import com.google.common.util.concurrent.Uninterruptibles
import com.huawei.dap.framework.DSPClient
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.framework.LauncherParamBase
import com.huawei.dap.util.LogLevel
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.dap.util.ShellUtils
import com.huawei.deveco.common.message.previewer.PreviewChangeTopic
import com.huawei.deveco.common.message.previewer.PreviewerSdkUpdateListener
import com.huawei.deveco.common.message.sdkmanager.Context
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallTopic
import com.huawei.ide.jerry.config.JerryLauncherParam
import com.huawei.ide.jerry.gradle.GradleTaskManager
import com.huawei.ide.jerry.util.JerryConstants
import com.huawei.ide.jerry.util.JerryUtils
import com.huawei.ide.jerry.util.LauncherStatus
import com.huawei.ide.jerry.util.StreamGobbler
import com.huawei.ide.simulator.DebugPreviewManager
import com.huawei.ide.util.TaskDebugCallback
import com.intellij.execution.process.OSProcessUtil
import com.intellij.execution.ui.RunContentManager
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.externalSystem.task.TaskCallback
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.ProjectManagerListener
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.messages.MessageBusConnection
import java.io.IOException
import java.nio.file.Paths
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.apache.commons.io.FileUtils
import org.eclipse.lsp4j.debug.DisconnectArguments
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

class JerryLauncher(val module: Module, mLauncherParam: LauncherParamBase,
                    private val consolePrinter: ProcessHandlerConsolePrinter)
  : DebugLauncherBase(consolePrinter, consolePrinter.processHandler) {

  /**
   * The constructor argument must really be a JerryLauncherParam; any other LauncherParamBase
   * makes this cast throw ClassCastException.
   */
  private val launcherParam = mLauncherParam as JerryLauncherParam

  companion object {
    val LOG = Logger.getInstance(JerryLauncher::class.java)
    /**
     * Both connections are static, so they are shared by every launcher instance; each new
     * launcher disconnects the previous one's subscription before connecting, so a newer launcher,
     * even for another project, replaces the older launcher's listener.
     */
    private var messageBusConnection: MessageBusConnection? = null
    private var sdkUninstallConnection: MessageBusConnection? = null
  }

  private val project = module.project
  /**
   * Stays at the invalid id when the adapter folder or Node home check fails; stopJerryAdapter
   * still passes whatever value is here to killProcess.
   */
  private var jasProcessId = JerryConstants.INVALID_PROCESS_ID
  private val previewManager = DebugPreviewManager.getInstance(project)
  /**
   * Used only by traceConsoleLog, one task per simulator process.
   */
  private val threadPool = Executors.newCachedThreadPool()
  /**
   * Registered in init and removed in stopJerryAdapter; ends the session when the project starts
   * closing, before it is saved.
   */
  private val myProjectListener = object : ProjectManagerListener {
    override fun projectClosingBeforeSave(project: Project) {
      terminateJerryLauncher()
    }
  }

  /**
   * Starts the adapter from <adapterDir>/out with the node binary under the configured Node home,
   * listening on adapterPort and debugging on port. On a missing folder or bad Node home it only
   * notifies and returns, so no process runs and the client created next in init has nothing to
   * connect to.
   */
  private fun startJerryAdapter(adapterDir: String) {
    val jasDir = Paths.get(adapterDir, "out").toFile()
    if (!jasDir.exists()) {
      JerryUtils.notifyError("Jerry adapter file not found.", project)
      return
    }
    val nodeHomePath = FileUtils.getFile(JerryUtils.getNodeHome())
    if (!nodeHomePath.exists() || !nodeHomePath.isDirectory) {
      JerryUtils.notifyError("Node home is invalid.", project)
      return
    }
    // Builds the canonical path of the node executable inside the Node home directory.
    val cmdWithCanonicalPath = FileUtil.toCanonicalPath(Paths.get(nodeHomePath.canonicalPath, "node").toString())
    val commands = mutableListOf<String>(cmdWithCanonicalPath,
        "--nolazy", "./debugAdapter.js", "--server=${launcherParam.adapterPort}",
        "--log-home=${PathManager.getLogPath()}",
        "--debug-port=${launcherParam.port}", "--debug-log=${LogLevel.VERBOSE.number}")
    val processBuilder = ProcessBuilder()
    processBuilder.directory(jasDir)
    processBuilder.command(commands)
    // Merges stderr into stdout; the adapter's output is never read by this class.
    processBuilder.redirectErrorStream(true)
    val myProcess = processBuilder.start()
    // Give the adapter process time to come up before its id is read
    Uninterruptibles.sleepUninterruptibly(2, TimeUnit.SECONDS)
    jasProcessId = OSProcessUtil.getProcessID(myProcess)
  }

  /**
   * Assigned in init only after the adapter process is started, because createClient connects to
   * adapterPort.
   */
  private val dspClient: DSPClient
  private val dspServer: IDebugProtocolServer

  /**
   * Order matters: listeners are subscribed first, the adapter must be running before the client
   * connects, and INITIALIZED is set last. The 2-second sleep inside startJerryAdapter blocks the
   * constructing thread.
   */
  init {
    terminateWhenPreviewerUpdate()
    terminateWhenSdkJsUpdate()
    startJerryAdapter(launcherParam.adapterDir)
    dspClient = createClient("simulator", launcherParam.adapterPort)
    dspServer = dspClient.debugProtocolServer
    ProjectManager.getInstance().addProjectManagerListener(project, myProjectListener)
    JerryLauncherManager.setCurrentStatus(project, LauncherStatus.INITIALIZED)
  }

  override fun getDspClient(): DSPClient = dspClient

  /**
   * No checks are made, and start ignores the preconditions lambda it is given.
   */
  override fun preConditions(): Boolean = true

  /**
   * Any exceptional completion of the build or previewer stage skips STARTED, logs the error and
   * terminates the launcher.
   */
  override fun start(preconditions: () -> Boolean) {
    JerryLauncherManager.setCurrentStatus(project, LauncherStatus.STARTING)
    buildJsBundle()
        .thenCompose { startPreviewManager() }
        .thenApply { JerryLauncherManager.setCurrentStatus(project, LauncherStatus.STARTED) }
        .exceptionally { e -> LOG.warn(e.toString()); terminateJerryLauncher() }
  }

  /**
   * The future completes normally only when the watch task succeeds and checkBuildSuccess confirms
   * the build for the variant.
   */
  private fun buildJsBundle(): CompletableFuture<Void?> {
    val future = CompletableFuture<Void?>()
    GradleTaskManager.watchProject(project,
        object : TaskCallback {
          override fun onSuccess() {
            // When the check fails, onFailure completes the future exceptionally first, so the
            // complete(null) that follows has no effect.
            if (!JerryUtils.checkBuildSuccess(project, launcherParam.variant)) this.onFailure()
            future.complete(null)
          }

          override fun onFailure() {
            JerryUtils.notifyError(
                "Startup has been terminated because the build task failed. Please try again later.",
                project)
            future.completeExceptionally(RuntimeException("Build Task failed"))
          }
        }, launcherParam.variant, module.name)
    return future
  }

  /**
   * allOf completes only when both the previewer and the simulator process report success, and
   * completes exceptionally if either fails. In debug mode the port is passed along with
   * !isDebug(), which is false there; in run mode the overload without a port receives true.
   */
  private fun startPreviewManager(): CompletableFuture<Void?> {
    val future = CompletableFuture<Void?>()
    val procFuture = CompletableFuture<Void?>()
    if (isDebug()) {
      previewManager?.runDebugPreviewer(module, launcherParam.deviceType, launcherParam.port, !this.isDebug(),
          PreviewManagerCallback(future), SimulatorProcessCallback(procFuture))
    } else {
      previewManager?.runDebugPreviewer(module, launcherParam.deviceType, true, PreviewManagerCallback(future),
          SimulatorProcessCallback(procFuture))
    }
    return CompletableFuture.allOf(procFuture, future)
  }

  /**
   * In debug mode it sends the debug-protocol initialize request and waits for it, so a failed
   * initialize fails startup instead of reporting the previewer ready.
   */
  private inner class PreviewManagerCallback(private val future: CompletableFuture<Void?>) : TaskDebugCallback() {
    override fun onSuccess() {
      if (isDebug()) {
        try {
          dspClient.initialize().join()
        } catch (e: Exception) {
          future.completeExceptionally(e)
          return
        }
      }
      future.complete(null)
    }

    override fun onFailure() {
      JerryUtils.notifyError(
          "Startup has been terminated because previewer manager startup failed. Please try again later.",
          project)
      future.completeExceptionally(RuntimeException("Startup previewer manager failed."))
    }
  }

  private inner class SimulatorProcessCallback(
      private val future: CompletableFuture<Void?>) : TaskDebugCallback() {
    /**
     * Pipes the process output to the console when a process is available, then shows the
     * previewer.
     */
    override fun onSuccess() {
      process?.let { traceConsoleLog(it) }
      previewManager?.showDebugPreviewer()
      future.complete(null)
    }

    override fun onFailure() {
      JerryUtils.notifyError(
          "Startup is terminated because simulator startup failed. Please try again later.", project)
      future.completeExceptionally(RuntimeException("Start simulator failed."))
    }
  }

  /**
   * Runs on the pool so the callback thread is not blocked. The error gobbler is flagged true and
   * the output gobbler false. After the process exits, a non-zero code is logged, and both
   * gobblers are joined so all output is printed before the task ends.
   */
  private fun traceConsoleLog(process: Process) {
    threadPool.execute(Runnable {
      try {
        val errorGobbler = StreamGobbler(process.errorStream, consolePrinter, project, launcherParam.deviceType, true)
        val outputGobbler = StreamGobbler(process.inputStream, consolePrinter, project, launcherParam.deviceType, false)
        errorGobbler.start()
        outputGobbler.start()
        val exitVal = process.waitFor()
        if (exitVal != 0) LOG.warn("Error exit.")
        outputGobbler.join()
        errorGobbler.join()
      } catch (e1: IOException) {
        LOG.error(e1)
      } catch (e2: InterruptedException) {
        LOG.error(e2)
      }
    })
  }

  /**
   * In run mode noDebug=1 is added, so the map holds seven entries instead of six.
   */
  override fun createLaunchArgument(): Map<String, Any> {
    val launchArgument = mutableMapOf<String, Any>(
        "type" to "simulator",
        "request" to "launch",
        "name" to "Launching in simulator",
        "localRoot" to launcherParam.sourceRoot,
        "targetRoot" to launcherParam.outputRoot,
        "debugServer" to launcherParam.adapterPort
    )
    if (!launcherParam.isDebug) {
      launchArgument.put("noDebug", 1)
    }
    return launchArgument
  }

  /**
   * In run mode the adapter is stopped at once. In debug mode a disconnect that also terminates
   * the debuggee is sent, and the adapter is stopped when that request completes, whether it
   * succeeds or fails.
   */
  override fun dispose() {
    JerryLauncherManager.setCurrentStatus(project, LauncherStatus.TERMINATING)
    previewManager?.stopDebugPreviewer(module)
    if (!isDebug()) {
      stopJerryAdapter()
      return
    }
    val arguments = DisconnectArguments()
    arguments.restart = false
    arguments.terminateDebuggee = true
    dspServer.disconnect(arguments).whenComplete { _, _ -> stopJerryAdapter() }
  }

  /**
   * Stops the watch task and kills the adapter before clearing the manager's launcher and marking
   * it TERMINATED.
   */
  private fun stopJerryAdapter() {
    GradleTaskManager.terminateWatchTask(project)
    ShellUtils.killProcess(jasProcessId)
    ProjectManager.getInstance().removeProjectManagerListener(project, myProjectListener)
    JerryLauncherManager.setCurrentLauncher(project, null)
    JerryLauncherManager.setCurrentStatus(project, LauncherStatus.TERMINATED)
  }

  fun isDebug(): Boolean = launcherParam.isDebug

  fun getLaunchParameter(): LauncherParamBase = launcherParam

  /**
   * Matches substrings of the adapter's error text. The first case only notifies; the other two
   * also terminate, and several can match the same message.
   */
  override fun onError(content: String) {
    if (content.contains("Simulator error message: Error: spawn")) {
      JerryUtils.notifyError("The Previewer plugin not fully installed. Please verify.", project)
    }
    if (content.contains("connect ECONNREFUSED")) {
      JerryUtils.notifyError("Jerry Adapter fails to connect to the engine.", project)
      terminateJerryLauncher()
    }
    if (content.contains("Simulator error message: Error: This socket has been ended by the other party")) {
      JerryUtils.notifyError("Adapter server or engine stopped abnormally.", project)
      terminateJerryLauncher()
    }
  }

  /**
   * Stops the watch task before the base terminate(). It is reached from project closing, failed
   * startup, errors and both bus listeners, so it can run more than once.
   */
  fun terminateJerryLauncher() {
    GradleTaskManager.terminateWatchTask(project)
    terminate()
  }

  /**
   * Scans run-content descriptors whose help id marks a debug or run window and terminates this
   * launcher for each one still running. A default project returns early without setting STATUS;
   * otherwise STATUS becomes "success" unless it is already set.
   */
  private fun terminateWhenPreviewerUpdate() {
    messageBusConnection?.disconnect()
    messageBusConnection = project.messageBus.connect(project)
    messageBusConnection?.subscribe(PreviewChangeTopic.PREVIEWER_SDK_UPDATE_TOPIC, object : PreviewerSdkUpdateListener {
      override fun stopSimulator(param: MutableMap<String, String>) {
        val runContentManager = RunContentManager.getInstance(project)
        for (descriptor in runContentManager.allDescriptors) {
          if (descriptor.attachedContent?.helpId?.contains("debugging.DebugWindow") != true
              && descriptor.attachedContent?.helpId?.contains("ideaInterface.run") != true) continue
          if (descriptor.processHandler?.isProcessTerminated == false) {
            if (project.isDefault) return
            terminateJerryLauncher()
          }
        }
        if (!param.containsKey("STATUS")) {
          param["STATUS"] = "success"
        }
      }
    })
  }

  /**
   * On JS SDK uninstall it ends the session and reports success to the caller's context; the
   * static connection is replaced the same way as the previewer one.
   */
  private fun terminateWhenSdkJsUpdate() {
    sdkUninstallConnection?.disconnect()
    val conProject = module.project
    sdkUninstallConnection = conProject.messageBus.connect(conProject)
    sdkUninstallConnection?.subscribe(SdkUninstallTopic.UNINSTALL_JS.topic(), object : SdkUninstallListener {
      override fun actionPerformed(ctx: Context) {
        terminateJerryLauncher()
        ctx.setSuccess(true)
      }
    })
  }
}
