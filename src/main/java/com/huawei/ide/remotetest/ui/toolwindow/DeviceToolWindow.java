/*
 * Builds the device tool window content. Each createToolWindowContent call creates a
 * DeviceMainPanel for the project with the shared dialog. It replaces all existing contents with
 * that panel, selects it, and records it in a per-project map. The single deviceMainPanel field
 * keeps only the most recently created panel, so applyPhone and getDeviceMainPanel act on that
 * panel whatever the project.
 */
package com.huawei.ide.remotetest.ui.toolwindow;

import com.huawei.ide.remotetest.datamodel.Device;
import com.huawei.ide.remotetest.ui.view.DeviceMainPanel;
import com.huawei.ide.remotetest.ui.view.RemoteDevicesDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 设备、特性窗口逻辑
 *
 */

public class DeviceToolWindow implements ToolWindowFactory {
    private DeviceMainPanel deviceMainPanel;
    /**
     * Maps each project to the panel created for it. A later call for the same project overwrites
     * the entry.
     */
    private final HashMap<Project, Object> maps = new HashMap<>();
    private final RemoteDevicesDialog devicesDialog;
    public DeviceToolWindow(RemoteDevicesDialog devicesDialog) {
        this.devicesDialog = devicesDialog;
    }

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        deviceMainPanel = new DeviceMainPanel(project,devicesDialog);
        final ContentFactory contentFactory = ContentFactory.SERVICE.getInstance();
        final Content content = contentFactory.createContent(deviceMainPanel, null, false);
        if (toolWindow != null) {
            final ContentManager contentManager = toolWindow.getContentManager();
            toolWindow.setToHideOnEmptyContent(true);
            // Passing true disposes the previous contents before the new panel is added, so only
            // one panel is ever shown.
            contentManager.removeAllContents(true);
            contentManager.addContent(content);
            contentManager.setSelectedContent(content);
        }
        // The panel is recorded even when the tool window is null and nothing was displayed.
        maps.put(project,deviceMainPanel);
    }
    /**
     * Does nothing until createToolWindowContent has run at least once.
     */
    public void applyPhone(Device device){
        if(null != deviceMainPanel){
            deviceMainPanel.applyPhone(device);
        }
    }

    public DeviceMainPanel getDeviceMainPanel() {
        return deviceMainPanel;
    }

    /**
     * Returns the live map itself, so callers' changes affect this object.
     */
    public HashMap<Project, Object> getProjectMaps() {
        return maps;
    }
}
