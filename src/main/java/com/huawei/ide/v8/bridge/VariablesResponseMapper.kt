/*
 * Converts a list of debug variables into a VariablesResponse, exposed as a stateless Java
 * Function for reuse.
 */
package com.huawei.ide.v8.bridge

import java.util.function.Function

import org.eclipse.lsp4j.debug.Variable
import org.eclipse.lsp4j.debug.VariablesResponse

internal object VariablesResponseMapper : Function<List<Variable>, VariablesResponse> {
    override fun apply(it: List<Variable>): VariablesResponse =
        VariablesResponse().apply {
            // toTypedArray copies into a new array; an empty list yields an empty, non-null
            // variables array.
            variables = it.toTypedArray()
        }
}
