/*
 * Builds JSON trace reports about devices, emulator requests and file pushes, and hands them to
 * the shared TraceUtil. getBaseJson supplies the common device fields. The action-specific methods
 * add result or error fields. Every path ends in trace(action, detail), which stamps the report
 * with a fixed service id, the current plugin version and the permanent installation id. JSON or
 * IO failures are logged at info level, and that report is not sent.
 */
package com.huawei.ide.remotetest.util.trace;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.KitCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.ide.remotetest.datamodel.Device;
import com.huawei.ide.remotetest.datamodel.RemoteInfo;
import com.huawei.deveco.common.login.util.VersionUtil;
import com.intellij.openapi.application.PermanentInstallationID;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 远测随行工具类
 */
public class RemoteTraceUtil {

    private static final Logger LOG = Logger.getInstance(RemoteTraceUtil.class);

    /**
     * Error type passed by the four-argument trace. It only reaches the report when an
     * emulatorApplyComplete result is not "successed".
     */
    private static final int NONE_ERROR_TYPE = -1;

    private static final String SID_10000 = "10000";

    /**
     * 设备调用上报
     *
     * @param action 调用动作
     * @param device 设备类
     * @param result 结果
     * @param applyId 申请id
     */
    public static void trace(String action, Device device, String result, String applyId) {
        RemoteTraceUtil.trace(action, device, NONE_ERROR_TYPE, result, applyId);
    }

    /**
     * 设备调用上报
     *  @param action 调用动作
     * @param device 设备类
     * @param erroType 错误类型
     * @param result 结果
     * @param applyId 申请id
     */
    public static void trace(String action, Device device, int erroType, String result, String applyId) {
        JSONObject jsonObject;
        try {
            jsonObject = getBaseJson(device, applyId);
            // Only emulatorApplyComplete gets result fields; other actions send just the base
            // device fields. For example, erroType 3 with result "timeout" becomes errorCode 3,
            // result "failed", errorMessage "timeout".
            if ("emulatorApplyComplete".equals(action)) {
                if ("successed".equals(result)) {
                    jsonObject.put("result", result);
                } else {
                    jsonObject.put("errorCode", erroType);
                    jsonObject.put("result", "failed");
                    jsonObject.put("errorMessage", result);
                }
            }
            trace(action, jsonObject.toString());
        } catch (JSONException e) {
            // A JSON failure skips the report entirely rather than sending a partial one.
            LOG.info(e.getMessage());
        }
    }

    /**
     * 文件调用上报
     *
     * @param action 调用动作
     * @param device 设备类
     * @param result 结果
     * @param applyId 申请id
     * @param file 文件对象
     */
    public static void pushFileTrace(String action, Device device, String result, String applyId, File file) {
        // file must be non-null in both branches, because getName is called after the if/else.
        try {
            JSONObject jsonObject = getBaseJson(device, applyId);
            if ("successed".equals(result)) {
                jsonObject.put("result", result);
            } else {
                // getCanonicalPath can throw IOException. The catch below then drops the whole
                // report.
                jsonObject.put("filePath", file.getCanonicalPath());
                jsonObject.put("result", "failed");
                // The size is written as a byte string, e.g. a 2048-byte file gives "2048B".
                jsonObject.put("fileSize", file.length() + "B");
                jsonObject.put("errorMessage", result);
            }
            jsonObject.put("fileName", file.getName());
            trace(action, jsonObject.toString());
        } catch (JSONException | IOException e) {
            LOG.info(e.getMessage());
        }
    }

    /**
     * With a null device this returns an empty object, so applyId is also left out. area comes
     * from the RemoteInfo singleton rather than the device.
     */
    private static JSONObject getBaseJson(Device device, String applyId) {
        JSONObject jsonObject = new JSONObject();
        if (device != null) {
            String phoneName = device.getPhoneName();
            String emui = device.getEmuiVersion();
            String model = device.getModel();
            jsonObject.put("applyId", applyId);
            jsonObject.put("model", model);
            jsonObject.put("phoneName", phoneName);
            jsonObject.put("area", RemoteInfo.getInstance().getArea());
            jsonObject.put("emui", emui);
        }
        return jsonObject;
    }

    /**
     * 上报随行数据
     *
     * @param action 调用动作
     * @param detail 详情
     */
    public static void trace(String action, String detail) {
        // The permanent installation id is set as the uid, so reports from one IDE installation
        // share an identifier.
        TraceDataBean traceDataBean = new TraceDataBean(SID_10000, VersionUtil.getCurrentVersion(), action, detail);
        traceDataBean.setUid(PermanentInstallationID.get());
        TraceUtil.trace(traceDataBean, KitCustomTopic.topic);
    }
}
