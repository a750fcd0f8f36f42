/*
 * Records telemetry events for debug sessions, HAP pushes and debugger launches. Each public
 * method packs its arguments into a fastjson JSONObject and passes the serialized string, with an
 * action name, to trace. trace wraps them with the fixed SID and the IDE's full version into a
 * TraceDataBean and sends it on HarmonyCustomTopic.topic. The class holds no state and cannot be
 * instantiated.
 */
package com.huawei.harmony.utils;

import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.harmony.run.LaunchAppInfo;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.module.Module;

import java.util.List;

public final class TraceUtils {

    private static final String SID = "10004";
    private static final String ACTION_START = "StartDebug";
    private static final String ACTION_STOP = "StopDebug";
    private static final String PUSH_SINGLE_HAP = "PushSingleHap";
    private static final String PUSH_MULTI_HAP = "PushMultiHap";
    private static final String DEVICE_DEBUG = "LaunchDebugger";

    /**
     * The flag is stored inverted, so a plain run is recorded as isDebug false and a debug session
     * as isDebug true.
     */
    public static void traceStart(boolean isRun, LaunchAppInfo launchAppInfo) {
        JSONObject details = new JSONObject();
        details.put("isDebug", !isRun);
        details.put("configName", launchAppInfo.getRunConfigName());
        details.put("packageName", launchAppInfo.getPackageName());
        trace(ACTION_START, details.toString());
    }

    /**
     * The configName is fixed for the multi-app case, and each app gets its own indexed key: two
     * apps give packageName0 and packageName1. An empty list sends only isDebug and configName.
     */
    public static void traceStart(boolean isRun, List<LaunchAppInfo> launchAppInfos) {
        JSONObject details = new JSONObject();
        details.put("isDebug", !isRun);
        details.put("configName", "Cross-Device");

        for (int i = 0; i < launchAppInfos.size(); i++) {
            details.put("packageName" + i, launchAppInfos.get(i).getPackageName());
        }

        trace(ACTION_START, details.toString());
    }

    public static void traceStop(String packageName) {
        JSONObject details = new JSONObject();
        details.put("packageName", packageName);
        trace(ACTION_STOP, details.toString());
    }

    public static void tracePushSingleHap(String hapName, long time) {
        JSONObject details = new JSONObject();
        details.put("isMulti", false);
        details.put("hapName", hapName);
        details.put("duration", time);
        trace(PUSH_SINGLE_HAP, details.toString());
    }

    public static void tracePushMultiHap(String[] hapsName, long time) {
        JSONObject details = new JSONObject();
        details.put("isMulti", true);
        // Every name is appended with a comma, and the last character is then cut off. For
        // example, ["entry", "feature"] becomes "entry,feature," and then "entry,feature".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < hapsName.length; i++) {
            stringBuffer.append(hapsName[i] + ",");
        }
        String str = stringBuffer.toString();
        details.put("hapName", str.substring(0, str.length() - 1));
        details.put("duration", time);
        trace(PUSH_MULTI_HAP, details.toString());
    }

    public static void traceCrossDeviceDebug(String deviceType, Module module, long time) {
        JSONObject details = new JSONObject();
        details.put("configuration", "Cross-Device");
        details.put("device", deviceType);
        // For cross-device launches the debug type is the fixed text "Java Only". traceDeviceDebug
        // instead takes it from the debugger's display name.
        details.put("debugType", "Java Only");
        details.put("module", module.getName());
        details.put("duration", time);
        trace(DEVICE_DEBUG, details.toString());
    }

    public static void traceDeviceDebug(String deviceType, AndroidDebugger androidDebugger, Module module, long time) {
        JSONObject details = new JSONObject();
        details.put("configuration", "HarmonyOS App");
        details.put("device", deviceType);
        details.put("debugType", androidDebugger.getDisplayName());
        details.put("module", module.getName());
        details.put("duration", time);
        trace(DEVICE_DEBUG, details.toString());
    }

    /**
     * Every event passes through here. When no ApplicationInfo instance is available, the event is
     * dropped silently instead of being sent without a version.
     */
    private static void trace(String action, String details) {
        ApplicationInfo info = ApplicationInfo.getInstance();
        if (info == null) {
            return;
        }
        TraceDataBean data = new TraceDataBean(SID, info.getFullVersion(), action, details);
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    /**
     * The private constructor allows only the static use shown here.
     */
    private TraceUtils() {
    }
}
