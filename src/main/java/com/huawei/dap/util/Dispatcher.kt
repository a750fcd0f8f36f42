/*
 * Runs a supplier and returns its result as a CompletableFuture.
 */
package com.huawei.dap.util

import java.util.concurrent.CompletableFuture
import java.util.function.Supplier

interface Dispatcher {
    fun <R> dispatch(supplier: Supplier<R>): CompletableFuture<R>
}
