/*
 * Attaches tree nodes, fatal exceptions and fault cycles to trace objects as user data and reads
 * them back. The array getters return an empty array when nothing was stored.
 */
package com.huawei.ide.hitrace.entity

import com.huawei.ide.hitrace.view.tree.TraceCycleNode
import com.intellij.openapi.util.Key

private val NODE_DATA_KEY = Key<TraceCycleNode>("TreeNodeDta")
private val FATAL_EXCEPTION_ARRAY_KEY = Key<Array<FatalException>>("ArrayOfFaultException")
/**
 * Public, unlike the other two keys, so other code can reach the stored cycles directly.
 */
val EXCEPTION_CYCLE_ARRAY_KEY = Key<Array<TraceCycle>>("ArrayOfExceptionCycle")

fun TraceCycle.addTreeNodeData(node: TraceCycleNode) {
    this.putUserData(NODE_DATA_KEY, node)
}

fun TraceCycle.getTreeNodeData(): TraceCycleNode? {
    return this.getUserData(NODE_DATA_KEY)
}

fun TraceCycle.addExceptions(exceptions: List<FatalException>) {
    // toTypedArray copies, so later changes to the list do not reach the stored array.
    this.putUserData(FATAL_EXCEPTION_ARRAY_KEY, exceptions.toTypedArray())
}

/**
 * Retrieve user data, non-null
 */
fun TraceCycle.getExceptions(): Array<out FatalException> {
    return this.getUserData(FATAL_EXCEPTION_ARRAY_KEY) ?: arrayOf()
}


fun TraceChain.addFaultCycles(cycles: MutableList<TraceCycle>) {
    this.putUserData(EXCEPTION_CYCLE_ARRAY_KEY, cycles.toTypedArray())
}

/**
 * Retrieve fault cycles, non-null
 */
fun TraceChain.getFaultCycles(): Array<out TraceCycle> {
    return this.getUserData(EXCEPTION_CYCLE_ARRAY_KEY) ?: arrayOf()
}

/**
 * True only after addFaultCycles stored a non-empty list.
 */
fun TraceChain.hasFaultCycles(): Boolean {
    return getFaultCycles().isNotEmpty()
}
