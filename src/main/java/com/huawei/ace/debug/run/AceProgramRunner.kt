/*
 * Starts a script run or debug session for a module's app on a device or simulator. execute
 * attaches an AceProcessListener to the launch's process handler, then prepareLauncher builds a
 * Jerry, V8 or Qjs launcher in a background task, picked from the device type. Once the launcher
 * is ready, work moves to the event dispatch thread. The run executor only starts the launcher and
 * traces its messages to the console. The debug executor opens an XDebugSession whose process
 * comes from createDebugProcess, starts it, starts the launcher, stops the session on device
 * disconnects and moves console output and session info onto the debug process's handler.
 */
package com.huawei.ace.debug.run

import com.android.ddmlib.AndroidDebugBridge
import com.android.ddmlib.Client
import com.android.ddmlib.IDevice
import com.android.tools.idea.explorer.adbimpl.AdbDeviceFileSystemService
import com.android.tools.idea.run.AndroidProcessText
import com.android.tools.idea.run.AndroidSessionInfo
import com.android.tools.idea.run.ConsoleProvider
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus
import com.huawei.ace.debug.action.ForceStepIntoActionWrapper
import com.huawei.ace.debug.breakpoint.AceLineBreakpointType
import com.huawei.ace.debug.config.DebugEngine
import com.huawei.ace.debug.config.InstanceHelper
import com.huawei.ace.debug.run.ohosTest.OhosTestDebugProcess
import com.huawei.ace.debug.run.dual.DualAceJavaDebugProcess
import com.huawei.ace.debug.utils.TraceUtil
import com.huawei.ace.debug.utils.VariantUtil
import com.huawei.ace.lsp.JavaScriptDebuggerEditorsProvider
import com.huawei.dap.debug.DAPXDebugProcess
import com.huawei.dap.debug.EditorsProviderFactory
import com.huawei.dap.debug.breakpoints.DAPBreakpointManager
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.util.LogUtil
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.ide.jerry.JerryLauncherManager
import com.huawei.ide.jerry.action.RunActionWrapper
import com.huawei.ide.qjs.QjsLauncher
import com.huawei.ide.qjs.config.QjsLauncherParam
import com.huawei.ide.v8.V8Launcher
import com.huawei.ide.v8.config.V8LauncherParam
import com.huawei.sourcemap.util.ProjectUtils
import com.intellij.debugger.impl.DebuggerContextImpl
import com.intellij.debugger.impl.DebuggerContextListener
import com.intellij.debugger.impl.DebuggerSession
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider
import com.intellij.xdebugger.impl.XDebugSessionImpl
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise

/**
 * client may be null here, but the V8 and Qjs branches of prepareLauncher require it; deviceType
 * selects the debug engine and whether the target is a simulator.
 */
open class AceProgramRunner(private val environment: ExecutionEnvironment,
        private val myModule: Module,
        private val client: Client?,
        private val deviceType: String) {
    /**
     * Set only through the secondary constructors; it chooses OhosTestDebugProcess in
     * createDebugProcess and is passed into every launcher's parameters.
     */
    private var isOhosTest: Boolean = false
    /**
     * Stays null unless the six-argument constructor is used, and is read only when building an
     * OhosTestDebugProcess.
     */
    private var consoleProvider: ConsoleProvider? = null

    constructor(environment: ExecutionEnvironment, module: Module, client: Client, deviceType: String,
            isOhosTest: Boolean) : this(environment, module, client, deviceType) {
        this.isOhosTest = isOhosTest
    }

    constructor(environment: ExecutionEnvironment, module: Module, client: Client, deviceType: String,
            isOhosTest: Boolean, consoleProvider: ConsoleProvider) : this(environment, module, client, deviceType, isOhosTest) {
        this.consoleProvider = consoleProvider
    }

    /**
     * One instance watches the launch handler (from execute) and, in debug mode, another watches
     * the debug process's handler (from updateProcessHandler); each removes itself from the
     * handler it was given.
     */
    inner class AceProcessListener(private var oldProcessHandler: ProcessHandler) : ProcessAdapter() {
        /**
         * Trace: processWillTerminate raises it to 1, then processTerminated keeps it at 1 and the
         * increment makes 2, so cleanup runs; a bare processTerminated goes 0 to 1 to 2 in one
         * call.
         */
        private var terminationCount = 0
        override fun processTerminated(event: ProcessEvent) {
            // A process that ends by itself gets no processWillTerminate, so that step is counted
            // here when it has not fired.
            terminationCount = maxOf(terminationCount, 1)
            processTerminationCallback()
        }

        override fun processWillTerminate(event: ProcessEvent, willBeDestroyed: Boolean) {
            processTerminationCallback()
        }

        private fun processTerminationCallback() {
            // Both processWillTerminate and processTerminated land here, and processTerminated
            // comes last, so the count reaches 2 once this handler has ended. Cleanup runs once, at
            // that point, and later calls pass straight through.
            ++terminationCount
            if (terminationCount != 2) {
                return
            }
            // Only run sessions dispose the launcher here; with the debug executor this cleanup
            // just detaches the listener.
            if (environment.executor is DefaultRunExecutor) {
                if (launcher != null) {
                    // launcher is the outer runner's field, filled by prepareLauncher on a
                    // background thread, so it may still be null if the process ends before
                    // preparation finishes.
                    launcher!!.dispose()
                }
            }
            oldProcessHandler.removeProcessListener(this)
        }
    }

    /**
     * Null until the background task in prepareLauncher assigns it.
     */
    private var launcher: DebugLauncherBase? = null
    /**
     * Shared by the launcher, the debug process and the message tracer; it first prints to the
     * launch handler and is re-pointed to the debug process's handler in updateProcessHandler.
     */
    private val consolePrinter: ProcessHandlerConsolePrinter = ProcessHandlerConsolePrinter()

    fun execute(launchStatus: ProcessHandlerLaunchStatus, packageName: String): Promise<RunContentDescriptor> {
        // When the launch already ended, nothing is prepared and the returned promise is left
        // pending.
        if (launchStatus.isLaunchTerminated) {
            return AsyncPromise()
        }
        val oldProcessHandler: ProcessHandler = launchStatus.processHandler
        return execute(oldProcessHandler, packageName)
    }

    private fun execute(oldProcessHandler: ProcessHandler, packageName: String): Promise<RunContentDescriptor> {
        val promise: AsyncPromise<RunContentDescriptor> = AsyncPromise()
        // Registered before the launcher is prepared, so a launch that ends during preparation is
        // still seen.
        val processListener: AceProcessListener = AceProcessListener(oldProcessHandler)
        oldProcessHandler.addProcessListener(processListener)
        consolePrinter.setProcessHandler(oldProcessHandler)
        // Start of the timing reported at the first pause, whether that pause comes from the
        // JavaScript or the Java side.
        val startTime = System.currentTimeMillis()
        prepareLauncher(consolePrinter, packageName).then {
            // The launcher arrives from the background task, so session and UI work is moved to
            // the event dispatch thread and the callback waits for it.
            ApplicationManager.getApplication().invokeAndWait {
                when (environment.executor) {
                    is DefaultRunExecutor -> {
                        consolePrinter.setProcessHandler(oldProcessHandler)
                        // Every protocol message passing through the launcher's client is echoed
                        // into the run console.
                        it.getDspClient().messageTracer = { message ->
                                LogUtil.printMessage(message, consolePrinter, it)
                        }
                        it.start()
                    }
                    else -> {
                        FileDocumentManager.getInstance().saveAllDocuments()
                        ForceStepIntoActionWrapper.replaceForceStepIntoAction()
                        // startSession calls the starter, which calls the overridable
                        // createDebugProcess with the prepared launcher.
                        val session: XDebugSession = XDebuggerManager.getInstance(environment.project)
                                .startSession(environment, object : XDebugProcessStarter() {
                                    override fun start(session: XDebugSession): XDebugProcess {
                                        return createDebugProcess(session, it)
                                    }
                                })
                        // Shared by both pause listeners below, so the launch time is reported
                        // only once, labelled by whichever side paused first.
                        var isPause = false
                        session.addSessionListener(object : XDebugSessionListener {
                            override fun sessionPaused() {
                                if (!isPause) {
                                    val costTime = System.currentTimeMillis() - startTime;
                                    TraceUtil.traceLaunchDebugger(costTime, deviceType, "Js Only");
                                    isPause = true
                                }
                            }
                        })
                        session.setBreakpointMuted(false)
                        val debugProcess = session.debugProcess
                        (debugProcess as DAPXDebugProcess).start()
                        // A dual process pauses on the Java side through its DebuggerSession,
                        // which the XDebugSession listener above does not see, so the context
                        // manager is watched as well.
                        if (session.debugProcess is DualAceJavaDebugProcess) {
                            val dualDebugProcess: DualAceJavaDebugProcess = session.debugProcess as DualAceJavaDebugProcess
                            val debuggerSession: DebuggerSession = dualDebugProcess.javaDebugProcess.debuggerSession
                            debuggerSession.getContextManager().addListener(object : DebuggerContextListener {
                                override fun changeEvent(newContext: DebuggerContextImpl, event: DebuggerSession.Event?) {
                                    // 首次暂停时上报调试器启动耗时
                                    if (event != null) {
                                        if (event == DebuggerSession.Event.PAUSE && !isPause) {
                                            val costTime = System.currentTimeMillis() - startTime;
                                            TraceUtil.traceLaunchDebugger(costTime, deviceType, "Dual(Js +Java)");
                                            isPause = true
                                        }
                                    }
                                }
                            })
                        }
                        // The launcher is started only after the debug process has started.
                        it.start()
                        // Simulators skip the device bridge listener, so only real devices stop
                        // the session on disconnect.
                        if (!DebugEngine.isSimulator(deviceType)) {
                            handleDeviceChanged(session)
                        }
                        // The descriptor is returned only after output and session info have moved
                        // to the debug process's handler.
                        updateProcessHandler(session, oldProcessHandler, consolePrinter)
                        promise.setResult(session.runContentDescriptor)
                    }
                }
            }
        }.onError { throwable ->
            LOG.error(throwable.toString())
            promise.setError(throwable)
        }
        return promise
    }

    /**
     * Runs the launcher build in a Task.Backgroundable; the result or any thrown error settles the
     * returned promise, and execute logs such an error.
     */
    private fun prepareLauncher(consolePrinter: ProcessHandlerConsolePrinter, packageName: String): Promise<DebugLauncherBase> {
        val promise: AsyncPromise<DebugLauncherBase> = AsyncPromise()
        val task: Task.Backgroundable = object : Task.Backgroundable(environment.project, "Preparing launcher…") {
            // Evaluated when the task object is created, on the calling thread, before run
            // executes.
            val engine = DebugEngine.getDebugEngine(deviceType)

            override fun run(indicator: ProgressIndicator) {
                val instance = InstanceHelper.getInstance(myModule)
                val moduleDir = ProjectUtils.getModuleDir(myModule)
                val cpuArchitecture: String = VariantUtil.getVariant(myModule)
                // Written to the shared field so AceProcessListener can dispose it later; the same
                // object settles the promise.
                launcher = when (engine) {
                    DebugEngine.JERRY_SCRIPT -> {
                        RunActionWrapper.replaceRunActions()
                        JerryLauncherManager.createLauncher(myModule, moduleDir,
                            environment.executor is DefaultDebugExecutor, consolePrinter,
                            deviceType, isOhosTest, cpuArchitecture)
                    }
                    DebugEngine.V8 -> {
                        val launcherParam = V8LauncherParam()
                            .setIsOhosTest(isOhosTest)
                            .setVariant(cpuArchitecture)
                            .resolveModule(moduleDir)
                            .setPackageName(packageName)
                        launcherParam.instance = instance
                        // A null client throws IllegalArgumentException here, which reaches
                        // onThrowable and fails the promise.
                        requireNotNull(client)
                        val device = client.device
                        // project is the task's own project, which is environment.project.
                        V8Launcher(project, device, client, launcherParam, consolePrinter)
                    }
                    else -> {
                        val launcherParam = QjsLauncherParam()
                            .setIsOhosTest(isOhosTest)
                            .setVariant(cpuArchitecture)
                            .resolveModule(moduleDir)
                            .setPackageName(packageName)
                        launcherParam.instance = instance
                        requireNotNull(client)
                        val device = client.device
                        QjsLauncher(project, device, client, launcherParam, consolePrinter)
                    }
                }
                promise.setResult(launcher)
            }

            override fun onThrowable(error: Throwable) {
                promise.setError(error)
            }
        }
        ProgressManager.getInstance().run(task)
        return promise
    }

    /**
     * Open so subclasses can supply another process, but execute casts the result to
     * DAPXDebugProcess; breakpoints are handled only for AceLineBreakpointType.
     */
    open fun createDebugProcess(session: XDebugSession, launcher: DebugLauncherBase): XDebugProcess {
        val breakpointManager: DAPBreakpointManager = DAPBreakpointManager(arrayOf<Class<*>>(AceLineBreakpointType::class.java))
        val editorsProvider = object : EditorsProviderFactory {
            override fun create(): XDebuggerEditorsProvider = JavaScriptDebuggerEditorsProvider()
        }
        // Only the test process receives the console provider and executor.
        return if (isOhosTest)
            OhosTestDebugProcess(session, launcher.getDspClient(), launcher, breakpointManager, editorsProvider, consolePrinter, consoleProvider, environment.executor)
        else DAPXDebugProcess(session, launcher.getDspClient(), launcher, breakpointManager, editorsProvider, consolePrinter)
    }

    private fun handleDeviceChanged(session: XDebugSession) {
        val deviceListener = object : AndroidDebugBridge.IDeviceChangeListener {
            override fun deviceConnected(iDevice: IDevice) {
                AdbDeviceFileSystemService.LOGGER.info("Device connected: %s".format(iDevice))
            }

            override fun deviceDisconnected(iDevice: IDevice) {
                AdbDeviceFileSystemService.LOGGER.info("Device disconnected: %s".format(iDevice))
                // Any device that disconnects stops this session, not only the device in use; the
                // listener is removed when the session stops.
                session.stop()
            }

            override fun deviceChanged(iDevice: IDevice, changeMask: Int) {
                AdbDeviceFileSystemService.LOGGER.info("Device changed: %s".format(iDevice))
            }
        }
        // Registered globally with the device bridge, so the listener lives until the session
        // stops.
        AndroidDebugBridge.addDeviceChangeListener(deviceListener)
        session.addSessionListener(object : XDebugSessionListener {
            // Removing the listener here keeps a stopped session from holding it and from being
            // stopped again.
            override fun sessionStopped() {
                AndroidDebugBridge.removeDeviceChangeListener(deviceListener)
            }
        })
    }

    /**
     * Hands the run console over from the launch handler to the debug process's handler, so the
     * session tab follows the debug process.
     */
    private fun updateProcessHandler(session: XDebugSession, oldProcessHandler: ProcessHandler, consolePrinter: ProcessHandlerConsolePrinter) {
        val newProcessHandler: ProcessHandler = session.debugProcess.getProcessHandler()
        // Fires when the old handler ends, which can be caused by the detachProcess call below.
        oldProcessHandler.addProcessListener(object : ProcessAdapter() {
            override fun processTerminated(event: ProcessEvent) {
                oldProcessHandler.removeProcessListener(this)
                // The launch output collected so far is copied into the new handler so it stays
                // visible.
                val processText = AndroidProcessText.get(oldProcessHandler)
                if (processText != null) {
                    processText.printTo(newProcessHandler)
                }
                // The session tab is shown later on the event dispatch thread.
                ApplicationManager.getApplication().invokeLater {
                    if (session is XDebugSessionImpl) {
                        session.showSessionTab()
                    }
                }
            }
        })
        // Only reached in debug mode, so this listener's cleanup removes itself and disposes
        // nothing.
        val processListener: AceProcessListener = AceProcessListener(newProcessHandler)
        newProcessHandler.addProcessListener(processListener)
        // The new handler only begins sending process events after startNotify.
        newProcessHandler.startNotify()
        // Session info is copied so that tooling looking up AndroidSessionInfo on the new handler
        // still finds the descriptor and configuration; a null executor in the old info throws
        // here.
        val oldInfo: AndroidSessionInfo? = oldProcessHandler.getUserData(AndroidSessionInfo.KEY)
        if (oldInfo != null) {
            val newInfo: AndroidSessionInfo = AndroidSessionInfo.create(newProcessHandler, oldInfo.descriptor,
                    oldInfo.runConfiguration, oldInfo.executor!!.id, oldInfo.executorActionName, this.environment.executionTarget)
            newProcessHandler.putUserData(AndroidSessionInfo.KEY, newInfo)
        }
        // Output is redirected before the old handler is detached, so later messages land in the
        // new handler.
        consolePrinter.setProcessHandler(newProcessHandler)
        // Detaching comes last, after listeners, info and output are all in place on the new
        // handler.
        oldProcessHandler.detachProcess()
    }

    companion object {
        /**
         * Used only to log failures from launcher preparation or the session setup callback.
         */
        private val LOG = Logger.getInstance(AceProgramRunner::class.java)
    }
}
