/*
 * Forwards a host TCP port to a filesystem Unix socket named sock in the app's data directory,
 * with the path built from the client's package name. isSockListening runs netstat as the app
 * through run-as to see whether a listening socket mentions that package. createForward and
 * removeForward build the identical path, so the remove call matches the forward that create made.
 */
package com.huawei.sourcemap.util

import com.android.ddmlib.Client
import com.android.ddmlib.CollectingOutputReceiver
import com.android.ddmlib.IDevice
import java.util.concurrent.TimeUnit

class FilesystemForwardOperation(override val port: Int, override val client: Client, override val device: IDevice): IForwardOperation {
    private val packageName = client.clientData.packageName

    override fun createForward() {
        device.createForward(port, "/data/data/${packageName}/sock", IDevice.DeviceUnixSocketNamespace.FILESYSTEM)
    }

    override fun removeForward() {
        device.removeForward(port, "/data/data/${packageName}/sock", IDevice.DeviceUnixSocketNamespace.FILESYSTEM)
    }

    companion object {
        fun isSockListening(device: IDevice, client: Client): Boolean {
            val packageName = client.clientData.packageName
            val receiver = CollectingOutputReceiver()
            device.executeShellCommand("run-as ${packageName} netstat -anp | grep LISTENING | grep ${packageName}",
                    receiver, 500, TimeUnit.MILLISECONDS)
            // Any line left after both greps (a LISTENING entry containing the package name) makes
            // this true; empty output means false.
            return receiver.output != ""
        }

    }

}
