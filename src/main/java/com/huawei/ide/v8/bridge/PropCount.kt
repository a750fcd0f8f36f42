/*
 * Pairs the counts of indexed and named child variables.
 */
package com.huawei.ide.v8.bridge

data class PropCount(
        val indexedVariables: Int,
        val namedVariables: Int
)
