/*
 * Entry action for the remote device feature. When run, it stops early on a failed project check,
 * registers for logout, and may clear stale state left by an earlier session. It then runs a
 * background DevicesTask whose result replaces the shared device list. The device list, flags,
 * running device, tool window, display project and dialog are all static, so the toolbar actions
 * and RemoteDevicesManager.clearCache share them. A static project-close listener and logout
 * release the phone and unregister the tool window. The hasExpired flag limits failure reporting
 * to once per run.
 */
package com.huawei.ide.remotetest.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.LogSubject;
import com.huawei.deveco.common.login.LogoutObserver;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.deveco.common.login.util.TokenUtils;
import com.huawei.ide.remotetest.RemoteDevicesManager;
import com.huawei.ide.remotetest.RemoteTestVideoAPI;
import com.huawei.ide.remotetest.datamodel.Device;
import com.huawei.ide.remotetest.listener.HttpRequestListener;
import com.huawei.ide.remotetest.proxy.HdcProxy;
import com.huawei.ide.remotetest.proxy.ScreenProxy;
import com.huawei.ide.remotetest.screen.buffer.ScreenBuffer;
import com.huawei.ide.remotetest.task.DevicesTask;
import com.huawei.ide.remotetest.ui.toolwindow.DeviceToolWindow;
import com.huawei.ide.remotetest.util.EventLog;
import com.huawei.ide.remotetest.util.LeftTimer;
import com.huawei.ide.remotetest.util.thread.GlobalUncaughtExceptionHandler;
import com.huawei.ide.remotetest.util.trace.RemoteTraceUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.VetoableProjectManagerListener;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.serviceContainer.AlreadyDisposedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * 云真机测试工程入口
 *
 */
public class RemoteDeviceAction implements LogoutObserver {
    /**
     * 动作框标题
     */
    public static final String ACTION_TITLE = "Remote Device";

    /**
     * Shared by all instances and projects. goRemoteDevice replaces its whole contents, and the
     * run action and getTemplateText read it.
     */
    private static final List<Device> REMOTE_DEVICES = new ArrayList<>();

    private static final Logger LOG = Logger.getInstance(RemoteDeviceAction.class);

    /**
     * True while a phone is held. actionPerformed and the stop action check it, and clearCache
     * resets it.
     */
    private static boolean isPhoneUsing = false;

    /**
     * While true, the run action ignores every invocation.
     */
    private static boolean isPhoneApplying = false;

    private static Map<String, String> runningDevice;

    private static DeviceToolWindow deviceToolWindow;

    /**
     * Project whose tool window shows the phone. actionPerformed compares the invoking project
     * with it, and the run action opens its dialog here while it is open.
     */
    private static Project displayProject;

    private static JDialog hiAIDialog;

    /**
     * 是否显示对话框
     */
    public boolean isShowDialog = true;

    /**
     * When non-null, start and failure events are forwarded here.
     */
    private HttpRequestListener delegateListener;

    /**
     * Project for the current invocation. showDialog may switch it to displayProject.
     */
    private Project mProject;

    /**
     * Set by the first failure of a run so later failures in the same run are not reported.
     * actionPerformed clears it before each fetch.
     */
    private boolean hasExpired;

    static {
        // Registered once when the class loads, so it sees every project that closes in the
        // session.
        ProjectManager.getInstance().addProjectManagerListener(new VetoableProjectManagerListener() {
            @Override
            public boolean canClose(@NotNull Project project) {
                // Closing is never vetoed.
                return true;
            }

            @Override
            public void projectClosed(@NotNull Project project) {
                if (project == null) {
                    return;
                }
                if (deviceToolWindow != null) {
                    HashMap<Project, Object> maps = deviceToolWindow.getProjectMaps();
                    // Cleanup runs only when the display project closes; closing any other project
                    // leaves the running phone alone.
                    if (maps != null && project.equals(getDisplayProject())) {
                        maps.remove(project);
                        if (deviceToolWindow.getDeviceMainPanel() != null) {
                            // Project关闭，释放当前运行的设备
                            deviceToolWindow.getDeviceMainPanel().releasePhone(false, 3);
                        }
                        // If the project's services are already disposed, unregistering throws
                        // AlreadyDisposedException, and the handler then ends quietly.
                        ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(project);
                        if (toolWindowManager.getToolWindow(ACTION_TITLE) != null) {
                            try {
                                // Project关闭，注销设备工具窗口
                                toolWindowManager.unregisterToolWindow(ACTION_TITLE);
                            } catch (AlreadyDisposedException e) {
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    public RemoteDeviceAction() {
    }

    /**
     * 获取设备是否正在使用
     *
     * @return 设备是否正在使用
     */
    public static boolean isPhoneUsing() {
        return isPhoneUsing;
    }

    public static void setPhoneUsing(boolean phoneUsing) {
        isPhoneUsing = phoneUsing;
    }

    public static boolean isPhoneApplying() {
        return isPhoneApplying;
    }

    public static void setPhoneApplying(boolean phoneApplying) {
        isPhoneApplying = phoneApplying;
    }

    public static Map<String, String> getDevice() {
        return runningDevice;
    }

    public static void setDevice(Map<String, String> device) {
        runningDevice = device;
    }

    public static DeviceToolWindow getDeviceToolWindow() {
        return deviceToolWindow;
    }

    /**
     * 获取有效的设备信息
     *
     * @return 实际设备数据
     */
    public static List<Device> getRemoteDevices() {
        return REMOTE_DEVICES;
    }

    public static void setDeviceToolWindow(DeviceToolWindow deviceToolWindow) {
        RemoteDeviceAction.deviceToolWindow = deviceToolWindow;
    }

    public static Project getDisplayProject() {
        return displayProject;
    }

    public static void setDisplayProject(Project displayProject) {
        RemoteDeviceAction.displayProject = displayProject;
    }

    public static JDialog getHiAIDialog() {
        return hiAIDialog;
    }

    /**
     * Disposes the device frame before dropping the window reference, so later null checks in
     * releaseDevice and the close handler find nothing left to act on.
     */
    public static synchronized void unRegister() {
        if (deviceToolWindow != null) {
            if (deviceToolWindow.getDeviceMainPanel() != null) {
                deviceToolWindow.getDeviceMainPanel().disposeDeviceFrame();
            }
            deviceToolWindow = null;
        }
    }

    public static void setHiAIDialog(JDialog hiAIDialog) {
        RemoteDeviceAction.hiAIDialog = hiAIDialog;
    }

    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }

    /**
     * 获取设备列表的JSON文本
     *
     * @return TemplateText
     */
    public String getTemplateText() {
        // Serializes the current shared list with fastjson; an empty list gives "[]".
        return JSON.toJSONString(REMOTE_DEVICES);
    }

    /**
     * Returns true when the caller should stop. That happens when the display project is open
     * (mProject then switches to it), or when it is disposed and disposeScreenProxy returns true.
     * In the other disposed case, the buffer and cache are cleared and false is returned. A
     * project that is neither open nor disposed gives false with no cleanup.
     */
    private boolean showDialog() {
        if (displayProject.isOpen()) {
            mProject = displayProject;
            return true;
        } else {
            if (displayProject.isDisposed()) {
                if (disposeScreenProxy()) {
                    return true;
                }
                ScreenBuffer.getInstance().release();
                RemoteDevicesManager.getInstance().clearCache();
            }
        }
        return false;
    }

    /**
     * Acts only when a phone control view exists. It stops the timer and both proxies first, then
     * shows the release dialog for mProject, and returns true only when that dialog returns false.
     */
    private boolean disposeScreenProxy() {
        if (deviceToolWindow != null && deviceToolWindow.getDeviceMainPanel().phoneControlView != null) {
            LeftTimer.getInstance().stopTimer();
            ScreenProxy.getInstance().stopProxy();
            HdcProxy.getInstance().stopProxy();
            String tips = "There is an abnormal disconnection occurred, please release it first and continue.";
            boolean ret = deviceToolWindow.getDeviceMainPanel().showToReleaseDialog(mProject, tips, false);
            if (!ret) {
                return true;
            }
        }
        return false;
    }

    /**
     * 释放设备
     */
    public static void releaseDevice() {
        // Each link of the chain is null-checked, so logout and the stop action can call this when
        // no window or phone view exists.
        if (deviceToolWindow != null && deviceToolWindow.getDeviceMainPanel() != null
                && deviceToolWindow.getDeviceMainPanel().phoneControlView != null) {
            deviceToolWindow.getDeviceMainPanel().phoneControlView.releasePhone();
        }
    }

    /**
     * ProgressManager runs the task, and its callback clears the shared list before adding, so
     * devices missing from the new result disappear.
     */
    private void goRemoteDevice() {
        HttpRequestListener deviceHttpRequestListener = deviceHttpRequestListener();
        DevicesTask devicesTask = new DevicesTask(mProject, deviceHttpRequestListener, deviceList -> {
            REMOTE_DEVICES.clear();
            REMOTE_DEVICES.addAll(deviceList);
        });
        ProgressManager.getInstance().run(devicesTask);
    }

    private HttpRequestListener deviceHttpRequestListener() {
        return new HttpRequestListener() {
            @Override
            public void requestStart() {
                requestStartProcess();
            }

            // The device list arrives through the DevicesTask callback, so a success needs no
            // handling here.
            @Override
            public void requestSucceed(Object object) {
            }

            @Override
            public void requestFailed(String warningMsg, int httpStatusCode) {
                // Example: if two requests fail in one run, only the first reaches
                // requestFailedProcess, and hasExpired stays true until the next actionPerformed.
                if (!hasExpired) {
                    requestFailedProcess(warningMsg, httpStatusCode);
                }
                hasExpired = true;
            }
        };
    }

    private void requestStartProcess() {
        // The delegate is notified on the Swing event thread.
        SwingUtilities.invokeLater(() -> {
            if (delegateListener != null) {
                delegateListener.requestStart();
            }
        });
    }

    private void requestFailedProcess(String warningMsg, int httpStatusCode) {
        trace(warningMsg);
        // For status 302 the token dialog is shown before the warning is logged, both on the event
        // thread. The delegate below is called on the current thread instead.
        SwingUtilities.invokeLater(() -> {
            if (httpStatusCode == RemoteTestVideoAPI.HTTP_REQUEST_LOGIN_ERROR_CODE) {
                TokenUtils.showTokenInvalidDialog(mProject);
            }
            EventLog.warn(mProject, warningMsg);
        });
        if (delegateListener != null) {
            delegateListener.requestFailed(warningMsg, httpStatusCode);
        }
    }

    private void trace(String warningMsg) {
        try {
            // The payload holds a fixed exception id and the warning text. A JSONException is only
            // logged, so the failure path carries on.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("exceptionId", "E004");
            jsonObject.put("exceptionDetail", warningMsg);
            RemoteTraceUtil.trace("ideException", jsonObject.toString());
        } catch (JSONException e1) {
            LOG.warn(e1.getMessage());
        }
    }

    @Override
    public void logout() {
        // The first project with the window releases the phone and nulls the shared window. For
        // later matches releaseDevice does nothing, though their windows are still unregistered.
        Project[] projects = ProjectManager.getInstance().getOpenProjects();
        for (Project project : projects) {
            ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(project);
            if (toolWindowManager.getToolWindow(RemoteDeviceAction.ACTION_TITLE) != null) {
                RemoteDeviceAction.releaseDevice();
                toolWindowManager.unregisterToolWindow(RemoteDeviceAction.ACTION_TITLE);
                RemoteDeviceAction.unRegister();
            }
        }
    }

    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        mProject = project;
        // Stops here when CommonUtils.judgmentLogicContinue returns true for the project.
        if (CommonUtils.judgmentLogicContinue(mProject)) {
            return;
        }
        // Replaces the JVM-wide default uncaught-exception handler on every invocation.
        Thread.setDefaultUncaughtExceptionHandler(new GlobalUncaughtExceptionHandler());
        // Registers this instance so logout() runs for this project.
        LogSubject.addLogoutObserver(this, mProject);
        // Stale-state handling runs only when a phone is marked in use and a display project is
        // recorded. From a different project, showDialog may end the action here.
        if (isPhoneUsing && displayProject != null) {
            if (!mProject.equals(displayProject)) {
                if (showDialog()) {
                    return;
                }
            }
            // 工具窗口不存在或不可见时清除缓存
            if (deviceToolWindow == null || !deviceToolWindow.getDeviceMainPanel().isVisible()) {
                ScreenBuffer.getInstance().release();
                RemoteDevicesManager.getInstance().clearCache();
            }
        }
        // Reset before the fetch so the first failure of this run gets reported.
        hasExpired = false;
        goRemoteDevice();
    }
}
