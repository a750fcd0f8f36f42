/*
 * Forwards a host TCP port to an abstract-namespace Unix socket whose name is the client's pid
 * followed by the instance string. isSockListening checks through run-as netstat whether that
 * socket is listening. Both forward calls build the same name, so removal only matches a forward
 * made with the same pid and instance.
 */
package com.huawei.sourcemap.util

import com.android.ddmlib.Client
import com.android.ddmlib.CollectingOutputReceiver
import com.android.ddmlib.IDevice
import java.util.concurrent.TimeUnit

class InstanceForwardOperation(override val port: Int, override val client: Client, override val device: IDevice, private val instance: String)
    : IForwardOperation {
    /**
     * The pid is read once at construction, so every later create and remove call uses that value.
     */
    private val pid = client.clientData.pid

    override fun createForward() {
        device.createForward(port, pid.toString() + instance, IDevice.DeviceUnixSocketNamespace.ABSTRACT)
    }

    override fun removeForward() {
        device.removeForward(port, pid.toString() + instance, IDevice.DeviceUnixSocketNamespace.ABSTRACT)
    }

    companion object {
        fun isSockListening(device: IDevice, client: Client, instance: String): Boolean {
            val pid = client.clientData.pid
            val receiver = CollectingOutputReceiver()
            val packageName = client.clientData.packageName
            // The pattern needs the pid, a slash, then @ plus pid and instance; for example, pid
            // 1234 with instance _x matches a line holding 1234/ and ending in @1234_x.
            device.executeShellCommand("run-as ${packageName} netstat -anp | grep LISTENING | grep ${pid}/.*@${pid}$instance",
                    receiver, 500, TimeUnit.MILLISECONDS)
            return receiver.output != ""
        }
    }

}
