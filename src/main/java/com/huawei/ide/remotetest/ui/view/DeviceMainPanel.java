/*
 * Hosts the remote phone control view in a panel and drives a device lease from request to
 * release. applyPhone either starts an ApplyPhoneTask in the background or, when a phone is
 * already shown, asks the user and releases it first. In that case releasePhone's hide callback
 * calls back into RemoteDevicesDialog.applyDevice to request the new device. The task reports to a
 * DeviceToShowListener, which records history IDs, publishes device details to
 * RemoteDeviceAction's shared state and shows the phone, or disposes the frame and shows an error
 * dialog. WebSocket close reasons lead to network warnings or a release.
 */
package com.huawei.ide.remotetest.ui.view;

import com.huawei.ide.remotedevice.ui.NewPhoneControlView;
import com.huawei.ide.remotedevice.ui.NewPhoneView;
import com.huawei.ide.remotetest.RemoteDevicesManager;
import com.huawei.ide.remotetest.action.RemoteDeviceAction;
import com.huawei.ide.remotetest.datamodel.Device;
import com.huawei.ide.remotetest.listener.DeviceToShowListener;
import com.huawei.ide.remotetest.listener.HttpRequestListener;
import com.huawei.ide.remotetest.task.ApplyPhoneTask;
import com.huawei.ide.remotetest.task.ReleaseDeviceTask;
import com.huawei.ide.remotetest.task.UserDeviceTask;
import com.huawei.ide.remotetest.util.ErrorMessage;
import com.huawei.ide.remotetest.util.EventLog;
import com.huawei.ide.remotetest.util.FormatUtil;
import com.huawei.ide.remotetest.util.HdcUtils;
import com.huawei.ide.remotetest.util.LeftTimer;
import com.huawei.ide.remotetest.util.RemainTimeNotifier;
import com.huawei.ide.remotetest.util.RemoteMessageBundle;
import com.huawei.ide.remotetest.util.TimeSyncTool;
import com.huawei.ide.remotetest.util.observer.WebSocketCloseObserver;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.messages.MessagesService;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * Item events are ignored and dispose() does nothing itself, but the panel is the Disposer parent
 * of the time notifier, so disposing the panel disposes the notifier too.
 */
public class DeviceMainPanel extends JPanel implements ItemListener, WebSocketCloseObserver, Disposable {
    private static final long serialVersionUID = -7359850315787843123L;
    private final static String DEVICE_CARD_KEY = "device_chooser";
    private final static String CONTROL_CARD_KEY = "device_control";
    private static final String DEVICE_ITEM_NAME = "device_item";
    private static final String NETWORK_ERROR = "Network exception, please release and try again";
    private static final Logger LOG = Logger.getInstance(DeviceMainPanel.class);
    /**
     * Public so other code can reach the phone view through this panel, as applyPhone does through
     * RemoteDeviceAction's tool window.
     */
    public NewPhoneControlView phoneControlView;
    /**
     * Last time reported by the apply task's update() callback; zero means none was reported, and
     * successed then skips the timer setup.
     */
    private int updateTime;
    private Project mProject;
    private JPanel myCards;
    private ApplyPhoneTask applyPhoneTask;
    /**
     * Resolved once in the constructor; when it is null, connectHdcEngine only logs a warning.
     */
    private File hdc;
    /**
     * History IDs of every successful apply in this panel's lifetime, appended in successed and
     * handed to hidePhone on each release; nothing here removes entries.
     */
    private List<String> mHistoryIdList = new ArrayList<>();
    /**
     * Reset to the current millisecond time, as a string, whenever a success or error message is
     * shown; successed passes it to the control view right after showCommonMessage refreshes it.
     */
    private String applyId;
    /**
     * Device being applied for, kept so a release with re-apply can request it again and so log
     * messages can name it.
     */
    private Device mCurrentDevice;
    /**
     * Wall-clock millis of the last release or failed apply; runApplyTask passes the time elapsed
     * since then. It starts at 0, so the first apply passes the whole current epoch time.
     */
    private long currentTimeStamps;
    private RemoteDevicesDialog remoteDevicesDialog;
    /**
     * Shared with each ApplyPhoneTask; successed reads the synced remaining time from it.
     */
    private final TimeSyncTool myTimeSyncTool = new TimeSyncTool();
    private RemainTimeNotifier myTimeNotifier;

    public DeviceMainPanel(@NotNull Project project, RemoteDevicesDialog devicesDialog) {
        super(new BorderLayout());
        mProject = project;
        remoteDevicesDialog = devicesDialog;
        setName(DEVICE_ITEM_NAME);
        setOpaque(false);
        // Only the control card is ever added, so the layout always shows the phone control view.
        CardLayout myCardLayout = new CardLayout();
        myCards = new JPanel(myCardLayout);
        myCards.setOpaque(false);
        myCardLayout.setVgap(0);
        myTimeNotifier = new RemainTimeNotifier(mProject);
        // Closing the phone from its own view releases it without applying again.
        phoneControlView = new NewPhoneControlView(mProject, new NewPhoneControlView.OnPhoneCloseListener() {
            @Override
            public void onPhoneClose() {
                releasePhone(false, 1);
            }
        });
        addCard(phoneControlView.getComponent(), CONTROL_CARD_KEY);
        add(myCards);
        myCardLayout.show(myCards, CONTROL_CARD_KEY);
        // Resolved once here; every later apply uses this value.
        hdc = HdcUtils.getHdcFile(mProject);
        Disposer.register(this, myTimeNotifier);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    private void addCard(Component component, String key) {
        myCards.add(component, key);
    }

    /**
     * Handed to ApplyPhoneTask as a callback; it connects the hdc server only when the hdc file
     * was resolved, and otherwise writes a warning to the event log.
     */
    private void connectHdcEngine() {
        if (isHdcExist()) {
            HdcUtils.getInstance(hdc).connectSever();
        } else {
            EventLog.warn(mProject, RemoteMessageBundle.message("REMOTE_HDC_FILE_NULL"));
        }
    }

    /**
     * Checks only that a path was resolved, not that the file still exists on disk.
     */
    private boolean isHdcExist() {
        if (hdc != null) {
            return true;
        } else {
            LOG.info("cant not found hdc path");
            return false;
        }
    }

    /**
     * 申请设备
     *
     * @param device 设备
     */
    public void applyPhone(Device device) {
        // A visible phone view means a device is already in use, so the user must agree to release
        // it before a new one is applied for.
        if (phoneControlView.getPhoneView() != null && phoneControlView.getPhoneView().isVisible()) {
            // 若设备已被申请,先释放之前的设备，再申请新设备
            String[] options = {"OK", "Cancel"};
            int result =
                    MessagesService.getInstance()
                            .showMessageDialog(
                                    null,
                                    null,
                                    RemoteMessageBundle.message("REMOTE_DEVICE_USED_TIPS"),
                                    RemoteMessageBundle.message("REMOTE_ERROR_TITLE"),
                                    options,
                                    0,
                                    -1,
                                    Messages.getInformationIcon(),
                                    null,
                                    true);
            // Index 0 is OK; the device is stored before releasing so releasePhone's callback can
            // apply for it through remoteDevicesDialog once the old phone is hidden.
            if (result == 0) {
                // 选择OK
                mCurrentDevice = device;
                releasePhone(true, 2);
            } else {
                // On Cancel or any other result the applying flag is cleared so clicks are
                // accepted again, and the window is closed if the shared panel holds no phone
                // view.
                RemoteDeviceAction.setPhoneApplying(false);
                if (RemoteDeviceAction.getDeviceToolWindow().getDeviceMainPanel().phoneControlView.getPhoneView() == null) {
                    disposeWindow();
                }
            }
        } else {
            // No phone is shown, so the apply starts at once.
            runApplyTask(device);
        }
    }

    /**
     * 释放设备
     *
     * @param isNeedApplyAgain 释放之后是否需要申请该设备，切机模式
     */
    public void releasePhone(boolean isNeedApplyAgain, int type) {
        // Shared state is cleared first, so it is reset even when the method returns early below.
        RemoteDeviceAction.setPhoneUsing(false);
        RemoteDeviceAction.setDevice(null);
        if (phoneControlView == null) {
            return;
        }
        // With no phone view there is nothing to hide, so only the dialog and tool window are
        // closed and no re-apply happens.
        if (phoneControlView.getPhoneView() == null) {
            disposeWindow();
            return;
        }
        // Teardown waits for hidePhone's callback; the frame is then disposed on the event thread
        // and either the stored device is applied for again or the release time is recorded for
        // the next apply.
        phoneControlView.getPhoneView().hidePhone(() -> {
            currentTimeStamps = System.currentTimeMillis();
            SwingUtilities.invokeLater(()->{
                disposeDeviceFrame();
                if (isNeedApplyAgain) {
                    remoteDevicesDialog.applyDevice(mCurrentDevice);
                } else {
                    currentTimeStamps = System.currentTimeMillis();
                }
            });
        }, type, mHistoryIdList);
    }

    /**
     * Stops the control view's engine before disposing it, then closes the dialog and tool window;
     * with no control view it does nothing.
     */
    public void disposeDeviceFrame() {
        if (phoneControlView != null) {
            phoneControlView.stopEngine();
            phoneControlView.dispose();
            disposeWindow();
        }
    }

    /**
     * Runs the apply as a background progress task, passing the time since the last release or
     * failure, this panel and the shared time tool. Example: a release 3000 ms ago passes 3000.
     */
    private void runApplyTask(Device device) {
        mCurrentDevice = device;
        applyPhoneTask =
                new ApplyPhoneTask(
                        mProject,
                        newDeviceToShowListener(device),
                        this::connectHdcEngine,
                        mCurrentDevice,
                        System.currentTimeMillis() - currentTimeStamps,
                        this,
                        myTimeSyncTool);
        ProgressManager.getInstance().run(applyPhoneTask);
    }

    /**
     * The callbacks use applyPhoneTask, which runApplyTask assigns before the task runs, and they
     * read and write this panel's fields.
     */
    @NotNull
    private DeviceToShowListener newDeviceToShowListener(Device device) {
        return new DeviceToShowListener() {
            @Override
            public void start() {
            }

            @Override
            public void successed(String historyId) {
                // Progress stops first, then the history ID is kept so a later release can pass it
                // to hidePhone.
                applyPhoneTask.stopProgress();
                mHistoryIdList.add(historyId);
                RemoteDeviceAction.setPhoneUsing(true);
                // Device details are published as a string map under the keys name, model, emui
                // and api.
                Map<String, String> tempMap = new HashMap<>();
                tempMap.put("name", device.getPhoneName());
                tempMap.put("model", device.getModel());
                tempMap.put("emui", device.getEmuiVersion());
                tempMap.put("api", device.getHarmonyVersion());
                RemoteDeviceAction.setDevice(tempMap);
                if (mProject != null && !mProject.isDisposed()) {
                    RemoteDeviceAction.setDisplayProject(mProject);
                }
                // showCommonMessage refreshes applyId, so it must run before setApplyId below.
                showCommonMessage(RemoteMessageBundle.message("REMOTE_PHONE_CONNECT_SUCCESS"));
                phoneControlView.setApplyId(applyId);
                phoneControlView.showRemotePhone(device);
                // Runs only when update() reported a non-zero time; that value is then replaced by
                // the sync tool's time before the view and the notifier receive it.
                if (updateTime != 0) {
                    updateTime = myTimeSyncTool.getTime();
                    phoneControlView.updateTime(updateTime);
                    myTimeNotifier.start(updateTime, 300);
                }
            }

            @Override
            public void failed(String message, int errorType) {
                applyPhoneTask.stopProgress();
                // The error path disposes the device frame on the event thread; the failure time
                // is recorded for the next apply's elapsed time.
                showErrorMessage(message, errorType);
                currentTimeStamps = System.currentTimeMillis();
            }

            @Override
            public void update(int time) {
                // Only stores the time; successed acts on it.
                updateTime = time;
            }
        };
    }

    @Override
    public void webSocketClose(int code, String reason) {
        // Fetched once; when it is null the first block is skipped and only the checks below run.
        NewPhoneView phoneView = phoneControlView.getPhoneView();
        if (phoneView != null) {
            SwingUtilities.invokeLater(
                    () -> {
                        // 1006 is the WebSocket abnormal-closure code; it only shows the network
                        // message in the phone view.
                        if (code == 1006) {
                            phoneView.showProgressMessage(NETWORK_ERROR);
                        }
                        // These are separate ifs, so one reason can match several; agent-related
                        // reasons mark the screen with a network error and stop the shared
                        // LeftTimer.
                        if (reason.contains("agent hdc websocket close") || reason.contains("not find correspond agent")) {
                            phoneControlView.getPhoneView().getScreenJPanel().setNetworkError(true);
                            LeftTimer.getInstance().stopTimer();
                            EventLog.warn(mProject, NETWORK_ERROR);
                            phoneView.showProgressMessage(NETWORK_ERROR);
                        }
                        // A cleanup notice releases the phone without re-apply and clears the
                        // device manager's cache.
                        if (reason.contains("DEVICE_CLEANUP")) {
                            LOG.info("Your device is released.");
                            releasePhone(false, 2);
                            EventLog.info(mProject, "Your device is released.");
                            RemoteDevicesManager.getInstance().clearCache();
                        }
                    });
        }
        // These checks run on the event thread and apply even when no phone view exists. reason
        // must not be null, or contains() throws.
        SwingUtilities.invokeLater(
                () -> {
                    if (reason.contains("reach user maximum access")) {
                        releasePhone(false, 1);
                        EventLog.info(mProject, RemoteMessageBundle.message("REMOTE_DEVICE_OTHER_USED"));
                    } else if ("AGENT_ERROR".equalsIgnoreCase(reason)) {
                        releasePhone(false, 1);
                        EventLog.warn(mProject, "screen connect error : " + reason);
                    }
                });
    }

    /**
     * Shows a modal dialog with a single OK button; which button is pressed is ignored.
     */
    private void showCommonDialog(String message) {
        Object[] options = {RemoteMessageBundle.message("LOGIN_OK")};
        JOptionPane.showOptionDialog(
                null,
                message,
                RemoteMessageBundle.message("REMOTE_ERROR_TITLE"),
                JOptionPane.OK_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                options,
                options[0]);
    }

    private void showCommonMessage(String message) {
        // Refreshes applyId as a side effect; the phone name is read from mCurrentDevice when the
        // event-thread task runs, not when this is called.
        applyId = String.valueOf(System.currentTimeMillis());
        SwingUtilities.invokeLater(() -> EventLog.info(mProject, mCurrentDevice.getPhoneName() + " " + message));
    }

    private void showErrorMessage(String message, int errorType) {
        // Also refreshes applyId; the frame is always disposed before any dialog appears.
        applyId = String.valueOf(System.currentTimeMillis());
        SwingUtilities.invokeLater(
                () -> {
                    disposeDeviceFrame();
                    // Only ERROR_USER_HAS_USED offers to release other devices, with a quit
                    // button; every other type, network included, shows the plain dialog.
                    if (errorType == ErrorMessage.ERROR_NETWORK) {
                        showCommonDialog(message);
                    } else if (errorType == ErrorMessage.ERROR_USER_HAS_USED) {
                        String tips = RemoteMessageBundle.message("REMOTE_DEVICE_NUMBER_UPPER_LIMIT");
                        showToReleaseDialog(mProject, tips, true);
                    } else {
                        showCommonDialog(message);
                    }
                });
    }

    /**
     * 接口返回设备个数超过上限，弹出窗口询问是否释放掉已使用的设备
     *
     * @return true：正常释放 false: 其他问题，不需再申请
     */
    public boolean showToReleaseDialog(Project project, String tips, boolean canQuit) {
        // With canQuit false only OK is offered and closing the dialog counts as OK, so the user
        // cannot decline.
        String[] options = {RemoteMessageBundle.message("LOGIN_OK"), RemoteMessageBundle.message("AI_LOGIN_QUIT")};
        if (!canQuit) {
            options = new String[]{RemoteMessageBundle.message("LOGIN_OK")};
        }
        int result =
                MessagesService.getInstance()
                        .showMessageDialog(
                                null,
                                this,
                                tips,
                                RemoteMessageBundle.message("REMOTE_ERROR_TITLE"),
                                options,
                                0,
                                -1,
                                Messages.getInformationIcon(),
                                null,
                                true);
        // Index 0 is OK. True means the UserDeviceTask was started, not that devices were
        // released; the release happens later in MyHttpRequestListener.
        if (result == 0 || (!canQuit && result == -1)) {
            // 选择OK/左上角X
            UserDeviceTask task = new UserDeviceTask(project, new MyHttpRequestListener(project));
            ProgressManager.getInstance().run(task);
            return true;

        } else {
            return false;
        }
    }

    /**
     * Receives the user's device list from UserDeviceTask and releases those devices; being
     * static, it holds only the project.
     */
    private static class MyHttpRequestListener implements HttpRequestListener {
        private final Project project;

        public MyHttpRequestListener(Project project) {
            this.project = project;
        }

        @Override
        public void requestStart() {
        }

        @Override
        public void requestSucceed(Object object) {
            // Anything but a non-empty List is ignored, and the elements are taken as history ID
            // strings without checking.
            if (!(object instanceof List)) {
                return;
            }
            List<String> historyIdList = (List<String>) object;
            if (historyIdList.isEmpty()) {
                return;
            }
            ReleaseDeviceTask task =
                    new ReleaseDeviceTask(
                            project,
                            historyIdList,
                            new ReleaseDeviceTask.ReleaseListener() {
                                @Override
                                public void releaseSucceed() {
                                    SwingUtilities.invokeLater(
                                            () ->
                                                    EventLog.info(
                                                            project,
                                                            "Original remote device released. You can now use the new device."));
                                }

                                @Override
                                public void releaseFailed(String reason) {
                                    LOG.error("release failed : " + reason);
                                }
                            });
            // The release runs inside a modal progress task that cannot be cancelled.
            Task.Modal releaseTask =
                    new Task.Modal(project, RemoteMessageBundle.message("REMOTE_PHONE_CLOSING") + "...", false) {
                        @Override
                        public void run(@NotNull ProgressIndicator progressIndicator) {
                            task.run();
                        }
                    };
            ProgressManager.getInstance().run(releaseTask);
        }

        @Override
        public void requestFailed(String message, int statusCode) {
            // A failed device-list request is only logged; nothing is released and the user is not
            // told.
            LOG.info(FormatUtil.formatString("release failed : {}", message));
        }
    }

    /**
     * Closes the shared dialog if present, then removes the Remote Device tool window, whose ID
     * must match the one RemoteDevicesDialog registers; removal is skipped once the project is
     * disposed.
     */
    private void disposeWindow() {
        JDialog dialog = RemoteDeviceAction.getHiAIDialog();
        if (dialog != null) {
            dialog.dispose();
            dialog.setVisible(false);
        }
        if (mProject != null && !mProject.isDisposed()) {
            ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(mProject);
            toolWindowManager.unregisterToolWindow("Remote Device");
        }
    }

    @Override
    public void dispose() {
    }
}
