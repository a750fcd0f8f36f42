/*
 * Supplies the debug launch settings for a JS module: server directory, adapter port, debug flag,
 * device type, and source and build output paths derived from the module path. The base class is
 * built with the default Jerry port. The adapter port is chosen once, at construction time.
 * setDeviceType returns this so it can be chained with the other setters.
 */
package com.huawei.ide.jerry.config

import com.huawei.dap.framework.LauncherParamBase
import com.huawei.dap.util.ShellUtils
import com.huawei.ide.jerry.util.JerryConstants
import com.huawei.ide.jerry.util.JerryUtils
import java.nio.file.Paths

class JerryLauncherParam(onDebug: Boolean) : LauncherParamBase(JerryConstants.DEFAULT_JERRY_PORT) {

    var adapterDir: String = JerryUtils.getJerryServerBasePath() ?: ""

    /**
     * This explicitly calls the base-class port search, not the override below.
     */
    var adapterPort: Int = super.getConnectablePort(JerryConstants.DEFAULT_ADAPTER_PORT)

    var isDebug: Boolean = onDebug

    var deviceType: String? = null

    fun setDeviceType(deviceType: String): LauncherParamBase {
        this.deviceType = deviceType
        return this
    }

    /**
     * Probes ports basePort through basePort + 100 inclusive and returns the first free one, so
     * base 4711 with 4711 busy and 4712 free gives 4712. If all 101 ports are busy, the
     * post-increment check matches on basePort + 100 and returns 20000.
     */
    override fun getConnectablePort(basePort: Int): Int {
        var portNumber = basePort
        while (portNumber <= basePort + 100) {
            if (!ShellUtils.isPortOccupied(portNumber)) {
                return portNumber
            } else if (portNumber++ == basePort + 100) {
                return JerryConstants.DEFAULT_CONNECTABLE_PORT
            }
        }
        return JerryConstants.DEFAULT_CONNECTABLE_PORT
    }

    override fun getSourcePath(modulePath: String): String {
        // The source directory is the module directory's parent, and a path with no parent fails
        // requireNotNull.
        return requireNotNull(Paths.get(modulePath).parent).toString()
    }

    override fun getOutputPath(modulePath: String): String {
        // With variant debug this gives build/intermediates/res/debug/lite/assets/js/default under
        // the module.
        return Paths.get(modulePath, "build", "intermediates", "res",
            variant, "lite", "assets", "js", "default").toString()
    }

    override fun getTestSourcePath(modulePath: String): String {
        return Paths.get(modulePath, "src", "ohosTest", "js").toString()
    }

    override fun getTestOutPath(modulePath: String): String {
        // The test output path uses the fixed debugOhosTest folder regardless of the variant.
        return Paths.get(modulePath, "build", "intermediates", "res",
            "debugOhosTest", "lite", "assets", "js", "default").toString()
    }
}
