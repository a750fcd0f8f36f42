/*
 * Runs each supplier through CompletableFuture's default async executor; an exception from the
 * supplier completes the future exceptionally.
 */
package com.huawei.dap.util

import java.util.concurrent.CompletableFuture
import java.util.function.Supplier

class DispatcherImpl : Dispatcher {
    override fun <R> dispatch(supplier: Supplier<R>): CompletableFuture<R> {
        return CompletableFuture.supplyAsync { supplier.get() }
    }
}
