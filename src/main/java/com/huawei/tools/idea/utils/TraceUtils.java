/*
 * Builds usage-trace records and hands them to the platform trace utility. Callers choose an
 * action name, either one of the constants or one derived by getAction from template values, and
 * pass a fastjson detail object. trace then queues a task that packs the action, the detail text,
 * a fixed sid and the IDE's full version into a TraceDataBean and sends it on HarmonyCustomTopic.
 * The key constants name fields callers put into the detail object.
 */
package com.huawei.tools.idea.utils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;

import java.util.Map;

/**
 * 云上埋点工具
 */
public class TraceUtils {
    // newProject
    public static final String ACTION_NEW_PROJECT = "newProject";
    // newModule
    public static final String ACTION_NEW_MODULE = "newModule";
    // newAbility
    public static final String ACTION_NEW_ABILITY = "newAbility";
    // newCard
    public static final String ACTION_NEW_CARD = "newCard";
    // 模板类型
    public static final String TRACE_TEMPLATE_NAME = "templateName";
    // 选择设备类型
    public static final String TRACE_DEVICE_NAME = "devices";
    // bundleName
    public static final String TRACE_BUNDLE_NAME = "bundleName";
    // moduleType
    public static final String TRACE_MODULE_TYPE = "moduleType";
    // formtype
    public static final String TRACE_FORM_TYPE = "formType";
    // JSWidget
    public static final String TRACE_FORM_TEMPLATE = "formTemplate";
    // 上报回传数据：sid，这里String类型
    private static final String SID = "10002";

    /**
     * 上报埋点
     *
     * @param action 行为事件
     * @param detail 详情
     */
    public static void trace(String action, JSONObject detail) {
        // The bean is built inside the queued task, so detail.toString() is taken when the task
        // runs, and changes made to detail before then are reported. A null detail throws
        // NullPointerException on the event thread, not in the caller.
        ApplicationManager.getApplication().invokeLater(() -> {
            TraceDataBean data = new TraceDataBean(SID, ApplicationInfo.getInstance().getFullVersion(), action, detail.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        });
    }

    /**
     * 获取行为事件
     *
     * @param templateValues 模板信息
     * @return 行为事件
     */
    public static String getAction(Map<String, Object> templateValues) {
        // isNewProject is checked first, so it wins over newAbilityFlag. For example,
        // {isNewProject=false, newAbilityFlag=true} gives newAbility, while {isNewProject="true"}
        // holds a String, not a Boolean, and falls through to newModule. ACTION_NEW_CARD is never
        // returned here.
        if (templateValues.containsKey("isNewProject") && isBoolean(templateValues, "isNewProject")) {
            // 新建工程
            return ACTION_NEW_PROJECT;
        } else if (templateValues.containsKey("newAbilityFlag") && isBoolean(templateValues, "newAbilityFlag")) {
            // 添加Page
            return ACTION_NEW_ABILITY;
        } else {
            // 新建Module
            return ACTION_NEW_MODULE;
        }
    }

    /**
     * 属性是否为Boolean类型且值为true
     *
     * @param templateValues 模板属性集合
     * @param Attr           属性
     * @return 属性为Boolean时返回其值，否则返回false
     */
    private static boolean isBoolean(Map<String, Object> templateValues, String Attr) {
        Object isAttr = templateValues.get(Attr);
        // instanceof is false for a null value or any non-Boolean value, so only a real Boolean
        // true yields true.
        if (isAttr instanceof Boolean) {
            return ((boolean) isAttr);
        }
        return false;
    }
}
