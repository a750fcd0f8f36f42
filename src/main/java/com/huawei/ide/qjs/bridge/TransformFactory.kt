/*
 * Converts QuickJS debugger replies (stack frames, evaluate results, scopes and variables) into
 * lsp4j debug-protocol responses. For each stack frame, the remote file path is resolved through
 * the optional PathTransformer and then looked up in the SourceMapTransformer. The mapped location
 * is kept only when it names a .js file. Scope and variable names pass through the
 * VariableNameResolver, while the other fields are copied as received.
 */
package com.huawei.ide.qjs.bridge

import com.huawei.ide.qjs.message.entity.QjsEvaluateResult
import com.huawei.ide.qjs.message.entity.QjsScopes
import com.huawei.ide.qjs.message.entity.QjsStackFrame
import com.huawei.ide.qjs.message.entity.QjsVariable
import com.huawei.sourcemap.PathTransformer
import com.huawei.sourcemap.SourceMapTransformer
import com.huawei.sourcemap.util.PathUtils
import com.huawei.sourcemap.util.Utils
import org.eclipse.lsp4j.debug.EvaluateResponse
import org.eclipse.lsp4j.debug.Scope
import org.eclipse.lsp4j.debug.ScopesResponse
import org.eclipse.lsp4j.debug.Source
import org.eclipse.lsp4j.debug.StackFrame
import org.eclipse.lsp4j.debug.StackTraceResponse
import org.eclipse.lsp4j.debug.Variable
import org.eclipse.lsp4j.debug.VariablesResponse

class TransformFactory(
    private val variableNameResolver: VariableNameResolver,
    private val sourceMapTransformer: SourceMapTransformer? = null,
    private val pathTransformer: PathTransformer? = null
) {

    fun createStackTraceResponse(
        stackTraceBody: Array<QjsStackFrame>
    ): StackTraceResponse {
        // Frames without a filename are dropped, so totalFrames counts only the kept frames, not
        // every frame received.
        val frames = stackTraceBody.filter { it.filename != null }
            .map {
                qjsFrameToStackFrame(it)
            }
        return StackTraceResponse().apply {
            stackFrames = frames.toTypedArray()
            totalFrames = frames.size
        }
    }

    private fun qjsFrameToStackFrame(frame: QjsStackFrame): StackFrame {
        var name = frame.name ?: ""
        var line = frame.line
        var column = 0
        name = name.takeIf {
            it.isNotEmpty()
        } ?: "<anonymous function>"
        line -= 1
        // The filter above guarantees filename is non-null; without a PathTransformer the literal
        // "undefined file" is used, and a null sourceMapTransformer makes the next call throw.
        var generateSourceFile = pathTransformer?.resolveRemoteToOutput(frame.filename!!) ?: "undefined file"
        val locationInfo = sourceMapTransformer!!.resolveGenerateToSource(
            generateSourceFile,
            line,
            column
        )
        if (locationInfo.url.endsWith(".js")) {
            // use the mapped location only when it points to a .js file
            generateSourceFile = locationInfo.url
            line = locationInfo.line + 1
            column = locationInfo.column
        }
        // The source name and path are both derived from the canonicalized URL, whether or not the
        // mapped location was used.
        val localGenerateSourceFile = Utils.canonicalizeUrl(generateSourceFile)
        val source = Source()
        source.name = PathUtils.parseBaseName(localGenerateSourceFile)
        source.path = localGenerateSourceFile
        return StackFrame().apply {
            id = frame.id
            this@apply.name = name
            this@apply.source = source
            this@apply.line = line
            this@apply.column = column
        }
    }

    fun createEvaluateResponse(
        evaluateResult: QjsEvaluateResult
    ): EvaluateResponse {
        val response = EvaluateResponse()
        response.result = evaluateResult.result
        var type = evaluateResult.type
        // An object-typed result whose text starts with "ReferenceError:" is given the type
        // "internal##error"; every other result keeps its reported type.
        if (response.result.startsWith("ReferenceError:") && type == "object") {
            type = "internal##error"
        }
        response.type = type
        response.variablesReference = evaluateResult.variablesReference
        return response
    }

    fun createScopesResponse(
        scopesBody: Array<QjsScopes>
    ): ScopesResponse {
        return ScopesResponse().apply {
            scopes = scopesBody.map { scope ->
                Scope().apply {
                    // Scope names are resolved the same way as variable names; with the default
                    // resolver they come through unchanged.
                    name = variableNameResolver.getName(scope.name)
                    variablesReference = scope.reference
                    isExpensive = scope.expensive
                }
            }.toTypedArray()
        }
    }

    fun createVariablesResponse(variablesBody: Array<QjsVariable>): VariablesResponse {
        return VariablesResponse().apply {
            variables = variablesBody.map {
                Variable().apply {
                    // Only the name goes through the resolver; value, type and the child reference
                    // are copied as received.
                    this@apply.name = variableNameResolver.getName(it.name)
                    value = it.value
                    type = it.type
                    variablesReference = it.variablesReference
                }
            }.toTypedArray()
        }
    }


}
