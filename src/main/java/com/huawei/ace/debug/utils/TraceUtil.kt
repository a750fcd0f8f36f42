/*
 * Records a "LaunchDebugger" trace event whose detail is a JSON string holding the debug type, the
 * device and the duration. The shared trace utility sends it on the Harmony custom topic, tagged
 * with the fixed id "10004" and the IDE's full version.
 */
package com.huawei.ace.debug.utils

import com.alibaba.fastjson.JSONObject
import com.huawei.deveco.common.trace.HarmonyCustomTopic
import com.huawei.deveco.common.trace.TraceDataBean
import com.intellij.openapi.application.ApplicationInfo

object TraceUtil {

    /**
     * traceLaunchDebugger
     *
     * @param time      duration time
     * @param device    device
     * @param debugType debugType
     */
    fun traceLaunchDebugger(time: Long, device: String, debugType: String) {
        val data = JSONObject().apply {
            this["debugType"] = debugType
            this["device"] = device
            this["duration"] = time
        }.toString()
        record("LaunchDebugger", data)
    }


    private fun record(action: String, detail: String) {
        // The version is fetched on each call.
        val version = ApplicationInfo.getInstance().fullVersion
        val traceDataBean = TraceDataBean("10004", version, action, detail)
        // This call is fully qualified because the enclosing object has the same simple name.
        com.huawei.deveco.common.trace.TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic)
    }
}
