/*
 * Turns the call frames of a Chrome DevTools Protocol paused event into Debug Adapter Protocol
 * stack trace and scope responses. getStackTrace drops frames whose url is "<embedded>" and
 * converts each remaining frame, resolving its display name, its source location (through the
 * script container or the source map) and a numeric frame id. getScopes finds a frame by that same
 * id and registers each scope with the variable manager to get a variables reference. Frame ids
 * come from the ordinal in the protocol's callFrameId string, with remembered fallback ids for
 * strings that carry no ordinal.
 */
package com.huawei.ide.v8.bridge

import com.github.kklisura.cdt.protocol.events.debugger.Paused
import com.github.kklisura.cdt.protocol.types.debugger.CallFrame
import com.github.kklisura.cdt.protocol.types.debugger.Scope
import com.github.kklisura.cdt.protocol.types.debugger.ScopeType
import com.huawei.dap.debug.breakpoints.BreakpointUtil
import com.huawei.sourcemap.PathTransformer
import com.huawei.sourcemap.SourceMapTransformer
import com.huawei.sourcemap.util.PathUtils
import com.huawei.sourcemap.util.Utils
import org.eclipse.lsp4j.debug.ScopesArguments
import org.eclipse.lsp4j.debug.ScopesResponse
import org.eclipse.lsp4j.debug.Source
import org.eclipse.lsp4j.debug.StackFrame
import org.eclipse.lsp4j.debug.StackTraceArguments
import org.eclipse.lsp4j.debug.StackTraceResponse
import java.util.regex.Pattern

/**
 * 堆栈追踪转换器
 */
class StackTraceTransformer(
    val pathTransformer: PathTransformer,
    val sourceMapTransformer: SourceMapTransformer? = null
) {
    /**
     * Maps each raw callFrameId string without an ordinal to its fallback id, so the same frame
     * gets the same id in getStackTrace and getFrame.
     */
    private val unknownFrameIds = mutableMapOf<String, Int>()

    fun reset() {
    }

    fun getStackTrace(
        args: StackTraceArguments, scriptContainer: ScriptContainer, paused: Paused
    ): StackTraceResponse {
        // Filtering happens before mapping, so totalFrames counts only the frames that are kept.
        val frames = paused.callFrames
            .filter{ it.url != "<embedded>" }
            .map { callFrameToStackFrame(it, scriptContainer) }

        return StackTraceResponse().apply {
            stackFrames = frames.toTypedArray()
            totalFrames = frames.size
        }
    }

    private fun callFrameToStackFrame(callFrame: CallFrame, scriptContainer: ScriptContainer): StackFrame {
        val location = callFrame.location
        val functionName = callFrame.functionName
        var line = location.lineNumber
        var column = location.columnNumber
        val scriptId = location.scriptId
        val script = scriptContainer.getScriptById(scriptId)

        // function name
        var name = functionName?.ifEmpty { null }
        // A null or empty function name becomes "<anonymous function>" when the script has a url,
        // and "<eval code>" when it does not.
        if (name == null) {
            name = if (script.url.isNullOrEmpty()) null else "<anonymous function>"
        }
        if (name == null) {
            name = "<eval code>"
        }


        // When the container knows no url for the script, the frame url is used, and the equality
        // check below treats the script as dynamic.
        var url = scriptContainer.getUrlByScript(script) ?: callFrame.url

        // 动态脚本
        if (url == callFrame.url) {
            // For a dynamic script, content is created under the output root, and the frame url is
            // the fallback when that yields null.
            url = scriptContainer.createContent(pathTransformer.outputRoot, script) ?: callFrame.url
        } else {
            // The !! requires a sourceMapTransformer whenever the container supplies a url that
            // differs from the frame url.
            val originInfo = sourceMapTransformer!!.resolveGenerateToSource(url, line, column)
            // Only take the mapped location when it points to a .js file
            if (originInfo.url.endsWith(".js")) {
                url = originInfo.url
                // Only a mapped line passes through wrapToDAP; an unmapped line and every column
                // are sent as the protocol reported them.
                line = BreakpointUtil.wrapToDAP(originInfo.line)
                column = originInfo.column
            }
        }

        val sourcePath = Utils.canonicalizeUrl(url)
        val source = Source().apply {
            this.name = PathUtils.parseBaseName(sourcePath)
            this.path = sourcePath
        }
        return StackFrame().apply {
            this.id = getCallFrameId(callFrame)
            this.name = name
            this.source = source
            this.line = line
            this.column = column
        }
    }

    fun getScopes(
        args: ScopesArguments,
        scriptContainer: ScriptContainer,
        variableManager: VariableManager,
        paused: Paused
    ): ScopesResponse {
        // An id that matches no frame gives an empty response.
        val currentFrame = getFrame(args.frameId, paused) ?: return ScopesResponse()
        // fixme: script maybe null
        val script = scriptContainer.getScriptById(currentFrame.location!!.scriptId)
        val scopes = currentFrame.scopeChain
            .mapIndexed { scopeIndex: Int, curScope: Scope ->
                val that = if (scopeIndex == 0) currentFrame.that else null
                val returnValue = if (scopeIndex == 0) currentFrame.returnValue else null
                val variablesReference = variableManager.createHandle(
                    ScopeContainer(
                        args.frameId, scopeIndex, curScope.`object`.objectId, that, returnValue
                    )
                )
                val resScope = org.eclipse.lsp4j.debug.Scope()
                val typeName = curScope.type.toString()
                // Keeps the first character and lowercases the rest, so a type string such as
                // "GLOBAL" becomes "Global".
                val scopeName = typeName[0].toString() + typeName.substring(1).lowercase()
                resScope.name = scopeName
                resScope.variablesReference = variablesReference
                // Only the global scope is flagged as expensive.
                resScope.isExpensive = curScope.type == ScopeType.GLOBAL
                // Scope ranges are only set when both ends are known
                if (curScope.startLocation != null && curScope.endLocation != null) {
                    val startLocation = curScope.startLocation
                    resScope.column = startLocation.columnNumber
                    resScope.line = startLocation.lineNumber
                    val endLocation = curScope.endLocation
                    resScope.endColumn = endLocation.columnNumber
                    resScope.endLine = endLocation.lineNumber
                }
                resScope
            }

        return ScopesResponse().apply {
            this.scopes = scopes.toTypedArray()
        }
    }

    fun getFrame(frameId: Int, paused: Paused): CallFrame? {
        // Matching goes through getCallFrameId, so ids handed out in getStackTrace, fallback ids
        // included, resolve here.
        return paused.callFrames.firstOrNull { getCallFrameId(it!!) == frameId }
    }

    private fun getCallFrameId(callFrame: CallFrame): Int {
        // A callFrameId containing "ordinal":3 gives the id 3.
        val matcher = CALL_FRAME_ID_PATTERN.matcher(callFrame.callFrameId)
        var callFrameId: Int? = null
        if (matcher.find()) {
            callFrameId = matcher.group(1)?.toInt()
        }
        // getOrPut gives a fallback id only the first time a callFrameId string is seen and
        // returns the stored one after that.
        return callFrameId ?: unknownFrameIds.getOrPut(callFrame.callFrameId) { getUnknownFrameID() }
    }

    companion object {
        val CALL_FRAME_ID_PATTERN: Pattern = Pattern.compile("\"ordinal\":(\\d+)")

        // Hands out increasing ids for frames whose id cannot be parsed
        val getUnknownFrameID: () -> Int = run {
            // The first fallback id is 100000 and each later one is one higher; the counter is in
            // the companion, so all instances share one sequence.
            var frameID = 100000
            val nextFrameID: () -> Int = { frameID++ }
            nextFrameID
        }
    }
}
