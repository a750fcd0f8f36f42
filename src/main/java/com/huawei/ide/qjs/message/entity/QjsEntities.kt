package com.huawei.ide.qjs.message.entity

import java.lang.reflect.Type

/**
 * A frame of the engine's stack; line is one-based.
 */
class QjsStackFrame(val id: Int, val name: String?, val filename: String?, val line: Int)

class QjsScopes(val name: String, val reference: Int, val expensive: Boolean)

class QjsVariable(val name: String, val value: String?, val type: String?, val variablesReference: Int)

class QjsEvaluateResult(val result: String, val type: String?, val variablesReference: Int)

/**
 * The type a response body is read into, by the command of its request; null for commands whose
 * answer has no body to read.
 */
fun responseTypeResolve(command: String?): Type? = when (command) {
    "stackTrace" -> Array<QjsStackFrame>::class.java
    "scopes" -> Array<QjsScopes>::class.java
    "variables" -> Array<QjsVariable>::class.java
    "evaluate" -> QjsEvaluateResult::class.java
    else -> null
}
