/*
 * The contract for a debugger variable node. It can be expanded asynchronously into child
 * variables and assigned a value by name.
 */
package com.huawei.ide.v8.bridge

import org.eclipse.lsp4j.debug.Variable
import java.util.concurrent.CompletableFuture

interface IVariableContainer {
    fun expand(variableManager: VariableManager, filter: String? = null, start: Int? = null, count: Int? = null)
            : CompletableFuture<List<Variable>>

    fun setValue(variableManager: VariableManager, name: String, value: String)
}
