/*
 * Bridges this plugin to an optional remote-device plugin by loading that plugin's action classes
 * by name and calling their methods through reflection. When those classes are absent, each method
 * logs the problem and returns false, null or nothing instead of throwing. isRemoteDeviceUsing
 * compares the selected HvdInfo's properties with the device that the remote action reports.
 * runRemoteDevice calls it first and skips the launch when that device is already in use. Run and
 * stop each pass a rebuilt event to the remote action and record a trace event on success. The
 * isRequesting flag is set around each remote request and cleared in finally blocks.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ReflectionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;

/**
 * RemoteDeviceConnection
 */
public class RemoteDeviceConnection {
    private static final Logger LOG = Logger.getInstance(RemoteDeviceConnection.class);
    /**
     * Passed as the first argument of both TraceDataBean instances built here, the run trace and
     * the stop trace.
     */
    private static final String SID = "10011";

    /**
     * Resolved with Class.forName at call time, so a ClassNotFoundException from any of these
     * names is reported as the remote kit plugin not being installed.
     */
    private final String remoteDeviceActionClassName = "com.huawei.ide.remotetest.action.RemoteDeviceAction";
    private final String remoteDeviceRunActionClassName = "com.huawei.ide.remotetest.action.RemoteDeviceRunAction";
    private final String remoteDeviceStopActionClassName = "com.huawei.ide.remotetest.action.RemoteDeviceStopAction";
    /**
     * Set to true just before a remote request and reset in a finally block, so it reads true only
     * while getRemoteDevicesInfo, runRemoteDevice or stopRemoteDevice is running.
     */
    private boolean isRequesting = false;

    /**
     * 判断远端设备是否在使用
     *
     * @param info hvd info
     * @return true: is using
     */
    public boolean isRemoteDeviceUsing(HvdInfo info) {
        Objects.requireNonNull(info, "place should not be null");
        // Only a device whose status is OK can count as in use; any other status returns false
        // before any reflection.
        if (info.getStatus() != HvdInfo.HvdStatus.OK) {
            return false;
        }
        try {
            Class<?> remoteDeviceActionClass = Class.forName(remoteDeviceActionClassName);
            // A new action instance is created on every call, and both getDevice and isPhoneUsing
            // are invoked on it with no arguments.
            Object remoteDeviceAction = ReflectionUtil.newInstance(remoteDeviceActionClass);
            Method isPhoneUsingMes = ReflectionUtil.getMethod(remoteDeviceActionClass, "isPhoneUsing");
            Method getDevice = ReflectionUtil.getMethod(remoteDeviceActionClass, "getDevice");
            Object infoObject = getDevice.invoke(remoteDeviceAction);
            Map<?, ?> map = null;
            if (infoObject instanceof Map) {
                map = (Map<?, ?>) infoObject;
            }
            Map<String, String> properties = info.getProperties();
            // A null or non-Map result from getDevice means there is nothing to match against, so
            // the answer is false.
            if (map == null) {
                return false;
            }
            Object using = isPhoneUsingMes.invoke(remoteDeviceAction);
            // A result that is not a Boolean, including null, counts as not in use.
            boolean isPhoneUsing = false;
            if (using instanceof Boolean) {
                isPhoneUsing = (boolean)using;
            }
            // Each comparison ignores case and yields 0 on a match. Map values that are missing or
            // not strings arrive as "" through getStringMapValue.
            int isName = StringUtil.compare(getStringMapValue(map, "name"),
                properties.get("remoteDevicePhoneName"), false);
            int isModel = StringUtil.compare(getStringMapValue(map, "model"),
                    properties.get("remoteDeviceModel"), false);
            int api = StringUtil.compare(getStringMapValue(map, "api"),
                    properties.get("hw.api"), false);
            int isEmui = StringUtil.compare(getStringMapValue(map, "emui"),
                    properties.get("remoteDeviceEmuiVersion"), false);
            // A bitwise OR of ints is zero only when every operand is zero. For example, 0 | 0 |
            // -1 | 0 is -1, so a single mismatched field such as emui gives false even when
            // isPhoneUsing is true.
            return ((isName | isModel | isEmui | api) == 0) && isPhoneUsing;
        } catch (IllegalAccessException | InvocationTargetException e) {
            LOG.error("isPhoneUsing method access error");
            return false;
        } catch (ClassNotFoundException e) {
            LOG.warn("can not access remote device kit module, check if the remote kit plugin installed");
            return false;
        }
    }

    /**
     * Returns the value only when it is a String. A missing key or another type yields "", which
     * matches only a property that compares equal to "".
     */
    private static String getStringMapValue(Map<?, ?> map, String key) {
        Object value = map.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        return "";
    }

    /**
     * 获取远端已连接的设备
     *
     * @param actionEvent `ActionEvent`
     * @return 返回远端设备列表
     */
    public String getRemoteDevicesInfo(AnActionEvent actionEvent) {
        // The data action is looked up by its registered id in ActionManager rather than by class
        // name. A null result means it is not registered, and the method then returns null.
        AnAction remoteDataAction = ActionManager.getInstance().getAction("remoteDataAction");
        String remoteDevicesJson = null;
        if (remoteDataAction != null) {
            isRequesting = true;
            try {
                // actionPerformed runs with the same event before getRemoteDevicesInfo is looked
                // up by name on the action's runtime class and invoked with that event.
                remoteDataAction.actionPerformed(actionEvent);
                Method getRemoteDevicesInfoMethod = remoteDataAction.getClass()
                    .getMethod("getRemoteDevicesInfo", AnActionEvent.class);
                Object devicesInfo = getRemoteDevicesInfoMethod.invoke(remoteDataAction, actionEvent);
                // A result that is not a String leaves the value null, so callers see null for a
                // missing plugin, a reflective failure or an unexpected result type alike.
                if (devicesInfo instanceof String) {
                    remoteDevicesJson = (String) devicesInfo;
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                LOG.error("getRemoteDevice information method access error");
            } catch (NoSuchMethodException e) {
                LOG.error("NoSuchMethodException: get remote device information error");
            } finally {
                isRequesting = false;
            }
        } else {
            LOG.warn("can not access remote device kit module, check if the remote kit plugin installed");
        }
        // The JSON text is returned exactly as the remote action produced it, without parsing.
        return remoteDevicesJson;
    }

    /**
     * 执行运行远端设备代码
     *
     * @param info        远端设备选择设备信息
     * @param actionEvent AnactionEvent
     */
    public void runRemoteDevice(HvdInfo info, AnActionEvent actionEvent) {
        Project project = actionEvent.getProject();
        // An event without a project throws NullPointerException before the null check on info,
        // which only returns silently.
        Objects.requireNonNull(project, "actionEvent cant get project info");
        if (info == null) {
            return;
        }
        // A device already in use is neither launched nor traced.
        if (isRemoteDeviceUsing(info)) {
            return;
        }
        Map<String, String> properties = info.getProperties();
        // The selected device string goes into the new event's place argument, so the run action
        // receives it through the event instead of through a separate parameter.
        String selectDevice = properties.get("remoteDevice");
        isRequesting = true;
        try {
            Class<?> remoteDeviceAction = Class.forName(remoteDeviceRunActionClassName);
            Object remoteDeviceObj = ReflectionUtil.newInstance(remoteDeviceAction);
            Method actionPerformedMes = ReflectionUtil.getMethod(remoteDeviceAction,
                    "actionPerformed", AnActionEvent.class);
            // The new event copies the input event, data context, presentation, action manager and
            // modifiers from the original event and changes only the place.
            @SuppressWarnings("deprecation")
            AnActionEvent newEvent = new AnActionEvent(actionEvent.getInputEvent(), actionEvent.getDataContext(),
                    selectDevice, actionEvent.getPresentation(), actionEvent.getActionManager(), actionEvent.getModifiers());
            actionPerformedMes.invoke(remoteDeviceObj, newEvent);
            // The trace is recorded only after the remote action returns normally. Any caught
            // exception skips it. The details hold a fixed marker and the device's
            // remoteDevicePhoneName.
            JSONObject details = new JSONObject();
            details.put("runRemoteDevice", "runRemoteDevice");
            details.put("Device", properties.get("remoteDevicePhoneName"));
            TraceDataBean data = new TraceDataBean(SID, "1.0.0",
                    "runRemoteEmulatorDevice", details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        } catch (IllegalAccessException e) {
            LOG.error("runRemoteDevice method access error");
        } catch (ClassNotFoundException e) {
            LOG.warn("can not access remote device kit module, check if the remote kit plugin installed");
        } catch (InvocationTargetException e) {
            LOG.error("remote device stop exception" + e);
        } finally {
            isRequesting = false;
        }
    }

    /**
     * 停止远端设备代码
     *
     * @param actionEvent {@link AnActionEvent}
     */
    public void stopRemoteDevice(AnActionEvent actionEvent) {
        Project project = actionEvent.getProject();
        // The same project requirement as in runRemoteDevice applies here, and the
        // NullPointerException is thrown before isRequesting is set.
        Objects.requireNonNull(project, "action Event cant get project info");
        isRequesting = true;
        try {
            Class<?> remoteDeviceAction = Class.forName(remoteDeviceStopActionClassName);
            Object remoteDeviceStopAction = ReflectionUtil.newInstance(remoteDeviceAction);
            Method actionPerformedMes = ReflectionUtil.getMethod(remoteDeviceAction,
                    "actionPerformed", AnActionEvent.class);
            @SuppressWarnings("deprecation")
            AnActionEvent newEvent = new AnActionEvent(actionEvent.getInputEvent(), actionEvent.getDataContext(),
                    "", actionEvent.getPresentation(), actionEvent.getActionManager(), actionEvent.getModifiers());
            actionPerformedMes.invoke(remoteDeviceStopAction, newEvent);
            JSONObject details = new JSONObject();
            details.put("stopRemoteDevice", "stopRemoteDevice");
            TraceDataBean data = new TraceDataBean(SID, "1.0.0", "stopEmulatorDevice",
                    details.toString());
            // As with run, this trace is recorded only when the stop action returns without a
            // caught exception.
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        } catch (IllegalAccessException e) {
            LOG.error("stopRemoteDevice method access error" + e);
        } catch (ClassNotFoundException e) {
            LOG.warn("can not access remote device kit module, check if the remote kit plugin installed");
        } catch (InvocationTargetException e) {
            LOG.error("remote device stop exception" + e);
        } finally {
            isRequesting = false;
        }
    }

    /**
     * 调用反射检查是否已登录
     *
     * @return 若已登录返回true，未登录或出错返回false
     */
    public boolean checkLoginStatus() {
        try {
            Class<?> serviceClass = Class.forName("com.huawei.ide.common.helpcenter.service.HiAiLoginService");
            Method method = ReflectionUtil.getMethod(serviceClass, "getLoginFlag");
            // A result that is not a Boolean, including null, is treated as not logged in.
            Object result = method.invoke(serviceClass);
            if (!(result instanceof Boolean)) {
                return false;
            }
            return (boolean) result;
        } catch (IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            LOG.error("Invoke remote device service fail.");
            return false;
        }
    }

    /**
     * Lets callers tell whether a remote request is currently in progress.
     */
    public boolean getIsRequesting() {
        return isRequesting;
    }
}
