/*
 * Handles a device click by checking the device's availability, the login state, the user's
 * remaining lease time and a global applying flag. It then opens or reuses the Remote Device tool
 * window and asks it to apply for the phone. The constructor requests the remaining time at once:
 * under two hours, more time is requested; otherwise the click callback fires. isTimeOut, set from
 * those replies, blocks clicks. DeviceMainPanel calls applyDevice directly to re-apply after a
 * release.
 */
package com.huawei.ide.remotetest.ui.view;

import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.huawei.ide.remotetest.action.RemoteDeviceAction;
import com.huawei.ide.remotetest.datamodel.Device;
import com.huawei.ide.remotetest.listener.HttpRequestListener;
import com.huawei.ide.remotetest.task.ApplyTimeTask;
import com.huawei.ide.remotetest.task.UserLeftTimeTask;
import com.huawei.ide.remotetest.ui.toolwindow.DeviceToolWindow;
import com.huawei.ide.remotetest.util.ErrorMessage;
import com.huawei.ide.remotetest.util.EventLog;
import com.huawei.ide.remotetest.util.FormatUtil;
import com.huawei.ide.remotetest.util.Icons;
import com.huawei.ide.remotetest.util.RemoteMessageBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;

import javax.swing.SwingUtilities;

/**
 * 远程设备租借弹框
 */
public class RemoteDevicesDialog {
    private static final Logger LOG = Logger.getInstance(RemoteDevicesDialog.class);
    private Project mProject;
    /**
     * Called once the remaining time is found to be two hours or more; may be null.
     */
    private ClickCallback mCallback;
    /**
     * Last tool window found or registered by showDeviceToolWindow.
     */
    private ToolWindow toolWindow;

    /**
     * Starts the remaining-time request at once, so clicks are judged by isTimeOut's default until
     * the reply arrives.
     */
    public RemoteDevicesDialog(Project project, ClickCallback callback) {
        mProject = project;
        mCallback = callback;
        getUserLeftTime();
    }

    /**
     * A validity of zero or less means no phone is free; applyDevice itself rejects only negative
     * values.
     */
    public void onItemClick(Device device) {
        if (device.getValid() <= 0) {
            EventLog.warn(mProject, RemoteMessageBundle.message("REMOTE_DISTRIBUTION_NO_PHONE_TOUSE"));
            return;
        }
        // 弹出login框
        if (!HiAiLoginService.getLoginFlag()) {
            // The login flow runs and the flag is checked again, so a failed or cancelled login
            // stops here.
            HiAiLoginService loginService = HiAiLoginService.getInstance(mProject);
            loginService.vmallLogin();
            if (!HiAiLoginService.getLoginFlag()) {
                return;
            }
        }
        if (isTimeOut) {
            return;
        }
        if (RemoteDeviceAction.isPhoneApplying()) {
            //防止鼠标重复点击
            return;
        }
        // Set before applying so repeated clicks return above; DeviceMainPanel clears it when the
        // user cancels switching phones.
        RemoteDeviceAction.setPhoneApplying(true);
        applyDevice(device);
    }

    /**
     * The new value goes through setTimeUi again, which asks for more once more if it is still
     * under two hours.
     */
    private void applyAddTime() {
        ApplyTimeTask task = new ApplyTimeTask(mProject, new ApplyTimeTask.ApplyTimeListener() {
            @Override
            public void onSuccess(int leftTime) {
                setTimeUi(leftTime);
            }

            @Override
            public void onFailure(String reason) {
                SwingUtilities.invokeLater(
                        () -> EventLog.warn(
                                mProject,
                                "Network exception, please Check the network connection."));
            }
        });
        ProgressManager.getInstance().run(task);
    }

    /**
     * Synchronized, so one apply at a time runs through this dialog. A new tool window is created
     * when none shows a phone in this project, when no phone is in use, or when the stored one is
     * missing; otherwise the existing one is reused and its applyPhone decides whether to switch.
     */
    synchronized void applyDevice(Device device) {
        LOG.info(FormatUtil.formatString("deviceInfo:{}", device.getModel()));
        LOG.info(FormatUtil.formatString("deviceInfo:{}", device.getPhoneName()));
        LOG.info(FormatUtil.formatString("deviceInfo:{}", device.getHarmonyVersion()));
        if (device.getValid() < 0) {
            // 权限判断，判断是否可以使用，不可以则return
            EventLog.warn(mProject, RemoteMessageBundle.message("REMOTE_DISTRIBUTION_NO_PHONE_TOUSE"));
        } else {
            if (RemoteDeviceAction.getDisplayProject() == null
                    || !mProject.equals(RemoteDeviceAction.getDisplayProject())) {
                showDeviceToolWindow(mProject);
            } else if (!RemoteDeviceAction.isPhoneUsing() || RemoteDeviceAction.getDeviceToolWindow() == null) {
                showDeviceToolWindow(mProject);
            }
            RemoteDeviceAction.getDeviceToolWindow().applyPhone(device);
        }
    }

    /**
     * True while remaining time is under two hours or could not be read; false until the first
     * reply, so early clicks pass.
     */
    private boolean isTimeOut;

    private void getUserLeftTime() {
        UserLeftTimeTask userLeftTimeTask = new UserLeftTimeTask(mProject, new HttpRequestListener() {
            @Override
            public void requestStart() {
                // 无接口调用，不需要实现此方法
            }

            @Override
            public void requestSucceed(Object object) {
                setTimeUi(object);
            }

            @Override
            public void requestFailed(String message, int statusCode) {
                // Any failure blocks clicks; ERROR_NO_TIME is treated as zero time, which leads to
                // a request for more.
                isTimeOut = true;
                if (statusCode == ErrorMessage.ERROR_NO_TIME) {
                    setTimeUi(0);
                } else {
                    SwingUtilities.invokeLater(
                            () -> EventLog.warn(
                                    mProject, "Get time of user failed : " + message));
                }
            }
        });
        userLeftTimeTask.requestUserLeftTime();
    }

    /**
     * object must be an Integer count of seconds or the cast throws. Example: 5400 gives hour 1,
     * below 2, so clicks are blocked and more time is requested; 7200 gives hour 2, which unblocks
     * clicks and runs the callback.
     */
    private void setTimeUi(Object object) {
        SwingUtilities.invokeLater(
                () -> {
                    int time = (int) object;
                    int hour = time / 3600;
                    int min = time % 3600 / 60;
                    if (hour < 2) {
                        isTimeOut = true;
                        showAddTimeDialog();
                    } else {
                        isTimeOut = false;
                        if (mCallback != null) {
                            mCallback.callback();
                        }
                    }
                });
    }

    /**
     * Shows nothing itself; it only starts applyAddTime while isTimeOut is set.
     */
    private void showAddTimeDialog() {
        if (isTimeOut) {
            applyAddTime();
        }
    }

    /**
     * Always creates and stores a new DeviceToolWindow, but reuses a registered Remote Device tool
     * window, registering one on the right side only when none exists; content is then built and
     * the window activated.
     */
    private void showDeviceToolWindow(Project project) {
        DeviceToolWindow deviceToolWindow = new DeviceToolWindow(this);
        RemoteDeviceAction.setDeviceToolWindow(deviceToolWindow);
        ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(project);
        toolWindow = toolWindowManager.getToolWindow("Remote Device");
        if (toolWindow == null) {
            toolWindow =
                    toolWindowManager.registerToolWindow(
                            "Remote Device", false, ToolWindowAnchor.RIGHT, project, true);
        }
        toolWindow.setIcon(Icons.getRemoteDeviceIcon());
        deviceToolWindow.createToolWindowContent(project, toolWindow);
        toolWindow.activate(null);
    }

    /**
     * 设备选择之后回调
     */
    public interface ClickCallback {
        /**
         * Runs on the event thread, from setTimeUi, when the remaining time is at least two hours.
         */
        void callback();
    }
}
