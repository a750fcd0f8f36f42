package com.huawei.ide.v8.bridge

import com.github.kklisura.cdt.protocol.types.runtime.RemoteObject
import com.github.kklisura.cdt.protocol.types.runtime.RemoteObjectSubtype
import com.github.kklisura.cdt.protocol.types.runtime.RemoteObjectType
import com.huawei.ide.v8.message.DevToolsServiceWrapper
import com.huawei.ide.v8.util.Dispatcher
import com.huawei.ide.v8.util.Handles
import org.eclipse.lsp4j.debug.Variable
import org.eclipse.lsp4j.debug.VariablesArguments
import org.eclipse.lsp4j.debug.VariablesResponse
import java.util.concurrent.CompletableFuture

/**
 * Turns V8's remote objects into DAP variables. Each expandable variable gets a handle (its
 * variablesReference) to the container of its children; handles last until the next pause.
 */
class VariableManager(private val serviceWrapper: DevToolsServiceWrapper, private val dispatcher: Dispatcher) {
    private val handles = Handles<IVariableContainer>()

    fun onPaused() {
        synchronized(handles) { handles.reset() }
    }

    fun createHandle(container: IVariableContainer): Int = synchronized(handles) { handles.create(container) }

    /**
     * The children behind the reference; an unknown reference has none.
     */
    fun getVariables(args: VariablesArguments): CompletableFuture<VariablesResponse> {
        val container = synchronized(handles) { handles[args.variablesReference] }
            ?: return CompletableFuture.completedFuture(VariablesResponse().apply { variables = emptyArray() })
        return container.expand(this, args.filter?.toString()?.lowercase(), args.start, args.count)
            .thenApply(VariablesResponseMapper)
    }

    /**
     * The own properties of the object that hold a value. The filter "indexed" keeps the numbered
     * ones and "named" the others; start and count then page them.
     */
    fun getVariableByObjectId(objectId: String, evaluateName: String, start: Int?, count: Int?,
                              filter: String?): CompletableFuture<List<Variable>> {
        return dispatcher.dispatch {
            serviceWrapper.runtime.getProperties(objectId, true, false, true)
        }.thenCompose { properties ->
            var descriptors = properties.result.filter { it.value != null }
            when (filter) {
                "indexed" -> descriptors = descriptors.filter { INDEX_NAME.matches(it.name) }
                "named" -> descriptors = descriptors.filterNot { INDEX_NAME.matches(it.name) }
            }
            val from = minOf(start ?: 0, descriptors.size)
            val to = if (count == null || count <= 0) descriptors.size else minOf(from + count, descriptors.size)
            val futures = descriptors.subList(from, to).map {
                remoteObjectToVariable(it.name, it.value, if (evaluateName.isEmpty()) it.name else "$evaluateName.${it.name}")
            }
            CompletableFuture.allOf(*futures.toTypedArray()).thenApply { futures.map { it.join() } }
        }
    }

    /**
     * An object or function with an id can be expanded, so it gets a handle to its properties.
     */
    fun remoteObjectToVariable(name: String, remoteObject: RemoteObject,
                               evaluateName: String = name): CompletableFuture<Variable> {
        val expandable = remoteObject.objectId != null && remoteObject.subtype != RemoteObjectSubtype.NULL
        val variable = when (remoteObject.type) {
            RemoteObjectType.OBJECT -> VariableResolver.createObjectVariable(name, remoteObject, evaluateName)
            RemoteObjectType.FUNCTION -> VariableResolver.createFunctionVariable(name, remoteObject, evaluateName = evaluateName)
            else -> VariableResolver.createPrimitiveVariable(name, remoteObject, evaluateName)
        }
        if (expandable && (remoteObject.type == RemoteObjectType.OBJECT || remoteObject.type == RemoteObjectType.FUNCTION)) {
            variable.variablesReference = createHandle(PropertyContainer(remoteObject.objectId))
        }
        variable.evaluateName = evaluateName
        return CompletableFuture.completedFuture(variable)
    }

    companion object {
        private val INDEX_NAME = Regex("\\d+")
    }
}
