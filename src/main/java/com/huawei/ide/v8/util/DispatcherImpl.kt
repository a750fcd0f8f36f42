/*
 * Runs each supplied task asynchronously and returns its future.
 */
package com.huawei.ide.v8.util

import java.util.concurrent.CompletableFuture
import java.util.function.Supplier

class DispatcherImpl : Dispatcher {
    override fun <R> dispatch(supplier: Supplier<R>): CompletableFuture<R> {
        // With no executor given, the task runs on the common ForkJoinPool, and an exception from
        // the supplier completes the future exceptionally.
        return CompletableFuture.supplyAsync(
            { supplier.get() }
        )
    }
}
