/*
 * Holds the arguments for Debugger.evaluateOnCallFrame so callers set just the fields they need,
 * then pass it on.
 */
package com.huawei.ide.v8.util.extension

class EvaluateOnCallFrameRequest {
    var callFrameId: String = ""
    var expression: String = ""
    var objectGroup: String? = null
    var includeCommandLineAPI: Boolean? = null
    var silent: Boolean? = null
    var returnByValue: Boolean? = null
    var generatePreview: Boolean? = null
    var throwOnSideEffect: Boolean? = null
    var timeout: Double? = null
}
