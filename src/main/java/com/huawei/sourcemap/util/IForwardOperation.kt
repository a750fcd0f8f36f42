/*
 * Contract for a port forward tied to one client and device, with paired create and remove calls.
 */
package com.huawei.sourcemap.util

import com.android.ddmlib.Client
import com.android.ddmlib.IDevice

interface IForwardOperation {
    val port: Int
    val client: Client
    val device: IDevice

    fun createForward()

    fun removeForward()
}
