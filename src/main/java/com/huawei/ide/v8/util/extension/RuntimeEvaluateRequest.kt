/*
 * Holds the arguments for Runtime.evaluate; only expression is non-null, and every other field
 * stays null unless the caller sets it.
 */
package com.huawei.ide.v8.util.extension

class RuntimeEvaluateRequest {
    var expression: String = ""
    var objectGroup: String? = null
    var includeCommandLineApi: Boolean? = null
    var silent: Boolean? = null
    var contextId: Int? = null
    var returnByValue: Boolean? = null
    var generatePreview: Boolean? = null
    var userGesture: Boolean? = null
    var awaitPromise: Boolean? = null
    var throwOnSideEffect: Boolean? = null
    var timeout: Double? = null
}
