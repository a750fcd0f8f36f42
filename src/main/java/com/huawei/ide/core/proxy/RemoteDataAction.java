/*
 * Fetches remote device information as a string by reflectively driving an action class that is
 * loaded by name at run time. The code creates an instance, sets its dialog flag to false, runs
 * its actionPerformed with the caller's event, and then reads getTemplateText from that same
 * instance. A missing class or method, or a failing call, is logged and yields an empty string.
 */
package com.huawei.ide.core.proxy;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

public class RemoteDataAction extends AnAction {
    private static final String ACTION_TITLE = "Cloud Debugging";
    private static final Logger LOG = Logger.getInstance(RemoteDataAction.class);

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
    }

    /**
     * With no event or no project, this returns an empty string without touching reflection.
     */
    public static String getRemoteDevicesInfo(AnActionEvent event) {
        if (event == null || event.getProject() == null) {
            return "";
        }
        return perform(event);
    }

    private static String perform(AnActionEvent actionEvent) {
        String remoteDevicesJson = "";
        try {
            // Each step below can throw a checked exception; any failure skips the remaining steps
            // and leaves the empty default as the result.
            Class<?> remoteDeviceAction = Class.forName("com.huawei.ide.remotetest.action.RemoteDeviceAction");
            Object remoteDeviceObj = remoteDeviceAction.newInstance();
            Method setShowDialogMes = remoteDeviceAction.getMethod("setShowDialog", boolean.class);
            // The flag must be set before actionPerformed runs, so the action executes with its
            // dialog switched off.
            setShowDialogMes.invoke(remoteDeviceObj, false);
            Method actionPerformedMethod = remoteDeviceAction.getMethod("actionPerformed", AnActionEvent.class);
            actionPerformedMethod.invoke(remoteDeviceObj, actionEvent);
            Method getTemplateTextMethod = remoteDeviceAction.getMethod("getTemplateText");
            remoteDevicesJson = (String) getTemplateTextMethod.invoke(remoteDeviceObj);
        } catch (IllegalAccessException | InvocationTargetException e) {
            LOG.error("get remote device information error");
        } catch (NoSuchMethodException e) {
            LOG.error("NoSuchMethodException: get remote device information error");
        } catch (ClassNotFoundException e) {
            LOG.error("error: no remote device kit module");
        } catch (InstantiationException e) {
            LOG.error("InstantiationException");
        }
        return remoteDevicesJson;
    }
}
