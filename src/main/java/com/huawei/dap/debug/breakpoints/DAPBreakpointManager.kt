package com.huawei.dap.debug.breakpoints

import com.huawei.dap.framework.DSPClient
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.XBreakpointHandler
import com.intellij.xdebugger.breakpoints.XBreakpointType
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import org.eclipse.lsp4j.debug.ConfigurationDoneArguments
import org.eclipse.lsp4j.debug.ContinueArguments
import org.eclipse.lsp4j.debug.SetBreakpointsArguments
import org.eclipse.lsp4j.debug.Source
import org.eclipse.lsp4j.debug.SourceBreakpoint
import org.eclipse.lsp4j.debug.StoppedEventArguments
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient
import java.nio.file.Paths
import java.util.concurrent.CompletableFuture

/**
 * Gives a DAP session one line breakpoint handler for each of the given breakpoint types. The
 * session's breakpoints are kept by file, and a file's whole set is sent in one setBreakpoints
 * request. Until the adapter reports its entry stop, breakpoints are only kept; at that stop every
 * file's set is sent, then configurationDone, and later changes are sent as they come.
 */
class DAPBreakpointManager(private val breakpointTypes: Array<Class<*>>) : BreakpointHandlerProviders {
    private val breakpointsByFile = LinkedHashMap<String, MutableList<XLineBreakpoint<*>>>()
    private var handlers: Array<XBreakpointHandler<*>>? = null
    private var tempBreakpoint: Pair<String, Int>? = null
    private var debugSession: XDebugSession? = null

    @Volatile
    private var configured = false

    /**
     * The handlers are made once, on the first call; later calls return the same ones.
     */
    @Synchronized
    override fun getBreakpointHandlers(
        client: DSPClient,
        project: Project,
        debugSession: XDebugSession
    ): Array<XBreakpointHandler<*>> {
        handlers?.let { return it }
        this.debugSession = debugSession
        client.addListener(StopListener(client))
        val created: Array<XBreakpointHandler<*>> =
            breakpointTypes.map { GenericLineBreakpointHandler(it, client, debugSession) }.toTypedArray()
        handlers = created
        return created
    }

    private fun sendBreakpoints(client: DSPClient, filePath: String, session: XDebugSession?): CompletableFuture<Void> {
        val breakpoints = synchronized(this) { breakpointsByFile[filePath].orEmpty().toList() }
        val args = SetBreakpointsArguments().apply {
            source = Source().apply {
                path = filePath
                name = Paths.get(filePath).fileName?.toString()
            }
            val sourceBreakpoints = breakpoints.map { breakpoint ->
                SourceBreakpoint().apply {
                    line = BreakpointUtil.wrapToDAP(breakpoint.line)
                    // A line breakpoint starts at the line's first column, which the adapters count from 0.
                    column = 0
                    condition = breakpoint.conditionExpression?.expression
                }
            }.toMutableList()
            tempBreakpoint?.takeIf { it.first == filePath }?.let { (_, line) ->
                sourceBreakpoints.add(SourceBreakpoint().apply {
                    this.line = BreakpointUtil.wrapToDAP(line)
                    column = 0
                })
            }
            this.breakpoints = sourceBreakpoints.toTypedArray()
        }
        return client.debugProtocolServer.setBreakpoints(args).thenAccept { response ->
            // An adapter may answer for only some of the lines; a line answered as verified marks
            // its breakpoints verified.
            response?.breakpoints?.filter { it.isVerified }?.forEach { verified ->
                breakpoints.filter { BreakpointUtil.wrapToDAP(it.line) == verified.line }
                    .forEach { session?.setBreakpointVerified(it) }
            }
        }
    }

    private fun filePath(breakpoint: XLineBreakpoint<*>): String? = breakpoint.sourcePosition?.file?.path

    /**
     * Sends the kept breakpoints and configurationDone at the adapter's entry stop, and drops the
     * run-to-cursor breakpoint at the first other stop.
     */
    private inner class StopListener(private val client: DSPClient) : IDebugProtocolClient {
        override fun stopped(args: StoppedEventArguments) {
            if (args.reason?.endsWith("entry") == true) {
                val (files, session) = synchronized(this@DAPBreakpointManager) {
                    breakpointsByFile.keys.toList() to debugSession
                }
                val sent = files.map { sendBreakpoints(client, it, session) }
                CompletableFuture.allOf(*sent.toTypedArray()).handle { _, _ ->
                    configured = true
                    client.debugProtocolServer.configurationDone(ConfigurationDoneArguments())
                }
                return
            }
            val temp = tempBreakpoint ?: return
            tempBreakpoint = null
            sendBreakpoints(client, temp.first, null)
        }
    }

    @Suppress("UNCHECKED_CAST")
    inner class GenericLineBreakpointHandler(
        breakpointType: Class<*>,
        private val client: DSPClient,
        private val session: XDebugSession
    ) : XBreakpointHandler<XLineBreakpoint<*>>(
        breakpointType as Class<out XBreakpointType<XLineBreakpoint<*>, *>>
    ) {
        override fun registerBreakpoint(breakpoint: XLineBreakpoint<*>) {
            val path = filePath(breakpoint) ?: return
            synchronized(this@DAPBreakpointManager) {
                breakpointsByFile.getOrPut(path) { mutableListOf() }.add(breakpoint)
            }
            if (configured) {
                sendBreakpoints(client, path, session)
            }
        }

        override fun unregisterBreakpoint(breakpoint: XLineBreakpoint<*>, temporary: Boolean) {
            val path = filePath(breakpoint) ?: return
            synchronized(this@DAPBreakpointManager) {
                breakpointsByFile[path]?.remove(breakpoint)
            }
            if (configured) {
                sendBreakpoints(client, path, session)
            }
        }

        /**
         * Run to cursor: a breakpoint no one sees is set at the position, the thread continues, and
         * the breakpoint goes at the next stop.
         */
        fun setTempBreakpoint(position: XSourcePosition, threadId: Int) {
            val path = position.file.path
            tempBreakpoint = Pair(path, position.line)
            sendBreakpoints(client, path, session).thenRun {
                client.debugProtocolServer.continue_(ContinueArguments().apply { this.threadId = threadId })
            }
        }
    }
}
