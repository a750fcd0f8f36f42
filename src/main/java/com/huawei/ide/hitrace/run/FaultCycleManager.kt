/*
 * Contract for collecting fault cycles and clearing them through reset.
 */
package com.huawei.ide.hitrace.run

import com.huawei.ide.hitrace.entity.TraceCycle

interface FaultCycleManager {
    fun addFaultCycles(cycles: List<TraceCycle>)

    fun reset()
}
