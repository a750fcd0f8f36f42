/*
 * Shows a modal dialog for choosing deployment targets. A CrossDevicePicker table, placed inside a
 * loading panel, lets the user tick devices and pair each one with a module. Construction starts
 * two jobs: getting the debug bridge from AdbService, and refreshing the picker's AVD list on a
 * pooled thread. The loading panel stays up until the bridge future and then the refresh future
 * complete, and those callbacks run on the EDT. The OK button starts disabled, and listeners on
 * the table's model and selection re-enable it. On OK, each device's type is checked against its
 * module's device types, devices that are not running are launched, and callers read the result
 * through getCrossDeviceFuturesWithModule.
 */
package com.huawei.harmony.run.deployment;

import com.alibaba.fastjson.JSONArray;
import com.android.ddmlib.AndroidDebugBridge;
import com.android.tools.analytics.UsageTracker;
import com.android.tools.idea.actions.DevicePickerHelpAction;
import com.android.tools.idea.actions.DevicePickerHelpActionKt;
import com.android.tools.idea.adb.AdbService;
import com.android.tools.idea.run.AndroidDevice;
import com.android.tools.idea.run.DeviceFutures;
import com.android.tools.idea.run.editor.HelpHandler;
import com.android.tools.idea.stats.UsageTrackerUtils;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.wireless.android.sdk.stats.AdbAssistantStats;
import com.google.wireless.android.sdk.stats.AndroidStudioEvent;
import com.huawei.harmony.utils.DebuggerUtils;
import com.huawei.harmony.utils.ProjectUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.util.Alarm;
import com.intellij.util.concurrency.PlainEdtExecutor;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jetbrains.android.sdk.AndroidSdkUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MultiDeviceDeployTargetPickerDialog extends DialogWrapper implements HelpHandler {

    /**
     * Created with the dialog's disposable. It supplies the panel content, the focused table, the
     * checked device-to-module map and the serial-to-device-type map.
     */
    private final CrossDevicePicker crossDevicePicker;
    //跨设备
    private final ListenableFuture<AndroidDebugBridge> crossDeviceAdbFuture;
    /**
     * The pooled thread sets this to null once refreshCrossDeviceAvds returns;
     * showLookCrossDeviceForAvds stops the spinner when it completes.
     */
    private final SettableFuture<Void> crossDeviceRefreshAvdsFuture = SettableFuture.create();
    /**
     * Created in initCrossDeviceGUI so the constructor can add the picker's component to it.
     */
    private JPanel crossDevicePanel;
    /**
     * Stays null until doOKAction gets past the device-type check.
     */
    private CrossDeviceFuturesWithModule crossDeviceFuturesWithModule;
    private Project crossDeviceProject;

    /**
     * Cross-device Picker Dialog
     *
     * @param project project
     * @param listModule modules
     */
    public MultiDeviceDeployTargetPickerDialog(@Nullable Project project, List<Module> listModule) {
        super(project, true);
        // Must run before the panel is used at the crossDevicePanel.add call below.
        initCrossDeviceGUI();
        crossDeviceProject = project;
        crossDevicePicker = new CrossDevicePicker(getDisposable(), crossDeviceProject, listModule);

        crossDevicePanel.add(crossDevicePicker.getCrossDeviceComponent(),
                BorderLayout.CENTER);
        crossDevicePanel.setBorder(new EmptyBorder(0, 0, 0, 0));

        // Objects.requireNonNull throws NullPointerException when no adb file is found for the
        // project, which aborts construction.
        File adbFile = AndroidSdkUtils.getAdb(crossDeviceProject);
        crossDeviceAdbFuture = AdbService.getInstance().getDebugBridge(Objects.requireNonNull(adbFile));
        // The refresh runs off the EDT, and the future is set only after it returns, so waiters
        // never see a half-filled list.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            crossDevicePicker.refreshCrossDeviceAvds(null);
            crossDeviceRefreshAvdsFuture.set(null);
        });

        final CrossDeviceSelectDeployDialogTable jTable = crossDevicePicker.getFocusedComponent();
        // When the table gets a new model, OK is enabled only if that model has rows and at least
        // one module was passed in.
        jTable.addPropertyChangeListener("model", evt -> {
            if (evt.getNewValue() instanceof CrossDeviceSelectDeployDialogTableModel) {
                CrossDeviceSelectDeployDialogTableModel ctable =
                        (CrossDeviceSelectDeployDialogTableModel) evt.getNewValue();
                getOKAction().setEnabled(ctable.getData().size() > 0 && listModule.size() > 0);
            }
        });
        // On selection changes, OK depends on the checked map rather than on the row count.
        jTable.getSelectionModel().addListSelectionListener(e -> {
            Map<AndroidDevice, Module> map =
                    crossDevicePicker.getCheckBoxSelectedDeviceAndModuleMap();
            getOKAction().setEnabled(map.size() > 0 && listModule.size() > 0);
        });
        setTitle("Select Deployment Target");
        setModal(true);
        // init builds the content through createCenterPanel, which reads crossDeviceAdbFuture and
        // crossDevicePanel, so it must come after both are assigned.
        init();
    }

    private void initCrossDeviceGUI() {
        crossDevicePanel = new JPanel();
        crossDevicePanel.setLayout(new BorderLayout(0, 0));
    }

    @Nullable
    protected JComponent createCenterPanel() {
        JPanel bigCrossDevicePanel = new JPanel();
        bigCrossDevicePanel.setLayout(new BorderLayout());
        JBLoadingPanel loadingDataPanel =
                new JBLoadingPanel(new BorderLayout(), this.getDisposable());
        bigCrossDevicePanel.add(loadingDataPanel, BorderLayout.CENTER);
        loadingDataPanel.add(this.crossDevicePanel);
        this.beginLoadPanel(loadingDataPanel);
        return bigCrossDevicePanel;
    }

    /**
     * There are three cases. If the bridge and the refresh are both done, nothing starts loading.
     * If the bridge is done but the refresh is pending, loading starts and waits on the refresh.
     * If the bridge is pending, the panel shows "Initializing HDC..." until it arrives. Then
     * loading either stops, when the refresh is already done, or is handed to
     * showLookCrossDeviceForAvds; on failure it stops.
     */
    private void beginLoadPanel(@NotNull JBLoadingPanel showDataPanel) {
        if (this.crossDeviceAdbFuture.isDone()) {
            if (!this.crossDeviceRefreshAvdsFuture.isDone()) {
                showDataPanel.startLoading();
                this.showLookCrossDeviceForAvds(showDataPanel);
            }
        } else {
            showDataPanel.setLoadingText("Initializing HDC...");
            showDataPanel.startLoading();
            Futures.addCallback(this.crossDeviceAdbFuture, new FutureCallback<AndroidDebugBridge>() {
                public void onSuccess(@Nullable AndroidDebugBridge result) {
                    Logger.getInstance(MultiDeviceDeployTargetPickerDialog.class).info("Debug bridge obtained.");
                    if (MultiDeviceDeployTargetPickerDialog.this.crossDeviceRefreshAvdsFuture.isDone()) {
                        showDataPanel.stopLoading();
                    } else {
                        MultiDeviceDeployTargetPickerDialog.this.showLookCrossDeviceForAvds(showDataPanel);
                    }
                }

                public void onFailure(@Nullable Throwable t) {
                    showDataPanel.stopLoading();
                    Logger.getInstance(MultiDeviceDeployTargetPickerDialog.class)
                            .info("Unable to obtain debug bridge.", t);
                }
            }, PlainEdtExecutor.INSTANCE);
        }
    }

    /**
     * Changes the loading text and stops loading when the refresh future completes, whether it
     * succeeds or fails.
     */
    private void showLookCrossDeviceForAvds(@NotNull JBLoadingPanel lookPanel) {
        lookPanel.setLoadingText("Looking for virtual devices...");
        Futures.addCallback(this.crossDeviceRefreshAvdsFuture, new FutureCallback<Void>() {
            public void onSuccess(@Nullable Void value) {
                Logger.getInstance(MultiDeviceDeployTargetPickerDialog.class).info("List of AVDs obtained.");
                lookPanel.stopLoading();
            }

            public void onFailure(@Nullable Throwable t) {
                Logger.getInstance(MultiDeviceDeployTargetPickerDialog.class)
                        .info("Unable to obtain the list of AVDs.", t);
                lookPanel.stopLoading();
            }
        }, PlainEdtExecutor.INSTANCE);
    }


    @Nullable
    protected String getDimensionServiceKey() {
        // DialogWrapper stores the dialog's size and position under this key.
        return "deploy.picker.dialog";
    }

    @Nullable
    public JComponent getPreferredFocusedComponent() {
        return this.crossDevicePicker.getFocusedComponent();
    }

    @Nullable
    protected ValidationInfo doValidate() {
        // Returns no validation errors; whether OK is enabled is governed only by the model and
        // selection listeners.
        return null;
    }

    @NotNull
    protected Alarm.ThreadToUse getValidationThreadToUse() {
        Alarm.ThreadToUse threadToUse = Alarm.ThreadToUse.SWING_THREAD;
        if (threadToUse == null) {
            reportNull(0);
        }

        return threadToUse;
    }

    /**
     * Records the picker state, then checks each device-module pair. A pair passes if the module's
     * device types contain the device's type, or if the type is "phone" and the module lists
     * "default". For example, type "tablet" against ["default"] fails. Any failure shows the
     * notice panel and returns, leaving the dialog open with nothing launched.
     */
    protected void doOKAction() {
        Map<AndroidDevice, Module> deviceAndModule =
                this.crossDevicePicker.getCheckBoxSelectedDeviceAndModuleMap();
        // Runs before the type check, so the selection is saved even when OK is rejected.
        this.crossDevicePicker.setLastSelectedState();
        List deviceList = new ArrayList<>();
        Map<String, String> deviceTypeMap = this.crossDevicePicker.getDeviceTypeMap();
        List<Module> myModules = new ArrayList<>();

        for (Map.Entry<AndroidDevice, Module> entry : deviceAndModule.entrySet()) {
            AndroidDevice androidDevice = entry.getKey();
            Module module = entry.getValue();
            // A serial missing from the map gives null, which is not "phone", so that pair passes
            // only if the module's array contains null.
            String deviceType = deviceTypeMap.get(androidDevice.getSerial());
            JSONArray deviceTypeArray = ProjectUtil.getDeviceType(module);
            if (!deviceTypeArray.contains(deviceType)) {
                if (!"phone".equals(deviceType) || !deviceTypeArray.contains("default")) {
                    this.crossDevicePicker.showDeviceTypeNoticePanel();
                    return;
                }
            }

            // The two lists grow together in iteration order, so device i belongs with module i.
            deviceList.add(androidDevice);
            myModules.add(module);
        }

        DeviceFutures deviceFutures = this.startCrossDevices(deviceList);
        this.crossDeviceFuturesWithModule = new CrossDeviceFuturesWithModule(deviceFutures, myModules);
        // An empty result only triggers an error notification; the dialog still closes through
        // super.doOKAction.
        if (this.crossDeviceFuturesWithModule.size() == 0) {
            DebuggerUtils.notifyError("Verify the device and module first.", crossDeviceProject);
        }
        super.doOKAction();
    }

    protected void createDefaultActions() {
        super.createDefaultActions();
        // OK stays disabled until one of the constructor's listeners enables it.
        this.myOKAction.setEnabled(false);
    }

    /**
     * Returns null if OK was never accepted, for example after a cancel or a failed device-type
     * check.
     */
    public CrossDeviceFuturesWithModule getCrossDeviceFuturesWithModule() {
        return this.crossDeviceFuturesWithModule;
    }

    @Nullable
    protected String getHelpId() {
        return "android.deploy.target.picker";
    }

    protected void doHelpAction() {
        // The help button runs ADB diagnostics instead of opening the page named by getHelpId.
        this.launchDiagnostics(AdbAssistantStats.Trigger.DONT_SEE_DEVICE);
    }

    @NotNull
    private DeviceFutures startCrossDevices(@NotNull List<AndroidDevice> crossDevices) {
        // A null list throws IllegalArgumentException naming 'crossDevices' of startCrossDevices.
        if (crossDevices == null) {
            reportNull(1);
        }

        if (crossDevices == null) {
            return new DeviceFutures(new ArrayList<>());
        } else {
            // Only devices reporting isRunning() false are launched; DeviceFutures is then built
            // from the device list itself, not from launch's return values.
            for (AndroidDevice crossDevice : crossDevices) {
                if (!crossDevice.isRunning()) {
                    crossDevice.launch(crossDeviceProject);
                }
            }
            return new DeviceFutures(crossDevices);
        }
    }

    public void launchDiagnostics(AdbAssistantStats.Trigger trigger) {
        // Logs an ADB assistant stats event with the given trigger, tagged with this dialog's
        // project.
        UsageTracker.log(
                UsageTrackerUtils.withProjectId(
                        AndroidStudioEvent.newBuilder().setKind(AndroidStudioEvent.EventKind.ADB_ASSISTANT_STATS)
                                .setAdbAssistantStats(
                                        AdbAssistantStats.newBuilder().setTrigger(trigger)),
                        crossDeviceProject)); // Record the help request.
        // The cast throws ClassCastException if getAction returns any other action type.
        DevicePickerHelpAction helpAction = (DevicePickerHelpAction) DevicePickerHelpActionKt.getAction();
        // Runs later on the EDT so the help action runs outside the current button handler.
        ApplicationManager.getApplication().invokeLater(() -> {
            // Answers only the project key, matched without regard to case, with this dialog's
            // project, and returns null for every other key.
            DataContext dataContext = new DataContext() {
                @Nullable
                public Object getData(@NotNull String dataId) {
                    return dataId.equalsIgnoreCase(CommonDataKeys.PROJECT.getName()) ?
                            crossDeviceProject : null;
                }
            };

            helpAction.actionPerformed(
                    AnActionEvent.createFromDataContext("unknown", null, dataContext));
            // Close this dialog if the help action asks for it.
            if (helpAction.closeDialog()) {
                // Cancelling closes the dialog without running doOKAction, so
                // crossDeviceFuturesWithModule is left unchanged.
                doCancelAction();
            }
        });
    }

    private static void reportNull(int code) {
        String format;
        switch (code) {
            case 1:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            default:
                format = "@NotNull method %s.%s must not return null";
        }

        Object[] args;
        switch (code) {
            case 1:
                args = new Object[3];
                break;
            default:
                args = new Object[2];
                break;
        }
        switch (code) {
            case 1:
                args[0] = "crossDevices";
                break;
            default:
                args[0] = "com/huawei/harmony/run/deployment/MultiDeviceDeployTargetPickerDialog";
                break;
        }
        switch (code) {
            case 1:
                final String fileName = "com/huawei/harmony/run/deployment/MultiDeviceDeployTargetPickerDialog";
                args[1] = fileName;
                break;
            default:
                args[1] = "getValidationThreadToUse";
                break;
        }
        // Only code 1 has a third placeholder to fill.
        switch (code) {
            case 1:
                args[2] = "startCrossDevices";
                break;
        }

        String exceptionInfo = String.format(format, args);
        switch (code) {
            case 1:
                throw new IllegalArgumentException(exceptionInfo);
            default:
                throw new IllegalStateException(exceptionInfo);
        }
    }
}
