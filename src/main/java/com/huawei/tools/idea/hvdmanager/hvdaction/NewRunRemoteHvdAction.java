/*
 * Drives the Run/Stop control for a remote device. It uses the same label-as-state scheme as the
 * local variant, but its texts come from the message bundle and its state comes from
 * HvdManagerConnection.isDeviceUsing. update() polls that state at most once every two seconds,
 * measured from timeTrigger. Starting passes the device and the provider's current action event;
 * stopping passes only the action event. After either call the label flips only if the new state
 * is already reported; otherwise it stays disabled until a later update().
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdIcons;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.utils.HvdBundle;

import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * Class that executes the action on start remote device
 */
public class NewRunRemoteHvdAction extends NewHvdAction {
    /**
     * Source of the action event handed to the start and stop calls.
     */
    private HvdInfoProvider myHvdInfoProvider;
    /**
     * nanoTime that update() throttles against.
     */
    private long timeTrigger;

    public NewRunRemoteHvdAction(@NotNull HvdInfo hvdInfo, HvdInfoProvider hvdInfoProvider) {
        super(hvdInfo, "Run", HvdBundle.message("hvd.ui.action.remote.run.description"));
        // Called before myHvdInfoProvider and timeTrigger are assigned, so this first call runs
        // with timeTrigger at its default 0.
        update();
        myHvdInfoProvider = hvdInfoProvider;
        timeTrigger = System.nanoTime();
    }

    public void update() {
        HvdInfo hvdInfo = getHvdInfo();
        if (hvdInfo == null) {
            setEnabled(false);
            return;
        }
        long currentTime = System.nanoTime();
        // Throttle: with a stamp at t, a call at t+1.5 s is ignored, while one at t+2.1 s polls
        // the device and restamps.
        if (currentTime - timeTrigger < TimeUnit.SECONDS.toNanos(2)) {
            return;
        }

        timeTrigger = currentTime;
        // This query comes before the label null check, so the remote status is polled even when
        // there is no label to update.
        boolean remoteEmulatorUsing = HvdManagerConnection.getInstance().isDeviceUsing(hvdInfo);

        JLabel label = getComponent();
        if (label == null) {
            return;
        }
        if (remoteEmulatorUsing) {
            setText(HvdBundle.message("hvd.ui.action.run.text.stop"));
            label.setIcon(HvdIcons.RUN_DISABLE_DEFAULT);
            label.setToolTipText(HvdBundle.message("hvd.ui.action.remote.stop.description"));
            setEnabled(true);
        } else {
            setText(HvdBundle.message("hvd.ui.action.run.text.run"));
            label.setIcon(HvdIcons.RUN_ENABLE_DEFAULT);
            label.setToolTipText(HvdBundle.message("hvd.ui.action.remote.run.description"));
            setEnabled(true);
        }

    }

    public void initComponent(JLabel label) {
        if (label != null) {
            label.setIcon(HvdIcons.RUN_ENABLE_HOVER);
            label.setToolTipText(HvdBundle.message("hvd.ui.action.remote.run.description"));
            setEnabled(true);
            // Moves the stamp one second later, so the first refresh after setup waits three
            // seconds from the original stamp instead of two.
            timeTrigger += TimeUnit.SECONDS.toNanos(1);
        }
    }

    public void doPerformed() {
        HvdInfo hvdInfo = getHvdInfo();
        // The control is disabled before the null check, so an action with no device stays
        // disabled.
        setEnabled(false);
        if (hvdInfo == null) {
            return;
        }

        // The label is compared against the localized Run text, which matches what update() and
        // setToRun write.
        if (HvdBundle.message("hvd.ui.action.run.text.run").equals(getText())) {
            getComponent().setIcon(HvdIcons.RUN_ENABLE_HOVER);
            HvdManagerConnection.getInstance().startRemoteHvd(hvdInfo, myHvdInfoProvider.getActionEvent());
            setToStop();
        } else {
            getComponent().setIcon(HvdIcons.RUN_DISABLE_HOVER);
            // Stopping identifies the session by the action event alone; hvdInfo is not passed.
            HvdManagerConnection.getInstance().turnOffRemoteDevice(myHvdInfoProvider.getActionEvent());
            setToRun();
        }
    }

    //set run action
    private void setToRun() {
        boolean remoteEmulatorUsing = HvdManagerConnection.getInstance().isDeviceUsing(getHvdInfo());

        if (!remoteEmulatorUsing && getText().equals(HvdBundle.message("hvd.ui.action.run.text.stop"))) {
            setText(HvdBundle.message("hvd.ui.action.run.text.run"));
            JLabel label = getComponent();
            if (label != null) {
                label.setIcon(HvdIcons.RUN_ENABLE_DEFAULT);
                label.setToolTipText(HvdBundle.message("hvd.ui.action.remote.run.description"));
                setEnabled(true);
            }
        }
    }

    //set stop action
    private void setToStop() {
        boolean remoteEmulatorUsing = HvdManagerConnection.getInstance().isDeviceUsing(getHvdInfo());
        if (remoteEmulatorUsing && getText().equals(HvdBundle.message("hvd.ui.action.run.text.run"))) {
            setText(HvdBundle.message("hvd.ui.action.run.text.stop"));
            JLabel label = getComponent();
            if (label != null) {
                label.setIcon(HvdIcons.RUN_DISABLE_DEFAULT);
                label.setToolTipText(HvdBundle.message("hvd.ui.action.remote.stop.description"));
                setEnabled(true);
            }
        }
    }

}
