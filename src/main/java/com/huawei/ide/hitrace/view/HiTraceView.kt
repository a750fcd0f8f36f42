package com.huawei.ide.hitrace.view

/**
 * The HiTrace call-chain view of a tool window.
 */
interface HiTraceView {
    /**
     * Puts the view into its tool window.
     */
    fun setup()

    /**
     * The panel that takes the device log and the chains found in it.
     */
    val receiver: HiTracePanel

    fun stopRefresh()
}
