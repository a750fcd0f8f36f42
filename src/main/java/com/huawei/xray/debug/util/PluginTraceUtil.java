/*
 * Reports a usage event when the visual debugger starts. traceStart maps the kind of debug session
 * listener to a language label and puts it in a JSON details object. It passes the serialized
 * details to trace. trace adds the fixed SID and the IDE's full version, then sends the bean to
 * the shared trace topic.
 */
package com.huawei.xray.debug.util;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.xray.debug.debug.listener.AbstractBaseDebugSessionListener;
import com.intellij.openapi.application.ApplicationInfo;

/**
 * xray-debugger数据上报工具类
 *
 */
public class PluginTraceUtil {
    private static final String LANGUAGE = "language";
    private static final String SID = "10004";
    private static final String ACTION_START = "Start X-Ray Debugger";

    /**
     * 上报xray-debugger启动事件
     *
     * @param debugSessionListener 调试会话监听器
     */
    public static void traceStart(AbstractBaseDebugSessionListener debugSessionListener) {
        JSONObject details = new JSONObject();
        if (debugSessionListener != null) {
            // Matching is by simple class name, so any listener class not named here, including a
            // subclass, falls to the default branch and is reported as an error.
            String className = debugSessionListener.getClass().getSimpleName();
            switch (className) {
                case "DAPXDebugProcessListener":
                    details.put(LANGUAGE, "JavaScript");
                    break;
                case "NativeDebugProcessListener":
                    details.put(LANGUAGE, "C/C++");
                    break;
                case "JavaDebugProcessListener":
                    details.put(LANGUAGE, "Java");
                    break;
                default:
                    details.put(LANGUAGE, "Unknown(Error occur)");
                    break;
            }
        } else {
            // A null listener means no debug session exists; this is reported as its own unknown
            // value rather than skipped.
            details.put(LANGUAGE, "Unknown(Debug session not started)");
        }
        trace(ACTION_START, details.toString());
    }

    /**
     * 数据上报
     *
     * @param action 要上报的动作
     * @param details 要上报的详细信息
     */
    private static void trace(String action, String details) {
        ApplicationInfo info = ApplicationInfo.getInstance();
        // Without application info there is no version to attach, so the event is dropped without
        // any log.
        if (info == null) {
            return;
        }
        TraceDataBean data = new TraceDataBean(SID, info.getFullVersion(), action, details);

        // 上报数据
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }
}
