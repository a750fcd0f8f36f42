package com.huawei.ide.v8.util

import java.util.concurrent.CompletableFuture
import java.util.function.Supplier

/**
 * 调度员接口
 */
interface Dispatcher {
    /**
     *
     * 分派
     * @param R 请求返回数据类型
     * @param supplier       一个 [Supplier] 的函数
     * @return 包含结果的 [CompletableFuture]
     */
    fun <R> dispatch(supplier: Supplier<R>): CompletableFuture<R>
}
