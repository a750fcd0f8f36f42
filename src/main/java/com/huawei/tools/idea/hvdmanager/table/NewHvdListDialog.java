/*
 * Shows the virtual device list in a window, under a header panel, with a size of 1000 by 600. The
 * window will not close while the remote device connection reports a request in progress.
 * Disposing the window clears the shared connection's cache. getSelected reads the selection from
 * the embedded list.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.tools.idea.wizard.dynamic.WizardStepHeaderPanel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.FrameWrapper;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jetbrains.annotations.Nullable;

/**
 * The type New hvd list dialog.
 */
public class NewHvdListDialog extends FrameWrapper {
    /**
     * Key passed to the frame wrapper for storing the window's size and position.
     */
    private static final String DIMENSION_KEY = "HVDManager";
    private final Project myProject;
    private NewHvdDisplayList myNewHvdDisplayList;
    @Nullable
    private AnActionEvent myHvdActionEvent;

    /**
     * Instantiates a new New hvd list dialog.
     *
     * @param project        the project
     * @param avdActionEvent the avd action event
     */
    public NewHvdListDialog(@Nullable Project project, @Nullable AnActionEvent avdActionEvent) {
        super(project, DIMENSION_KEY, false);

        setTitle("HarmonyOS Virtual Device Manager");

        this.myHvdActionEvent = avdActionEvent;

        myProject = project;
        JPanel root = new JPanel(new BorderLayout());
        setComponent(root);
        // The list is given this window, the project and the triggering action event, and it holds
        // the selection that getSelected reads.
        myNewHvdDisplayList = new NewHvdDisplayList(this, project, myHvdActionEvent);
        myNewHvdDisplayList.setBorder(new EmptyBorder(UIUtil.PANEL_REGULAR_INSETS));
        root.add(myNewHvdDisplayList, BorderLayout.CENTER);
        JPanel northPanel = WizardStepHeaderPanel.create(null, null, null, "Your Virtual Devices", "DevEco Studio");
        root.add(northPanel, BorderLayout.NORTH);
        root.setBorder(HvdUtil.createBorder(0, 50, 10, 50));

        getFrame().setSize(1000, 600);
        // The handler's result decides whether the window closes: false while a remote request is
        // in progress, so the window stays open until that request ends.
        setOnCloseHandler(() -> !HvdManagerConnection.getInstance().getMyRemoteDeviceConnection().getIsRequesting());
        closeOnEsc();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Clears the shared connection's cache after the frame itself has been disposed.
        HvdManagerConnection.getInstance().clearCache();
    }

    /**
     * Get the hvdInfo selected currently for the specific.
     *
     * @return the hvdInfo in display list
     */
    @Nullable
    public HvdInfo getSelected() {
        // Delegates to the embedded list and may return null.
        return myNewHvdDisplayList.getHvdInfo();
    }

}
