/*
 * Drives the Run/Stop control for a locally hosted device and uses the text of its label as the
 * toggle state. "Run" means the next click starts the device; "Stop" means it turns the device
 * off. update() refreshes the text, icon and tooltip from the device status at most once a second,
 * measured against triggerTime. doPerformed disables the control and asks HvdManagerConnection to
 * start or stop the device. It then re-reads the local status and flips the label only if the
 * device already reports the new state.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.model.SimpleHvdInfos;
import com.huawei.tools.idea.hvdmanager.utils.HvdIcons;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.utils.HvdBundle;

import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * Class that runs or stops a local hvd
 */
public class NewRunLocalHvdAction extends NewHvdAction {
    /**
     * nanoTime of the last refresh or click; update() ignores calls made within one second of it.
     */
    private long triggerTime;

    public NewRunLocalHvdAction(@NotNull HvdInfo hvdInfo) {
        super(hvdInfo, "Run", HvdBundle.message("hvd.ui.action.run.description.run"));
        // update() runs while triggerTime still holds its default 0, and the time is stamped only
        // afterwards, so refreshes in the first second after construction are skipped.
        update();
        triggerTime = System.nanoTime();
    }

    public boolean isEnabled() {
        HvdInfo hvdInfo = getHvdInfo();
        if (hvdInfo == null) {
            setEnabled(false);
            return false;
        }
        // With no device the control is forced off; otherwise the label's own enabled flag is the
        // answer.
        return getComponent().isEnabled();
    }

    public void update() {
        HvdInfo hvdInfo = getHvdInfo();
        if (hvdInfo == null) {
            setEnabled(false);
            return;
        }
        long currentTime = System.nanoTime();
        // Throttle: with a stamp at t, a call at t+0.4 s returns early, while a call at t+1.2 s
        // proceeds and restamps.
        if (currentTime - triggerTime < TimeUnit.SECONDS.toNanos(1)) {
            return;
        }

        triggerTime = currentTime;
        JLabel label = getComponent();
        if (label == null) {
            return;
        }
        HvdInfo.HvdStatus status = hvdInfo.getStatus();
        // An unknown status leaves the label as it was.
        if (status == null) {
            return;
        }

        if (status == HvdInfo.HvdStatus.ON) {
            setText("Stop");
            label.setIcon(HvdIcons.RUN_DISABLE_DEFAULT);
            label.setToolTipText(HvdBundle.message("hvd.ui.action.run.description.stop"));
            setEnabled(true);
        } else {
            setText("Run");
            label.setIcon(HvdIcons.RUN_ENABLE_DEFAULT);
            label.setToolTipText(HvdBundle.message("hvd.ui.action.run.description.run"));
            setEnabled(true);

        }
    }

    public void initComponent(JLabel label) {
        if (label != null) {
            label.setIcon(HvdIcons.RUN_ENABLE_DEFAULT);
            label.setToolTipText(HvdBundle.message("hvd.ui.action.run.description.run"));
            setEnabled(true);
        }
    }

    public void doPerformed() {
        // The control is disabled at once so a second click cannot issue another start or stop. It
        // stays disabled until setToStop, setToRun or a later update() re-enables it.
        setEnabled(false);
        getComponent().setIcon(HvdIcons.RUN_ENABLE_HOVER);
        HvdInfo hvdInfo = getHvdInfo();
        if (hvdInfo == null) {
            return;
        }

        HvdManagerConnection managerConnection = HvdManagerConnection.getInstance();
        // The current label text decides whether this click starts or stops the device.
        if ("Run".equals(getText())) {
            managerConnection.startLocalHvd(hvdInfo);
            setToStop();
        } else {
            managerConnection.turnOffLocalDevice(hvdInfo);
            setToRun();
        }

        // Restamping makes the next update() wait a second, so the label just set is not
        // overwritten right away.
        triggerTime = System.nanoTime();
    }

    //set text to Run when local device is off
    private void setToRun() {
        // Fetches the local device list and looks up this device by name. The label goes back to
        // Run only when that lookup reports Off, ignoring case, and the label still reads Stop.
        SimpleHvdInfos simpleHvdInfos = HvdManagerConnection.getInstance().getLocalSimpleHvdInfos(true);
        String status = simpleHvdInfos.getStatus(getHvdInfo().getName());
        if ("Off".equalsIgnoreCase(status) && "Stop".equals(getText())) {
            setText("Run");
            JLabel label = getComponent();
            if (label != null) {
                label.setIcon(HvdIcons.RUN_ENABLE_DEFAULT);
                label.setToolTipText(HvdBundle.message("hvd.ui.action.run.description.run"));
                setEnabled(true);
            }
        }
    }

    //set text to Stop when local device is on
    private void setToStop() {
        // Mirror of setToRun: the label switches to Stop only if the fresh lookup already reports
        // On and the label still reads Run.
        SimpleHvdInfos simpleHvdInfos = HvdManagerConnection.getInstance().getLocalSimpleHvdInfos(true);
        String status = simpleHvdInfos.getStatus(getHvdInfo().getName());

        if ("On".equalsIgnoreCase(status) && "Run".equals(getText())) {
            setText("Stop");
            JLabel label = getComponent();
            if (label != null) {
                label.setIcon(HvdIcons.RUN_DISABLE_DEFAULT);
                label.setToolTipText(HvdBundle.message("hvd.ui.action.run.description.stop"));
                setEnabled(true);
            }
        }
    }
}
