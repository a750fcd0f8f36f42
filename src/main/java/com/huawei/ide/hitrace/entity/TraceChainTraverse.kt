/*
 * Runs a depth-first, preorder walk over every cycle tree of the chain when constructed; the
 * visitor's return value decides whether each cycle's children are visited.
 */
package com.huawei.ide.hitrace.entity

class TraceChainTraverse(chain: TraceChain, val visitor: Visitor) {

    private fun doTraverse(cycle: TraceCycle) {
        val result = visitor.visit(cycle)
        if (result) {
            cycle.children.forEach {
                doTraverse(it)
            }
        }
    }

    init {
        chain.traceCycles?.let {
            for (cycle in it) {
                doTraverse(cycle)
            }
        }
    }

    interface Visitor {
        // Returning false skips the children of the visited cycle.
        fun visit(cycle: TraceCycle): Boolean {
            return true
        }
    }
}
