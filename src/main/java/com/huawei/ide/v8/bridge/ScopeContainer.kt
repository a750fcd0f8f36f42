/*
 * Lists the variables of one stack frame scope. It expands the scope object with VariableManager,
 * then appends a synthetic "this" entry and a "Return Value" entry when those remote objects are
 * present. Each extra entry is converted asynchronously and chained with thenCompose, so the
 * result order is scope variables, then "this", then "Return Value". frameId and originScopeIndex
 * are carried for callers.
 */
package com.huawei.ide.v8.bridge

import com.github.kklisura.cdt.protocol.types.runtime.RemoteObject
import org.eclipse.lsp4j.debug.Variable
import java.util.concurrent.CompletableFuture

class ScopeContainer(
        val frameId: Int,
        val originScopeIndex: Int,
        objectId: String,
        val thisObj: RemoteObject? = null,
        val returnValue: RemoteObject? = null
        ) : BaseVariableContainer(objectId) {

    override fun expand(variableManager: VariableManager, filter: String?, start: Int?,
                        count: Int?): CompletableFuture<List<Variable>> {
        // The caller's filter is ignored and "all" is always passed, while start and count are
        // forwarded as given.
        return super.expand(variableManager, "all", start, count)
                .thenCompose { variables ->
                    if (thisObj != null) {
                        insertRemoteObject(variableManager, variables, "this", thisObj)
                    } else {
                        CompletableFuture.completedFuture(variables)
                    }
                }.thenCompose { variables ->
                    if (returnValue != null) {
                        insertRemoteObject(variableManager, variables, "Return Value", returnValue)
                    } else {
                        CompletableFuture.completedFuture(variables)
                    }
                }
    }

    private fun insertRemoteObject(variableManager: VariableManager, variables: List<Variable>,
                                   name: String, result: RemoteObject): CompletableFuture<List<Variable>> =
        variableManager.remoteObjectToVariable(name, result).thenApply {
            // The result is a new list with the entry appended at the end, and the incoming list
            // is not modified.
            variables.toMutableList().apply { add(it) }.toList()
        }
}
