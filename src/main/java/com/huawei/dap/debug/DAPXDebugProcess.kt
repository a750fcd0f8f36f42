/*
 * Drives an IntelliJ debug session through a Debug Adapter Protocol server by turning step,
 * resume, pause and run-to-position into requests on the DSPClient's remote proxy. start wires the
 * client's messages to the console printer, registers an event adapter and attaches the session
 * console to the process handler. Stop events fetch a stack trace and hand it to StackTraceUtil,
 * and a terminated event ends the session. stop disposes the launcher passed in as the disposable.
 */
package com.huawei.dap.debug

import com.huawei.dap.debug.breakpoints.BreakpointHandlerProviders
import com.huawei.dap.debug.breakpoints.DAPBreakpointManager
import com.huawei.dap.debug.stackframe.DAPSuspendContext
import com.huawei.dap.debug.stackframe.StackTraceUtil
import com.huawei.dap.framework.DSPClient
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.util.LogUtil
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.dap.util.ThreadContext
import com.intellij.openapi.util.Disposer
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.XBreakpointHandler
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider
import com.intellij.xdebugger.frame.XSuspendContext
import org.eclipse.lsp4j.debug.ContinueArguments
import org.eclipse.lsp4j.debug.NextArguments
import org.eclipse.lsp4j.debug.PauseArguments
import org.eclipse.lsp4j.debug.StackTraceArguments
import org.eclipse.lsp4j.debug.StepInArguments
import org.eclipse.lsp4j.debug.StepOutArguments
import org.eclipse.lsp4j.debug.StoppedEventArguments
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

open class DAPXDebugProcess(val debugSession: XDebugSession, val client: DSPClient, val disposable: DebugLauncherBase, val handlerProvider: BreakpointHandlerProviders, val editorsProviderFactory: EditorsProviderFactory, val consolePrinter: ProcessHandlerConsolePrinter? = null) : XDebugProcess(debugSession) {

    /**
     * Read from the launcher and cast on each access; every request below goes through it.
     */
    val remoteProxy: IDebugProtocolServer
        get() = client.debugProtocolLauncher.remoteProxy as IDebugProtocolServer
    override fun getEditorsProvider(): XDebuggerEditorsProvider {
        return editorsProviderFactory.create()
    }

    /**
     * Handlers come from the provider for this client, project and session, and are built again on
     * each call.
     */
    override fun getBreakpointHandlers(): Array<out XBreakpointHandler<*>> {
        val project = debugSession.project
        return handlerProvider.getBreakpointHandlers(client, project, debugSession)
    }

    /**
     * Step over, step in, step out and resume share one shape. A null context fails in
     * requireNotNull, and any context other than DAPSuspendContext fails the cast. The request
     * carries only the thread id, and the returned future is not awaited.
     */
    override fun startStepOver(context: XSuspendContext?) {
        requireNotNull(context)
        NextArguments().apply {
            threadId = (context as DAPSuspendContext).threadId
        }.let(remoteProxy::next)
    }

    override fun startStepInto(context: XSuspendContext?) {
        requireNotNull(context)
        StepInArguments().apply {
            threadId = (context as DAPSuspendContext).threadId
        }.let(remoteProxy::stepIn)
    }

    override fun startStepOut(context: XSuspendContext?) {
        requireNotNull(context)
        StepOutArguments().apply {
            threadId = (context as DAPSuspendContext).threadId
        }.let(remoteProxy::stepOut)
    }

    override fun runToPosition(position: XSourcePosition, context: XSuspendContext?) {
        // breakpointHandlers calls getBreakpointHandlers again, and [0] throws if no
        // GenericLineBreakpointHandler is among them. A null or non-DAP context sets nothing.
        val handler = breakpointHandlers.filterIsInstance<DAPBreakpointManager.GenericLineBreakpointHandler>()[0]
        if (context is DAPSuspendContext) {
            val threadId = context.threadId
            handler.setTempBreakpoint(position, threadId)
        }
    }

    override fun resume(context: XSuspendContext?) {
        requireNotNull(context)
        ContinueArguments().apply {
            threadId = (context as DAPSuspendContext).threadId
        }.let(remoteProxy::continue_)
    }

    override fun startPausing() {
        // A failed pause request is turned into a null result, so no error reaches the caller.
        PauseArguments().apply {
            threadId = 1 // pause always targets thread 1
        }.let { remoteProxy.pause(it).exceptionally { null } }
    }

    override fun stop() {
        Disposer.dispose(disposable)
    }

    /**
     * Call once the session is set up. Tracing, event listening and console attachment all happen
     * here, and the printer gets the same process handler the console view attaches to.
     */
    open fun start() {
        // 连接控制台
        client.messageTracer = {
            if (consolePrinter != null) {
                LogUtil.printMessage(it, consolePrinter, disposable)
            }
        }
        // 连接事件处理器
        client.addListener(MyIDPClientAdapter())
        // 连接process
        debugSession.consoleView.attachToProcess(processHandler)
        if (consolePrinter != null) {
            consolePrinter.processHandler = processHandler
        }
    }

    inner class MyIDPClientAdapter : IDebugProtocolClient {
        override fun stopped(args: StoppedEventArguments) {
            val reason = args.reason
            // Stops whose reason ends in entry, such as a stop on entry, are ignored, so no stack
            // is fetched for them.
            if (reason.endsWith("entry")) {
                return
            }
            StackTraceArguments().apply {
                startFrame = 0
                // Asks for at most 20 frames from the top of the stopped thread.
                levels = 20
                threadId = args.threadId
            }.let(remoteProxy::stackTrace).thenAccept { stackTraceResp ->
                StackTraceUtil.setStackTrace(session, remoteProxy, stackTraceResp, ThreadContext(args.threadId))
            }
        }

        override fun terminated(args: org.eclipse.lsp4j.debug.TerminatedEventArguments?) {
            session.stop()
        }

    }


}
