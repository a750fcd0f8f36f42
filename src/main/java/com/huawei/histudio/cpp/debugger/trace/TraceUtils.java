/*
 * Packs a debug type and duration into JSON and sends it as one trace record under a fixed code
 * and API name, tagged with the IDE's full version.
 */
package com.huawei.histudio.cpp.debugger.trace;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.intellij.openapi.application.ApplicationInfo;

/**
 * This class is the trace utils.
 */
public class TraceUtils {
    /**
     * trace LaunchDebugger code
     */
    private static final String LAUNCH_DEBUGGER_CODE = "10004";

    /**
     * LaunchDebugger api name
     */
    private static final String LAUNCH_DEBUGGER_API_NAME = "LaunchDebugger";

    /**
     * Constructor: private
     */
    private TraceUtils() {
    }

    /**
     * reportDebugDuration
     *
     * @param type type of debug
     * @param duration duration
     */
    public static void reportDebugDuration(String type, long duration) {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("debugType", type);
        jsonObj.put("duration", duration);
        // For example, type "attach" and duration 1500 give a JSON text whose debugType is
        // "attach" and whose duration is 1500.
        String requestJson = jsonObj.toString();
        ApplicationInfo applicationInfo = ApplicationInfo.getInstance();
        // Without an application info instance, no record is built and the payload is dropped.
        if (applicationInfo != null) {
            TraceDataBean bean = new TraceDataBean(LAUNCH_DEBUGGER_CODE, applicationInfo.getFullVersion(),
                    LAUNCH_DEBUGGER_API_NAME, requestJson);
            // The record is published to the Harmony custom trace topic.
            TraceUtil.trace(bean, HarmonyCustomTopic.topic);
        }
    }
}
