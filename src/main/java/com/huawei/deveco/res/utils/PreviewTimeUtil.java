/*
 * Measures one start-to-stop interval and reports its length as a trace event. startTime raises a
 * flag and stores the start time in static fields shared by every caller. stopTime stores the end
 * time and, only while the flag is up, submits end minus start and clears the flag. A stop without
 * a start, or a second stop, therefore reports nothing.
 */
package com.huawei.deveco.res.utils;

import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;

/**
 * 使用config.Json预览耗时工具类
 *
 */
public class PreviewTimeUtil {
    private static final Logger LOGGER = Logger.getInstance(PreviewTimeUtil.class);
    private static long startTime;
    private static long endTime;
    /**
     * Raised by startTime and cleared after a report; it stops an interval being reported twice.
     */
    private static boolean startFlag = false;

    private static long getStartTime() {
        return PreviewTimeUtil.startTime;
    }

    private static void setStartTime(long time) {
        PreviewTimeUtil.startTime = time;
    }

    private static long getEndTime() {
        return endTime;
    }

    private static boolean isStartFlag() {
        return startFlag;
    }

    private static void setStartFlag(boolean startFlag) {
        PreviewTimeUtil.startFlag = startFlag;
    }

    /**
     * 记录开始时间
     *
     * @param currentTime 开始时的时间
     */
    public static void startTime(long currentTime) {
        setStartFlag(true);
        setStartTime(currentTime);
    }

    /**
     * 记录结束时间 + 计算使用时间 + 上报耗时
     *
     * @param currentTime 结束时的时间
     */
    public static void stopTime(long currentTime) {
        endTime = currentTime;

        // 上报耗时时间
        long realTime = getEndTime() - getStartTime();
        // The difference is computed first but used only after a recorded start, e.g. start 1000
        // and stop 1450 report 450.
        if (isStartFlag()) {
            submit(realTime);
            setStartFlag(false);
        }
    }

    /**
     * 上报预览通道耗时
     *
     * @param realTime 耗时时间
     */
    private static void submit(long realTime) {
        // A zero or negative duration (stop at or before start) is only logged, never traced.
        if (realTime <= 0) {
            LOGGER.info("The time difference is less than 0.");
            return;
        }
        // The payload is a JSON string with the duration spliced in, e.g.
        // {"mode":"visualized","usage":450}; the version comes from the running IDE.
        TraceDataBean traceDataBean = new TraceDataBean("10008", ApplicationInfo.getInstance().getFullVersion(),
            "ConfigJsonUsageTime", "{\"mode\":\"visualized\",\"usage\":" + realTime + "}");
        TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
    }

}
