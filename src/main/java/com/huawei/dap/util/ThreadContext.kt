/*
 * Wraps a single integer thread id in an immutable holder.
 */
package com.huawei.dap.util

class ThreadContext(val threadId: Int)
