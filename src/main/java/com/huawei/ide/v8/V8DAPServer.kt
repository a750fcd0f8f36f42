/*
 * Bridges a Debug Adapter Protocol client to a V8 runtime over the Chrome DevTools Protocol.
 * `start` wires up the DevTools event handler, the path and source-map transformers and the bridge
 * helpers, then enables the DevTools domains. DAP requests become DevTools commands, most of them
 * run through `dispatcher`, and failures are routed to `Helper.checkException`. DevTools events
 * come back through `MyDevtoolsEventHandler`, which stores the current `Paused` notification that
 * `stackTrace`, `scopes` and `evaluate` read, and picks each stopped reason partly from
 * `expectStopReason`, set by the step and pause requests. Breakpoints set before
 * `configurationDone` are queued, and the runtime is resumed only once they settle.
 */
package com.huawei.ide.v8

import com.github.kklisura.cdt.protocol.events.console.MessageAdded
import com.github.kklisura.cdt.protocol.events.debugger.Paused
import com.github.kklisura.cdt.protocol.events.debugger.PausedReason
import com.github.kklisura.cdt.protocol.events.debugger.ScriptParsed
import com.github.kklisura.cdt.protocol.types.debugger.EvaluateOnCallFrame
import com.github.kklisura.cdt.protocol.types.debugger.SetPauseOnExceptionsState
import com.github.kklisura.cdt.services.exceptions.ChromeDevToolsInvocationException
import com.github.kklisura.cdt.services.exceptions.WebSocketServiceException
import com.huawei.dap.debug.stackframe.StackTraceUtil
import com.huawei.dap.framework.DAPServerBase
import com.huawei.dap.framework.LauncherParamBase
import com.huawei.dap.util.ConsolePrinter
import com.huawei.ide.v8.bridge.BreakpointManager
import com.huawei.ide.v8.bridge.ScriptContainer
import com.huawei.ide.v8.bridge.StackTraceTransformer
import com.huawei.ide.v8.bridge.VariableManager
import com.huawei.ide.v8.config.V8Capabilities
import com.huawei.ide.v8.message.DevToolsServiceWrapper
import com.huawei.ide.v8.message.DevtoolsEventSubject
import com.huawei.ide.v8.util.DispatcherImpl
import com.huawei.ide.v8.util.extension.EvaluateOnCallFrameRequest
import com.huawei.ide.v8.util.extension.RuntimeEvaluateRequest
import com.huawei.ide.v8.util.extension.evaluate
import com.huawei.ide.v8.util.extension.evaluateOnCallFrame
import com.huawei.sourcemap.PathTransformer
import com.huawei.sourcemap.SourceMapTransformer
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer

import java.util.Collections
import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.debug.ConfigurationDoneArguments
import org.eclipse.lsp4j.debug.ContinueArguments
import org.eclipse.lsp4j.debug.ContinueResponse
import org.eclipse.lsp4j.debug.EvaluateArguments
import org.eclipse.lsp4j.debug.EvaluateResponse
import org.eclipse.lsp4j.debug.NextArguments
import org.eclipse.lsp4j.debug.PauseArguments
import org.eclipse.lsp4j.debug.ScopesArguments
import org.eclipse.lsp4j.debug.ScopesResponse
import org.eclipse.lsp4j.debug.SetBreakpointsArguments
import org.eclipse.lsp4j.debug.SetBreakpointsResponse
import org.eclipse.lsp4j.debug.StackTraceArguments
import org.eclipse.lsp4j.debug.StackTraceResponse
import org.eclipse.lsp4j.debug.StepInArguments
import org.eclipse.lsp4j.debug.StepOutArguments
import org.eclipse.lsp4j.debug.StoppedEventArguments
import org.eclipse.lsp4j.debug.TerminatedEventArguments
import org.eclipse.lsp4j.debug.VariablesArguments
import org.eclipse.lsp4j.debug.VariablesResponse
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient

/**
 * The advertised capabilities come from `V8Capabilities.init()`, which is passed to the base
 * class.
 */
class V8DAPServer(val project: Project,
                  val launchParam: LauncherParamBase,
                  val consolePrinter: ConsolePrinter
) : DAPServerBase(V8Capabilities.init()) {
    companion object {
        /**
         * Every stopped event sent by the handler carries this thread id, except the
         * break-on-start event, which sets no thread id.
         */
        private const val DEVTOOLS_THREAD_ID = 1
    }

    /**
     * Stays false until `configurationDone` sets it, and is reset by the first `setBreakpoints`
     * after an entry stop. While it is false, breakpoint futures are queued rather than handled at
     * once.
     */
    @Volatile
    private var initialized = false
    /**
     * Holds the breakpoint futures created while `initialized` is false. `configurationDone` waits
     * on all of them before it sends resume.
     */
    private var initializedBreakpointFutures = mutableListOf<CompletableFuture<SetBreakpointsResponse>>()
    private val dispatcher = DispatcherImpl()
    /**
     * Looked up again from the launcher on each access, not cached.
     */
    val remoteProxy: IDebugProtocolClient
        get() = launcher.remoteProxy as IDebugProtocolClient
    lateinit var serviceWrapper: DevToolsServiceWrapper
    lateinit var breakpointManager: BreakpointManager
    val scriptContainer = ScriptContainer()
    lateinit var variableManager: VariableManager
    lateinit var stackTraceTransformer: StackTraceTransformer
    var sourceMapTransformer: SourceMapTransformer? = null
    lateinit var pathTransformer: PathTransformer
    /**
     * Set by the breakpoint, step, exception and promise-rejection handlers, but not on break on
     * start. `stackTrace`, `scopes` and `doEvaluate` read it, and when it is null they return
     * empty responses or run a global evaluate.
     */
    var currentPauseNotification: Paused? = null
    @Volatile
    private var expectStopReason: String? = null
    private val sourceRoot: String
    private val outputRoot: String
    /**
     * Ensures that only the first script with URL pages/index/index.js is renamed to app.js.
     */
    private var appJsParsed = false

    /**
     * When `isOhosTest` is true, the test source and output roots replace the normal ones for
     * every transformer built in `start`.
     */
    init {
        if (launchParam.isOhosTest) {
            sourceRoot = launchParam.testSrcRoot
            outputRoot = launchParam.testOutRoot
        } else {
            sourceRoot = launchParam.sourceRoot
            outputRoot = launchParam.outputRoot
        }
    }

    /**
     * The order matters: the transformers are built before the managers that receive them, and
     * `initDevtools` runs last, after every lateinit helper the event handler uses has been
     * assigned. Registering the wrapper with `Disposer` ties its disposal to this server.
     */
    fun start(serviceWrapper: DevToolsServiceWrapper) {
        serviceWrapper.listenToDevtoolsEvent(MyDevtoolsEventHandler())
        this.serviceWrapper = serviceWrapper
        Disposer.register(this, this.serviceWrapper)

        // Without source maps, `sourceMapTransformer` stays null, and that null is what
        // `PathTransformer`, `BreakpointManager` and `StackTraceTransformer` receive.
        if (launchParam.useSourceMap) {
            sourceMapTransformer = SourceMapTransformer(sourceRoot, outputRoot, launchParam.lineOffset).also {
                it.init()
            }
        }
        pathTransformer = PathTransformer(sourceRoot, outputRoot, launchParam.instance, sourceMapTransformer)
        breakpointManager = BreakpointManager(serviceWrapper, dispatcher, scriptContainer, pathTransformer, sourceMapTransformer, project)
        stackTraceTransformer = StackTraceTransformer(pathTransformer, sourceMapTransformer)
        variableManager = VariableManager(serviceWrapper, dispatcher)

        initDevtools()
    }

    /**
     * Enables the console, runtime, profiler and debugger domains and turns off pause on
     * exceptions. Async call stacks are kept to a depth of 32. `runIfWaitingForDebugger` comes
     * last, after this setup.
     */
    private fun initDevtools() {
        val service = serviceWrapper.service

        service.console.enable()
        service.runtime.enable()
        service.profiler.enable()

        service.debugger.enable(1E7)
        service.debugger.setPauseOnExceptions(SetPauseOnExceptionsState.NONE)
        service.debugger.setAsyncCallStackDepth(32)
        service.debugger.setBlackboxPatterns(Collections.emptyList())
        service.runtime.runIfWaitingForDebugger()
    }

    /**
     * The response completes at once, but resume is sent only after every queued breakpoint future
     * has completed, whether it succeeded or failed.
     */
    override fun configurationDone(args: ConfigurationDoneArguments?): CompletableFuture<Void?> {
        // This is set before waiting, so any `setBreakpoints` call from here on is handled
        // directly and is not added to the list being awaited.
        initialized = true

        // `allOf` finishes only when every queued future has finished, normally or exceptionally,
        // and `whenComplete` runs in both cases. With an empty list it finishes at once, so resume
        // is sent straight away.
        CompletableFuture.allOf(*initializedBreakpointFutures.toTypedArray()).whenComplete { _, _ ->
            initializedBreakpointFutures.forEach {
                // `exceptionally` turns a failed breakpoint future into null, so `join` cannot
                // throw and skip the resume below.
                it.exceptionally { null }.join()
            }

            serviceWrapper.debugger.resume()
        }
        return CompletableFuture.completedFuture(null)
    }

    override fun setBreakpoints(args: SetBreakpointsArguments): CompletableFuture<SetBreakpointsResponse> {
        // breakpoints sent after the entry stop are collected until configuration is done
        if (expectStopReason == "entry") {
            expectStopReason = null
            initialized = false
        }
        // Queued futures go back to the client unwrapped, so their failures surface as they are.
        // After initialization, a failure is passed to `checkException` and the client gets a null
        // response.
        if (!initialized) {
            val future = breakpointManager.setBreakpoints(args)
            initializedBreakpointFutures.add(future)
            return future
        }
        return breakpointManager.setBreakpoints(args).exceptionally {
            Helper.checkException(it, this)
            null
        }
    }

    /**
     * The response is an empty `ContinueResponse`. If `resume` fails, the failure goes through
     * `checkException` and the response is null.
     */
    override fun continue_(args: ContinueArguments): CompletableFuture<ContinueResponse> {
        return dispatcher.dispatch {
            serviceWrapper.debugger.resume()
            val res = ContinueResponse()
            res
        }.exceptionally {
            Helper.checkException(it, this)
            null
        }
    }

    /**
     * `expectStopReason` is set before the dispatch so that the pause caused by `stepOver` is
     * reported with reason "step". `exceptionally` yields the Unit from `checkException`, and
     * `thenApply` maps every outcome to a null Void.
     */
    override fun next(args: NextArguments): CompletableFuture<Void> {
        expectStopReason = "step"
        return dispatcher.dispatch {
            serviceWrapper.debugger.stepOver()
        }.exceptionally { Helper.checkException(it, this) }.thenApply {
            null
        }
    }

    /**
     * Works like `next`, but steps into the call.
     */
    override fun stepIn(args: StepInArguments?): CompletableFuture<Void> {
        expectStopReason = "step"
        return dispatcher.dispatch {
            serviceWrapper.debugger.stepInto()
        }.exceptionally { Helper.checkException(it, this) }.thenApply {
            null
        }
    }

    /**
     * Works like `next`, but steps out of the current function. `stackTrace` also calls this when
     * the top frame is "<embedded>".
     */
    override fun stepOut(args: StepOutArguments): CompletableFuture<Void> {
        expectStopReason = "step"
        return dispatcher.dispatch {
            serviceWrapper.debugger.stepOut()
        }.exceptionally { Helper.checkException(it, this) }.thenApply {
            null
        }
    }

    override fun stackTrace(args: StackTraceArguments): CompletableFuture<StackTraceResponse> {
        // With no recorded pause, or a pause with no call frames, an empty `StackTraceResponse` is
        // returned.
        val currentPause =  currentPauseNotification ?: return CompletableFuture.completedFuture(StackTraceResponse())
        if (currentPause.callFrames.isEmpty()) {
            return CompletableFuture.completedFuture(StackTraceResponse())
        }

        val topFrame = currentPause.callFrames[0]
        // When the top frame is "<embedded>", a step out is started and an empty trace is
        // returned. Because `stepOut` sets `expectStopReason` to "step", the next pause is
        // reported as a step.
        if (topFrame.url == "<embedded>") {
            stepOut(StepOutArguments())
            return CompletableFuture.completedFuture(StackTraceResponse())
        }

        var res = stackTraceTransformer.getStackTrace(args, scriptContainer, currentPause)
        // Whenever `StackTraceUtil.stepOutJsBundle` returns true for the frames built here, the
        // client gets an empty trace instead.
        if (StackTraceUtil.stepOutJsBundle(res.stackFrames, this)) {
            res = StackTraceResponse()
        }
        return CompletableFuture.completedFuture(res).exceptionally {
            Helper.checkException(it, this)
            null
        }
    }

    override fun scopes(args: ScopesArguments): CompletableFuture<ScopesResponse> {
        val currentPause =  currentPauseNotification ?: return CompletableFuture.completedFuture(ScopesResponse())
        // Scopes are built from the recorded pause, and `variableManager` is passed in so that
        // scope contents can be fetched later through `variables`.
        val res = stackTraceTransformer.getScopes(args, scriptContainer, variableManager, currentPause)
        return CompletableFuture.completedFuture(res).exceptionally {
            Helper.checkException(it, this)
            null
        }
    }

    override fun variables(args: VariablesArguments): CompletableFuture<VariablesResponse> {
        return variableManager.getVariables(args).exceptionally {
            Helper.checkException(it, this)
            null
        }
    }

    /**
     * The response carries the evaluated value. Its type is "internal##error" when the evaluation
     * raised an exception.
     */
    override fun evaluate(args: EvaluateArguments): CompletableFuture<EvaluateResponse> {
        // wrap object literals in parentheses so they are evaluated as expressions
        if (args.expression.startsWith("{")) {
            // For example, "{a: 1}" becomes "({a: 1})". "{a" is left unchanged because it does not
            // end with a brace.
            if (args.expression.endsWith("}")) {
                args.expression = "(" + args.expression + ")"
            }
        }

        // This flag is captured by both stages: `thenCompose` sets it, and `thenApply`, which
        // always runs afterwards, reads it.
        var hasException = false
        return doEvaluate(args.expression, args.frameId).thenCompose {
            if (it.exceptionDetails != null) {
                hasException = true
            }

            val result = it.result

            variableManager.remoteObjectToVariable(args.expression, result)
        }.thenApply {
            // On an exception, the value is the converted result and no variable reference is set,
            // so the client cannot expand it.
            if (hasException) {
                val res = EvaluateResponse()
                res.result = it.value
                res.type = "internal##error"
                res
            } else {
                val res = EvaluateResponse()
                res.result = it.value
                res.variablesReference = it.variablesReference
                res.indexedVariables = it.indexedVariables
                res.namedVariables = it.namedVariables
                res.type = it.type

                res
            }
        }.exceptionally {
            Helper.checkException(it, this)
            null
        }
    }

    /**
     * Evaluates on a call frame when a frame id is given and a pause is recorded; otherwise it
     * evaluates globally in the runtime. The runtime result is adapted into `EvaluateOnCallFrame`,
     * so callers handle a single type.
     */
    private fun doEvaluate(expression: String, frameId: Int?, context: Any? = null): CompletableFuture<EvaluateOnCallFrame> {
        val currentPause =  currentPauseNotification
        if (frameId != null && currentPause != null) {
            // evaluateOnCallFrame need callFrameId
            val callFrame = stackTraceTransformer.getFrame(frameId, currentPause) ?: return CompletableFuture.completedFuture(null)
            return dispatcher.dispatch {
                val debugger = serviceWrapper.debugger
                val request = EvaluateOnCallFrameRequest().apply {
                    callFrameId = callFrame.callFrameId
                    this.expression = expression
                    silent = true
                    includeCommandLineAPI = true
                    objectGroup = "console"
                }
                debugger.evaluateOnCallFrame(request)
            }.exceptionally {
                Helper.checkException(it, this)
                null
            }
        }

        return dispatcher.dispatch {
            val runtime = serviceWrapper.runtime
            val request = RuntimeEvaluateRequest().apply {
                this.expression = expression
                silent = true
                includeCommandLineApi = true
                objectGroup = "console"
                // Specifies whether execution should be treated as initiated by user in the UI.
                userGesture = true
            }
            runtime.evaluate(request)
        }.thenApply {
            EvaluateOnCallFrame().apply {
                result = it.result
                exceptionDetails = it.exceptionDetails
            }
        }.exceptionally {
            Helper.checkException(it, this)
            null
        }
    }

    /**
     * "pause" is stored before the dispatch, so that the pause with no breakpoint hit that follows
     * is reported with reason "pause".
     */
    override fun pause(args: PauseArguments): CompletableFuture<Void> {
        expectStopReason = "pause"
        return dispatcher.dispatch {
            serviceWrapper.debugger.pause()
        }.exceptionally { Helper.checkException(it, this) }.thenApply {
            null
        }
    }

    private object Helper {
        private val LOG = Logger.getInstance(Helper::class.java)

        /**
         * For failures whose cause is ChromeDevToolsInvocationException, when that in turn wraps a
         * WebSocketServiceException the connection is gone, so the client is told the session
         * terminated, otherwise the message is logged. Any other failure is logged.
         */
        fun checkException(e: Throwable, server: V8DAPServer) {
            if (e.cause is ChromeDevToolsInvocationException) {
                if (e.cause?.cause is WebSocketServiceException) {
                    server.remoteProxy.terminated(TerminatedEventArguments())
                } else {
                    e.cause?.let {
                        printError(it, server.consolePrinter)
                    }
                }
            } else {
                LOG.warn(e)
            }
        }

        /**
         * Only the message is logged, and nothing is logged when the message is null.
         */
        fun printError(e: Throwable, printer: ConsolePrinter) {
            e.message?.let {
                LOG.warn(it)
            }
        }
    }

    private inner class MyDevtoolsEventHandler : DevtoolsEventSubject {
        /**
         * Variable and stack-trace state is reset on every pause, including break on start, before
         * the reason is examined.
         */
        override fun onPaused(paused: Paused) {
            variableManager.onPaused()
            stackTraceTransformer.reset()

            when (paused.reason) {
                // The break on start, which DevToolsServiceWrapper hands on without a reason.
                null -> {
                    handleBreakOnStart()
                    return
                }
                PausedReason.EXCEPTION -> {
                    handleException(paused)
                }
                PausedReason.PROMISE_REJECTION -> {
                    handlePromiseRejection(paused)
                }
                else -> {
                    // A breakpoint hit wins over an expected step, so a `stepOver` that lands on a
                    // breakpoint is reported as "breakpoint". A pause with neither a breakpoint
                    // hit nor an expected reason sends no stopped event.
                    if (paused.hitBreakpoints != null && paused.hitBreakpoints.size > 0) {
                        handleBreakpoint(paused)
                    } else if (expectStopReason != null) {
                        handleStep(paused)
                    }
                }
            }

            // The null-reason branch returns before reaching this line, so the "entry" set by
            // `handleBreakOnStart` survives until `setBreakpoints` consumes it.
            expectStopReason = null
        }

        private fun handleBreakOnStart() {
            // Blocks the event handler's thread for one second before the stopped event is sent.
            Thread.sleep(1000L)

            expectStopReason = "entry"
            remoteProxy.stopped(StoppedEventArguments().apply {
                reason = "v8_entry"
            })
        }

        private fun handleBreakpoint(paused: Paused) {
            currentPauseNotification = paused
            remoteProxy.stopped(StoppedEventArguments().apply {
                threadId = DEVTOOLS_THREAD_ID
                reason = "breakpoint"
                description = "Paused on breakpoint"
            })
        }

        private fun handleStep(paused: Paused) {
            currentPauseNotification = paused
            remoteProxy.stopped(StoppedEventArguments().apply {
                threadId = DEVTOOLS_THREAD_ID
                // This handler runs only when `expectStopReason` was non-null, and its value, such
                // as "step" or "pause", becomes the reason.
                reason = expectStopReason!!
                description = "Paused on step"
            })
        }

        private fun handleException(paused: Paused) {
            currentPauseNotification = paused
            remoteProxy.stopped(StoppedEventArguments().apply {
                threadId = DEVTOOLS_THREAD_ID
                reason = "exception"
                // Only the presence of the "uncaught" key is checked, not its value. Without
                // `data`, the generic description is used.
                description = if (paused.data != null) {
                    if (paused.data.containsKey("uncaught")) {
                        "Paused on uncaught exception"
                    } else
                        "Paused on caught exception"
                } else {
                    "Paused on exception"
                }
            })
        }

        private fun handlePromiseRejection(paused: Paused) {
            currentPauseNotification = paused
            remoteProxy.stopped(StoppedEventArguments().apply {
                threadId = DEVTOOLS_THREAD_ID
                reason = "promise_rejection"
                description = "Paused on promise rejection"
            })
        }

        override fun onScriptParsed(scriptParsed: ScriptParsed) {
            // Scripts with an empty URL are skipped. The source of any other script is fetched
            // from the debugger while this event is being handled.
            if (scriptParsed.url != "") {
                val content = serviceWrapper.debugger.getScriptSource(scriptParsed.scriptId)

                var url = scriptParsed.url
                if (!appJsParsed && url == "pages/index/index.js") {
                    url = "app.js"
                    appJsParsed = true
                }
                // The URL, possibly renamed to app.js, is resolved to an output path and stored
                // with the script's source in `scriptContainer`, which the breakpoint manager and
                // the stack-trace transformer read.
                val outputFilePath = pathTransformer.resolveRemoteToOutput(url)
                scriptContainer.add(scriptParsed, outputFilePath, content)
                consolePrinter.stdout("Loaded and parsed script $url (length: ${scriptParsed.length}).")
            }
        }

        override fun onMessageAdded(messageAdded: MessageAdded) {
            // Every console message is echoed to the console printer's stdout.
            consolePrinter.stdout("from console: ${messageAdded.message.text}")
        }
    }

    override fun dispose() {
        // The service wrapper is disposed separately, through its `Disposer` registration in
        // `start`.
        dspServerSocket.close()
    }
}
