/*
 * Turns a CloudTraceInfo event into a JSON detail string and reports it through TraceUtil, but
 * only when the property.istrace setting parses as true. The public trace picks fields by action:
 * entering cloud test, creating a task or viewing a report. Any other action, or a null map or
 * action, sends an empty JSON object. The private trace wraps the action and detail in a
 * TraceDataBean tagged with the installation ID.
 */
package com.huawei.ide.testapp.util;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.CommonProperties;
import com.huawei.deveco.common.login.util.VersionUtil;
import com.huawei.deveco.common.trace.GeneralCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.model.CloudTraceInfo;
import com.intellij.openapi.application.PermanentInstallationID;
import com.intellij.openapi.util.SystemInfo;

import java.util.Map;

import org.slf4j.Logger;

public class CloudTraceUtil {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(CloudTraceUtil.class);

    /**
     * Read once when the class loads; Boolean.parseBoolean is true only for "true" in any letter
     * case, so a missing or different value turns tracing off.
     */
    private static boolean isTrace = Boolean.parseBoolean(CommonProperties.getProperty("property.istrace"));

    /**
     * 采集埋点
     *
     * @param cloudTraceInfo 埋点信息对象
     */
    public static void trace(CloudTraceInfo cloudTraceInfo) {
        Map<String, Object> map = cloudTraceInfo.getMap();
        String action = cloudTraceInfo.getAction();
        JSONObject jsonObject = new JSONObject();
        // The null check also guards the switch, since switching on a null String would throw.
        if (map != null && action != null) {
            switch (action) {
                case CloudConstants.TRACE_CLOUD_ENTERCLOUDTEST:
                    jsonObject.put(CloudConstants.TRACE_CLOUD_ENTERCLOUDTEST, CloudConstants.TRACE_CLOUD_ENTERCLOUDTEST);
                    break;
                case CloudConstants.TRACE_CLOUD_CREATE_TASK:
                    // Only the file name is sent, not the full path; the map must hold a non-null
                    // appPath, or toString throws.
                    jsonObject.put("appPath", getLastAppPathStr(map));
                    jsonObject.put("category", map.get("category"));
                    jsonObject.put("taskType", map.get("taskType"));
                    jsonObject.put("duration", cloudTraceInfo.getDuration());
                    jsonObject.put("result", cloudTraceInfo.isResult());
                    // appName and version are added only when present, and version goes under the
                    // key appVersion.
                    if (map.get("appName") != null) {
                        jsonObject.put("appName", map.get("appName"));
                    }
                    if (map.get("version") != null) {
                        jsonObject.put("appVersion", map.get("version"));
                    }
                    // taskId is included only for a successful creation.
                    if (cloudTraceInfo.isResult()) {
                        jsonObject.put("taskId", cloudTraceInfo.getTaskId());
                    }
                    jsonObject.put("errorType", cloudTraceInfo.getErrorType());
                    LOG.info("print CreateCloudTest cloudTraceInfo:{}.", jsonObject);
                    break;
                case CloudConstants.TRACE_CLOUD_VIEWREPORTCLOUDTEST:
                    // Unlike creation, these four keys are put without null checks.
                    jsonObject.put("appName", map.get("appName"));
                    jsonObject.put("taskType", map.get("taskType"));
                    jsonObject.put("version", map.get("version"));
                    jsonObject.put("taskId", map.get("taskId"));
                    LOG.info("print ViewReportCloudTest cloudTraceInfo:{}.", jsonObject);
                    break;
                default:
                    break;
            }
        }
        // Called for every action, so an unrecognized one is still reported, with detail "{}".
        trace(action, jsonObject.toString());
    }

    private static void trace(String action, String detail) {
        // When tracing is off, nothing is built or sent.
        if (isTrace) {
            TraceDataBean traceDataBean = new TraceDataBean("10009", VersionUtil.getCurrentVersion(),
                    action, detail);
            // Each event carries the IDE's permanent installation ID as its uid.
            traceDataBean.setUid(PermanentInstallationID.get());
            TraceUtil.trace(traceDataBean, GeneralCustomTopic.topic);
        }
    }

    private static String getLastAppPathStr(Map<String, Object> map) {
        String appPath = map.get("appPath").toString();
        String appPathStr = "";
        // macOS and Linux split on "/", others on "\". Example: "C:\a\b.hap" gives "b.hap"; no separator
        // gives "".
        if (SystemInfo.isMac || SystemInfo.isLinux) {
            if (appPath.lastIndexOf("/") >= 0) {
                appPathStr = appPath.substring(appPath.lastIndexOf("/") + 1);

            }
        } else {
            if (appPath.lastIndexOf("\\") >= 0) {
                appPathStr = appPath.substring(appPath.lastIndexOf("\\") + 1);
            }
        }
        return appPathStr;
    }
}
