/*
 * Connects debug-adapter requests from the IDE to a QuickJS engine reached through a
 * QjsServiceWrapper, and maps breakpoints and results between source and bundle coordinates. The
 * constructor builds source-map and path transformers only when source maps are enabled, and
 * passes them to a TransformFactory that turns engine replies into DAP responses. Breakpoints are
 * collected per bundle, sent in full when configurationDone runs, and sent per bundle on each
 * later setBreakpoints. The stackTrace, scopes and variables replies set flags that waitResponse
 * polls before evaluate and the execution-changing requests, and those requests clear the flags
 * once the engine answers. Engine events come in through an inner handler that forwards stopped
 * and terminated notifications to the client.
 */
package com.huawei.ide.qjs

import com.google.common.util.concurrent.Uninterruptibles
import com.huawei.dap.debug.breakpoints.BreakpointUtil
import com.huawei.dap.debug.stackframe.StackTraceUtil
import com.huawei.dap.framework.DAPServerBase
import com.huawei.dap.framework.LauncherParamBase
import com.huawei.ide.qjs.bridge.TransformFactory
import com.huawei.ide.qjs.bridge.VariableNameResolverImpl
import com.huawei.ide.qjs.config.QjsCapabilities
import com.huawei.ide.qjs.message.BreakpointsMessage
import com.huawei.ide.qjs.message.EventMessage
import com.huawei.ide.qjs.message.QjsMessage
import com.huawei.ide.qjs.message.QjsMessageReceiver
import com.huawei.ide.qjs.message.QjsMessageWrapper
import com.huawei.ide.qjs.message.QjsServiceWrapper
import com.huawei.ide.qjs.message.RequestMessage
import com.huawei.ide.qjs.message.entity.QjsEvaluateResult
import com.huawei.ide.qjs.message.entity.QjsScopes
import com.huawei.ide.qjs.message.entity.QjsStackFrame
import com.huawei.ide.qjs.message.entity.QjsVariable
import com.huawei.ide.qjs.util.QjsRequestSequence
import com.huawei.sourcemap.PathTransformer
import com.huawei.sourcemap.SourceMapIndexInfo
import com.huawei.sourcemap.SourceMapTransformer
import com.huawei.sourcemap.util.Utils
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Disposer
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.eclipse.lsp4j.debug.Breakpoint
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
import org.eclipse.lsp4j.debug.SourceBreakpoint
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
 * Capabilities reported to the client come from QjsCapabilities.init() and are handed to the base
 * server at construction.
 */
class QjsDAPServer(private val launcherParam: LauncherParamBase) : DAPServerBase(QjsCapabilities.init()) {

    /**
     * Both transformers stay null when useSourceMap is false; breakpoint lookup then finds no
     * bundle and nothing is sent to the engine.
     */
    private var sourceMapTransformer: SourceMapTransformer? = null
    private var pathTransformer: PathTransformer? = null
    private var transformFactory: TransformFactory

    /**
     * Assigned only in start, so any request that reaches serviceWrapper before start throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var serviceWrapper: QjsServiceWrapper

    // seq
    private var seqProducer: QjsRequestSequence = QjsRequestSequence()

    // 响应队列超时
    private val TIMEOUT_COUNT: Int = 2

    // 存储变量响应
    @Volatile
    private var getStackTrace: Boolean = false
    /**
     * Set by a non-null scopes reply and cleared by continue, next, stepIn and stepOut.
     */
    @Volatile
    private var getScopes: Boolean = false
    /**
     * Counts non-null variables replies since the last resume; waitResponse ends early only when
     * the count is exactly 2.
     */
    private val getVariables = AtomicInteger()

    /**
     * 存储的断点集
     * key 为 bundleUrl，value 为 Map{sourceUrl -> 断点集(元素可能重复)}
     */
    private var breakpointsDict: MutableMap<String, MutableMap<String, MutableSet<SourceBreakpoint>>> = linkedMapOf()

    /**
     * 发往引擎的断点集
     * key 为 bundleUrl，value 为合并并按行排序后的断点集
     */
    private var bundleBreakpointsDict: MutableMap<String, Array<SourceBreakpoint>> = linkedMapOf()

    // configurationDone 请求是否处理完成
    private var configDone: Boolean = false

    /**
     * Test launches resolve paths against the test source and output roots; all other launches use
     * the normal roots.
     */
    init {
        val sourceRoot: String?
        val outputRoot: String?

        if (launcherParam.isOhosTest) {
            sourceRoot = launcherParam.testSrcRoot
            outputRoot = launcherParam.testOutRoot
        } else {
            sourceRoot = launcherParam.sourceRoot
            outputRoot = launcherParam.outputRoot
        }

        // The path transformer is given the source-map transformer, so both exist together or
        // neither does.
        if (launcherParam.useSourceMap) {
            val transformer = SourceMapTransformer(
                sourceRoot,
                outputRoot,
                launcherParam.lineOffset
            )
            transformer.init()
            this.sourceMapTransformer = transformer
            this.pathTransformer = PathTransformer(
                sourceRoot,
                outputRoot,
                launcherParam.instance,
                sourceMapTransformer
            )
        }

        this.transformFactory = TransformFactory(VariableNameResolverImpl(), sourceMapTransformer, pathTransformer)
    }

    /**
     * The event handler is attached before the wrapper is stored, and Disposer.register makes the
     * wrapper's disposal follow this server's.
     */
    fun start(serviceWrapper: QjsServiceWrapper) {
        serviceWrapper.listenToQuickJsEvent(QjsEventHandler())
        this.serviceWrapper = serviceWrapper
        Disposer.register(this, this.serviceWrapper)
    }

    /**
     * Breakpoints are sent before the stop-on-exception and continue messages, so the engine holds
     * them before it resumes; configDone is set last, so setBreakpoints calls made before this
     * point only store their breakpoints.
     */
    override fun configurationDone(args: ConfigurationDoneArguments?): CompletableFuture<Void> {
        sendAllBreakpointsRequest()
        serviceWrapper.send(QjsMessageWrapper.STOP_ON_EXCEPTION_MESSAGE)
        serviceWrapper.send(QjsMessageWrapper.CONTINUE_MESSAGE)
        configDone = true
        return CompletableFuture.completedFuture(null)
    }

    /**
     * The response is computed on the calling thread, so the returned future is already complete.
     */
    override fun setBreakpoints(args: SetBreakpointsArguments): CompletableFuture<SetBreakpointsResponse> {
        val future = CompletableFuture<SetBreakpointsResponse>()
        future.complete(doSetBreakpoints(args))
        return future
    }

    /**
     * Returns the bundle URL (or INVALID_PATH), the merged breakpoints for the engine in that
     * bundle, and the DAP breakpoints reported back to the client.
     */
    private fun processBreakpoints(args: SetBreakpointsArguments): Triple<String, Array<SourceBreakpoint>, Array<Breakpoint>> {
        if (args.source == null) {
            return Triple(INVALID_PATH, emptyArray(), emptyArray())
        }

        // 初始化初始断点
        val dapBrs = linkedMapOf<Int, Breakpoint>()
        // Entries are keyed by line, so two requested breakpoints on one line give a single
        // reported breakpoint, and the later one's column wins; each starts unverified.
        args.breakpoints.forEach {
            val breakpoint = Breakpoint()
            breakpoint.line = it.line
            breakpoint.column = it.column
            breakpoint.isVerified = false
            dapBrs[it.line] = breakpoint
        }

        // 寻找用已注册的(有效)断点集的key
        val sourceUrl: String = Utils.pathToFileUrl(args.source.path)
        val sourceMapInfo: SourceMapIndexInfo? = pathTransformer?.resolveSourceToSourceMapInfo(sourceUrl)
        val bundleUrl: String? = sourceMapInfo?.bundleUrl
        val index: Int? = sourceMapInfo?.index

        // 计算断点映射
        if (bundleUrl != null && index != null) {
            // Breakpoints with no generated location are dropped from what the engine receives but
            // are still reported to the client as unverified.
            val brs = args.breakpoints.mapNotNull {
                val entry = sourceMapTransformer?.resolveSourceLocationToGenerate(
                    bundleUrl,
                    index,
                    BreakpointUtil.unwrapFromDAP(it.line),
                    it.column,
                    true
                )
                // The dapBrs lookup must run before it.line is overwritten, because the map is
                // keyed by the original source line.
                if (entry != null) {
                    // 已找到的断点需要标记为 verified (？存疑)
                    dapBrs[it.line]?.isVerified = true

                    // 用映射出的行号(+1)和实际列号更新断点
                    it.line = entry.actualLine + 1
                    it.column = entry.actualColumn
                    return@mapNotNull it
                } else {
                    return@mapNotNull null
                }
            }.toTypedArray()

            // The new set replaces any earlier set for this source file, so breakpoints removed in
            // the editor no longer reach the engine.
            val originSet = brs.toMutableSet()
            val curBreakpointsDict = breakpointsDict.getOrDefault(bundleUrl, linkedMapOf())
            curBreakpointsDict[sourceUrl] = originSet
            breakpointsDict[bundleUrl] = curBreakpointsDict

            val mergedBrs = curBreakpointsDict.values.flatten().sortedBy { it.line }.toTypedArray()
            bundleBreakpointsDict[bundleUrl] = mergedBrs
            return Triple(bundleUrl, mergedBrs, dapBrs.values.toTypedArray())
        }

        // When no bundle is found, INVALID_PATH tells sendBreakpointsRequest to skip sending, and
        // the client gets back only unverified breakpoints.
        LOG.warn(String.format(Locale.ENGLISH, "Unable to find the mapping bundle of %s.", sourceUrl))
        return Triple(INVALID_PATH, emptyArray(), dapBrs.values.toTypedArray())
    }

    /**
     * Before configurationDone the result is only stored; configurationDone later sends every
     * stored bundle.
     */
    private fun doSetBreakpoints(args: SetBreakpointsArguments): SetBreakpointsResponse {
        val res = processBreakpoints(args)
        if (configDone) {
            sendBreakpointsRequest(res.first, res.second)
        }
        val response = SetBreakpointsResponse()
        response.breakpoints = res.third
        return response
    }

    private fun sendAllBreakpointsRequest() {
        bundleBreakpointsDict.forEach { (bundleUrl, brs) ->
            sendBreakpointsRequest(bundleUrl, brs)
        }
    }

    private fun sendBreakpointsRequest(bundleUrl: String, brs: Array<SourceBreakpoint>) {
        // INVALID_PATH marks a source with no known bundle, so nothing is sent for it.
        if (bundleUrl == INVALID_PATH) return

        // requireNotNull throws IllegalArgumentException if no remote path is resolved for the
        // bundle.
        val relativePath = pathTransformer?.resolveOutputToRemote(bundleUrl)
        val json = BreakpointsMessage(
            requireNotNull(relativePath),
            brs
        )
        serviceWrapper.send(QjsMessageWrapper.create(json))
    }

    /**
     * stackTrace 请求
     * @param args StackTraceArguments
     * @return CompletableFuture<StackTraceResponse>
     */
    override fun stackTrace(args: StackTraceArguments) : CompletableFuture<StackTraceResponse> {
        val requestSeq = seqProducer.incrementAndGet()

        // QjsMessage
        val request = RequestMessage(requestSeq, "stackTrace", args)

        // A reply without a body completes the future with null rather than a response.
        val future: CompletableFuture<StackTraceResponse> = serviceWrapper.sendAsync(request, args.threadId).thenCompose { response ->
            if (response?.rawBody != null) {
                // The cast is unchecked, so a body of another type fails only when an element is
                // used.
                val qjsBody = response.rawBody as Array<QjsStackFrame>

                // StackTraceResponse
                var stackTraceResponse = this.transformFactory.createStackTraceResponse(qjsBody)

                // When StackTraceUtil.stepOutJsBundle returns true, the mapped frames are replaced
                // by an empty response.
                if (StackTraceUtil.stepOutJsBundle(stackTraceResponse.stackFrames, this)) {
                    stackTraceResponse = StackTraceResponse()
                }

                // Set only after a reply with a body, so a null reply leaves waitResponse still
                // waiting for the stack trace.
                getStackTrace = true
                CompletableFuture.completedFuture(stackTraceResponse)
            } else {
                CompletableFuture.completedFuture(null)
            }
        }

        return future
    }

    override fun scopes(args: ScopesArguments): CompletableFuture<ScopesResponse> {
        val requestSeq = seqProducer.incrementAndGet()

        val request = RequestMessage(requestSeq, "scopes", args)

        // Scopes and variables are sent with a null thread id, unlike stackTrace and the stepping
        // requests.
        val future: CompletableFuture<ScopesResponse> = serviceWrapper.sendAsync(request, null).thenCompose { response ->
            if (response?.rawBody != null) {
                val qjsBody = response.rawBody as Array<QjsScopes>
                val scopes = transformFactory.createScopesResponse(qjsBody)

                getScopes = true
                CompletableFuture.completedFuture(scopes)
            } else {
                CompletableFuture.completedFuture(null)
            }
        }
        return future
    }

    override fun variables(args: VariablesArguments): CompletableFuture<VariablesResponse> {
        val requestSeq = seqProducer.incrementAndGet()

        val request = RequestMessage(requestSeq, "variables", args)

        val future: CompletableFuture<VariablesResponse> = serviceWrapper.sendAsync(request, null).thenCompose { response ->
            if (response?.rawBody != null) {
                val qjsBody = response.rawBody as Array<QjsVariable>
                val variables = transformFactory.createVariablesResponse(qjsBody)
                // Each non-null reply adds one; a third reply makes the count 3, which no longer
                // meets waitResponse's exact-2 check.
                getVariables.incrementAndGet()
                CompletableFuture.completedFuture(variables)
            } else {
                CompletableFuture.completedFuture(null)
            }
        }

        return future
    }

    override fun evaluate(args: EvaluateArguments): CompletableFuture<EvaluateResponse> {
        val requestSeq = seqProducer.incrementAndGet()

        val request = RequestMessage(requestSeq, "evaluate", args)

        // Blocks the calling thread for up to TIMEOUT_COUNT seconds before the request is sent.
        waitResponse()

        val future: CompletableFuture<EvaluateResponse> = serviceWrapper.sendAsync(request, null).thenCompose { response ->
            if (response?.rawBody != null) {
                val qjsBody = response.rawBody as QjsEvaluateResult
                val values = transformFactory.createEvaluateResponse(qjsBody)
                CompletableFuture.completedFuture(values)
            } else {
                CompletableFuture.completedFuture(null)
            }
        }

        return future
    }

    override fun continue_(args: ContinueArguments): CompletableFuture<ContinueResponse> {
        val requestSeq = seqProducer.incrementAndGet()

        val request = RequestMessage(requestSeq, "continue", args)

        waitResponse()

        // The flags are reset in the completion stage whatever the engine replies, so waitResponse
        // at the next stop waits for new stackTrace, scopes and variables replies.
        val future = serviceWrapper.sendAsync(request, args.threadId).thenCompose {
            getStackTrace = false
            getScopes = false
            getVariables.set(0)
            CompletableFuture.completedFuture(ContinueResponse())
        }

        return future
    }

    override fun next(args: NextArguments): CompletableFuture<Void> {
        val requestSeq = seqProducer.incrementAndGet()

        val request = RequestMessage(requestSeq, "next", args)

        waitResponse()

        // Same reset as continue_, so the next stop starts with no replies counted.
        val future: CompletableFuture<Void> = serviceWrapper.sendAsync(request, args.threadId).thenCompose {
            getStackTrace = false
            getScopes = false
            getVariables.set(0)
            CompletableFuture.completedFuture(null)
        }
        return future
    }

    override fun stepIn(args: StepInArguments): CompletableFuture<Void> {
        val requestSeq = seqProducer.incrementAndGet()

        val request = RequestMessage(requestSeq, "stepIn", args)

        waitResponse()

        // Same reset as continue_; the stepping requests share this sequence of wait, send and
        // reset.
        val future: CompletableFuture<Void> = serviceWrapper.sendAsync(request, args.threadId).thenCompose {
            getStackTrace = false
            getScopes = false
            getVariables.set(0)
            CompletableFuture.completedFuture(null)
        }
        return future
    }

    override fun stepOut(args: StepOutArguments): CompletableFuture<Void> {
        val requestSeq = seqProducer.incrementAndGet()

        val request = RequestMessage(requestSeq, "stepOut", args)

        waitResponse()

        // Same reset as continue_, done only once the engine has answered stepOut.
        val future: CompletableFuture<Void> = serviceWrapper.sendAsync(request, args.threadId).thenCompose {
            getStackTrace = false
            getScopes = false
            getVariables.set(0)
            CompletableFuture.completedFuture(null)
        }
        return future
    }

    override fun pause(args: PauseArguments): CompletableFuture<Void> {
        val requestSeq = seqProducer.incrementAndGet()

        val request = RequestMessage(requestSeq, "pause", args)

        // Pause neither waits for earlier replies nor resets the flags.
        val future: CompletableFuture<Void> = serviceWrapper.sendAsync(request, null).thenCompose {
            CompletableFuture.completedFuture(null)
        }
        return future
    }

    override fun dispose() {
        // The isInitialized check lets dispose run even when start was never called.
        this.takeIf { ::serviceWrapper.isInitialized }?.serviceWrapper?.dispose()
        dspServerSocket.close()
    }

    /**
     * Declared inner so the handlers can reach the outer server's launcher to notify the client.
     */
    inner class QjsEventHandler : QjsMessageReceiver {
        override fun received(qjsMessage: QjsMessage) {
            // Only messages of type "event" are handled; other types and event kinds other than
            // stopped or terminated are ignored.
            when (qjsMessage.type) {
                "event" -> {
                    val eventMessage = qjsMessage as EventMessage
                    when (eventMessage.eventType) {
                        EventMessage.STOPPED_EVENT -> handleStoppedEvent(eventMessage)
                        EventMessage.TERMINATED_EVENT -> handleTerminatedEvent(eventMessage)
                    }
                }
            }
        }

        private fun handleStoppedEvent(eventMessage: EventMessage) {
            val args = StoppedEventArguments()
            args.reason = eventMessage.reason
            args.threadId = eventMessage.thread.toInt()
            // An "entry" reason is forwarded as "qjs_entry"; every other reason is passed through
            // unchanged.
            if (args.reason == "entry") {
                args.reason = "qjs_entry"
            }
            (launcher.remoteProxy as IDebugProtocolClient).stopped(args)
        }

        /**
         * The terminated notice carries no data from the engine message.
         */
        private fun handleTerminatedEvent(eventMessage: EventMessage) {
            val args = TerminatedEventArguments()
            (launcher.remoteProxy as IDebugProtocolClient).terminated(args)
        }
    }

    /**
     * 等待前置响应
     * 在前置请求(stackTrace/scopes/variables)的响应尚未全部收到时阻塞，
     * 每次等待 1 秒，最多等待 TIMEOUT_COUNT 次
     */
    private fun waitResponse() {
        // The check runs before each one-second sleep and not after the last one; e.g. with
        // TIMEOUT_COUNT 2 it returns at once if all flags are set, and otherwise returns after at
        // most 2 seconds whether or not they were set.
        for (i in 1..TIMEOUT_COUNT) {
            if (getStackTrace && getScopes && getVariables.get() == 2) break
            Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS)
        }
    }

    companion object {
        private val LOG = Logger.getInstance(QjsDAPServer::class.java)
        /**
         * Sentinel bundle key that processBreakpoints returns and sendBreakpointsRequest skips.
         */
        private const val INVALID_PATH = "invalid path of breakpoints"
    }
}
