package com.huawei.ide.qjs.bridge

import org.eclipse.lsp4j.debug.Source

/**
 * Finds the source of a place in the engine's scripts.
 */
interface LocationResolver {
    fun getLocation(path: String, line: Int, column: Int): Source
}
