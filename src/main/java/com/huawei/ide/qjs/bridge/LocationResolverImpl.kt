/*
 * Supplies a LocationResolver whose getLocation takes a path, line and column and returns a debug
 * Source.
 */
package com.huawei.ide.qjs.bridge

import org.eclipse.lsp4j.debug.Source

class LocationResolverImpl : LocationResolver {
    override fun getLocation(path: String, line: Int, column: Int): Source {
        TODO("Not yet implemented")
    }
}
