/*
 * Hands out request numbers from one atomic counter that many threads can share; the first call
 * returns 1.
 */
package com.huawei.ide.qjs.util

import java.util.concurrent.atomic.AtomicInteger

class QjsRequestSequence {
    private val sequence = AtomicInteger(0)

    // Wraps back to 0 instead of overflowing past Int.MAX_VALUE
    fun incrementAndGet(): Int {
        // Retries whenever another thread changed the counter between get and compareAndSet, so
        // concurrent callers never receive the same number.
        while (true) {
            val current = sequence.get()
            val next = if (current >= Int.MAX_VALUE) 0 else current + 1
            if (sequence.compareAndSet(current, next)) {
                return next
            }
        }
    }
}
