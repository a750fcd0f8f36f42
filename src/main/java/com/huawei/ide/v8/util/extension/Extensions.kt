/*
 * Lets callers run Debugger and Runtime evaluations from one mutable request object; each
 * extension passes every field on unchanged, nulls included.
 */
package com.huawei.ide.v8.util.extension

import com.github.kklisura.cdt.protocol.commands.Debugger
import com.github.kklisura.cdt.protocol.commands.Runtime
import com.github.kklisura.cdt.protocol.types.debugger.EvaluateOnCallFrame
import com.github.kklisura.cdt.protocol.types.runtime.Evaluate

/**
 * The arguments are positional, so their order must follow the library signature; swapping two
 * Boolean? fields would still compile.
 */
fun Debugger.evaluateOnCallFrame(request: EvaluateOnCallFrameRequest): EvaluateOnCallFrame =
    evaluateOnCallFrame(
        request.callFrameId,
        request.expression,
        request.objectGroup,
        request.includeCommandLineAPI,
        request.silent,
        request.returnByValue,
        request.generatePreview,
        request.throwOnSideEffect,
        request.timeout
    )

/**
 * Here contextId sits between silent and returnByValue, unlike the call-frame variant, following
 * the order of Runtime.evaluate.
 */
fun Runtime.evaluate(request: RuntimeEvaluateRequest): Evaluate =
    evaluate(
        request.expression,
        request.objectGroup,
        request.includeCommandLineApi,
        request.silent,
        request.contextId,
        request.returnByValue,
        request.generatePreview,
        request.userGesture,
        request.awaitPromise,
        request.throwOnSideEffect,
        request.timeout
    )
