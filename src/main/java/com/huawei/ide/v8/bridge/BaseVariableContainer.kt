/*
 * A shared variable container that expands an object by asking VariableManager for its properties
 * by object id.
 */
package com.huawei.ide.v8.bridge

import org.eclipse.lsp4j.debug.Variable
import java.util.concurrent.CompletableFuture

abstract class BaseVariableContainer(
        private val objectId: String,
        private val evaluateName: String = "")
    : IVariableContainer {

    override fun expand(variableManager: VariableManager, filter: String?, start: Int?, count: Int?): CompletableFuture<List<Variable>> {
        // The filter is passed last because VariableManager orders its parameters differently.
        // evaluateName is empty unless a subclass supplies it.
        return variableManager.getVariableByObjectId(objectId, evaluateName, start, count, filter)
    }

    override fun setValue(variableManager: VariableManager, name: String, value: String) {
    }
}
