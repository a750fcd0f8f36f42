/*
 * Sends usage trace events for one project. A caller passes an action name, an optional module and
 * optional extra JSON. trace() then adds the project id and device type and hands one
 * TraceDataBean to TraceUtil on the custom topic. Instances come from the platform's project
 * service lookup, so the id is computed once per instance and reused for every event.
 */
package com.huawei.ide.trace;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.ide.util.PropertyUtil;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public class Trace {
    /**
     * 事件执行状态
     */
    public static final String STATUS = "Status";

    /**
     * 拓展名
     */
    public static final String EXTENSION_NAME = "ExtensionName";

    /**
     * SDK版本号
     */
    public static final String SDK_VERSION = "SdkVersion";

    /**
     * 设备类型
     */
    public static final String DEVICE_TYPE = "DeviceType";

    /**
     * 当前项目
     */
    private Project myProject;

    /**
     * 项目的唯一标识
     */
    private final String projectId;

    /**
     * Holds the JSON of the most recent trace() call; it is reassigned on every call, so it
     * carries nothing from one event to the next.
     */
    private JSONObject jsonObject;

    /**
     * Returns the project-level service the platform keeps for this project; the private
     * constructor is invoked by the platform, not by callers.
     */
    public static Trace getInstance(Project project) {
        return ServiceManager.getService(project, Trace.class);
    }

    private Trace(Project project) {
        myProject = project;
        // The id is the decimal string of project.hashCode(), e.g. a hash of 12345 gives "12345".
        projectId = String.valueOf(project.hashCode());
    }

    /**
     * 获取唯一标识
     * @return 唯一标识
     */
    public String getProjectId() {
        return projectId;
    }

    /**
     * 上报打点数据
     * @param action 事件
     * @param module 模块，可为空
     * @param operateInfo 附加信息，可为空
     */
    public void trace(String action, Module module, JSONObject operateInfo) {
        // When operateInfo is non-null, the same object is filled in below, so the caller's JSON
        // also gains ProjectId and DeviceType.
        jsonObject = operateInfo;
        ApplicationInfo applicationInfo = ApplicationInfo.getInstance();
        if (applicationInfo == null) {
            // Without application info no event is sent at all, since the version string comes
            // from it.
            return;
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // put overwrites any ProjectId the caller supplied, while DeviceType below uses
        // putIfAbsent, so a value from the caller wins.
        jsonObject.put("ProjectId", projectId);
        if (module != null) {
            jsonObject.putIfAbsent(DEVICE_TYPE, PropertyUtil.getDeviceType(module));
        } else {
            // With no module the key is still present as an empty string, unless the caller
            // already set it.
            jsonObject.putIfAbsent(DEVICE_TYPE, "");
        }
        // The extra JSON travels as its serialized string; the first argument is a fixed literal
        // passed on unchanged.
        TraceDataBean data = new TraceDataBean("10007", applicationInfo.getFullVersion(), action, jsonObject.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

}
