/*
 * A wizard step that reads a module's src/main/config.json, shows its device types as a row of
 * Device components in a scroll pane, and writes the user's choice back when the wizard finishes.
 * The constructor builds the panels and resolves the config file, onWizardStarting creates the
 * devices from the current device type string and lays them out, and onWizardFinished turns the
 * selected devices into form-factor ids, updates the JSON and notifies the editor only when the
 * set of types differs. The devices list is the state shared between start and finish.
 */
package com.huawei.tools.idea.wizard;

import com.android.tools.adtui.validation.Validator;
import com.android.tools.adtui.validation.ValidatorPanel;
import com.android.tools.idea.observable.core.BoolValueProperty;
import com.huawei.tools.idea.actions.ModifyDeviceTypeAction;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.message.MessageToEditor;
import com.huawei.tools.idea.npw.Device;
import com.huawei.tools.idea.npw.FormFactor;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizardStep;
import com.huawei.tools.idea.wizard.project.mgmt.ui.StudioWizardStepPanel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Page of modifying device type
 */
public class ModifyDeviceTypeStep extends ModelWizardStep.WithoutModel {
    /**
     * Messages are logged under the ModifyDeviceTypeAction logger category, not this class.
     */
    private static final Logger LOG = Logger.getInstance(ModifyDeviceTypeAction.class);
    private JPanel rootPanel;
    private JBScrollPane devicePanel;
    /**
     * Filled in onWizardStarting and read in onWizardFinished; if creating the devices failed, it
     * stays empty and the finish step writes an empty device type list.
     */
    private ArrayList<Device> devices;
    private VirtualFile moduleRootFile;
    private Module myModule;
    private File configJsonFile;

    @NotNull
    private final ValidatorPanel myValidatorPanel;

    @NotNull
    private final StudioWizardStepPanel stepPanel;

    /**
     * Constructor
     * @param selectString title of the step
     * @param entryDir selected module root directory
     * @param module selected module
     */
    public ModifyDeviceTypeStep(@NotNull String selectString, VirtualFile entryDir, @NotNull Module module) {
        super(selectString);
        // Must run before the validator panel is built, because it creates rootPanel, which that
        // panel wraps.
        setupUI();
        devices = new ArrayList<>();
        moduleRootFile = entryDir;
        configJsonFile = new File(moduleRootFile.getCanonicalPath(), "/src/main/config.json");
        myModule = module;
        myValidatorPanel = new ValidatorPanel(this, rootPanel);
        // The step panel wraps the validator panel, which wraps rootPanel; getComponent returns
        // this outermost panel.
        stepPanel = new StudioWizardStepPanel(myValidatorPanel);
    }

    /**
     * Called when it's time for the step to become visible on screen.
     * @param wizard facade
     */
    @Override
    protected void onWizardStarting(@NotNull ModelWizard.Facade wizard) {
        super.onWizardStarting(wizard);
        JPanel modulePanel = new JPanel();
        modulePanel.setBackground(JBColor.WHITE);
        SpringLayout layout = new SpringLayout();
        modulePanel.setLayout(layout);
        // Only the count of these names is used: addLayoutConstraint indexes the device list by
        // position, so listing more names than devices would throw IndexOutOfBoundsException.
        List<String> devicesName = Arrays.asList(ProjectMgmtBundle.message("wearable.devices.name").split(","));
        try {
            devices.addAll(createDevices());
        } catch (IOException ex) {
            // Returning here skips the layout and the validator, leaving the scroll pane empty.
            LOG.error(ex.getMessage());
            return;
        }

        addLayoutConstraint(devicesName, devices,layout,modulePanel);
        devicePanel.setViewportView(modulePanel);
        // The property is always true, so the fixed INFO message is shown whenever the step is
        // displayed.
        myValidatorPanel.registerValidator(new BoolValueProperty(true),
            value -> new Validator.Result(Validator.Severity.INFO, "Lite Wearable is required"));
    }

    /**
     * Render content in step
     * @return StudioWizardStepPanel
     */
    @Override
    @NotNull
    protected JComponent getComponent() {
        return stepPanel;
    }

    /**
     * Control whether the step is displayed
     * @return boolean
     */
    @Override
    protected boolean shouldShow() {
        return true;
    }

    /**
     * Writes the selected device types to config.json and notifies the editor when they changed.
     */
    @Override
    public void onWizardFinished() {
        super.onWizardFinished();
        String oldDeviceType = ConfigJsonManager.INSTANCE.getDeviceType(configJsonFile);
        List<String> oldDeviceTypeList = Arrays.asList(oldDeviceType.split(","));
        // Display names become ids by exact match; a selected device named
        // FormFactor.WEARABLE.name becomes FormFactor.WEARABLE.id, and any other name passes
        // through unchanged.
        final List<String> deviceTypes = devices.stream()
                .filter(Device::isSelected)
                .map((Device device) -> {
                    String name = device.getName();
                    if (FormFactor.WEARABLE.name.equals(name)){
                        return name.replace(FormFactor.WEARABLE.name, FormFactor.WEARABLE.id);
                    }
                    if (FormFactor.LITE_WEARABLE.name.equals(name)){
                        return name.replace(FormFactor.LITE_WEARABLE.name, FormFactor.LITE_WEARABLE.id);
                    }
                    return name;
                }).collect(Collectors.toList());
        ConfigJsonManager.INSTANCE.updateJson(configJsonFile, configJson -> configJson.modifyDeviceType(deviceTypes));
        // The old list read from the file is compared with the ids just written, so reordered but
        // equal types send no message.
        if (isDeviceTypeChanged(oldDeviceTypeList, deviceTypes)) {
            MessageToEditor.sendMessage(myModule.getProject());
        }
    }

    /**
     * Render device info
     * @param names List of device names
     * @param deviceList devices
     * @param layout layout
     * @param modulePanel modulePanel
     */
    private static void addLayoutConstraint(List<String> names, ArrayList<Device> deviceList,SpringLayout layout,JPanel modulePanel){
        for (int i = 0; i < names.size(); i++){
            Device device = deviceList.get(i);
            modulePanel.add(device);
            // The x offset is width*i + padding*(i+1); with a preferred width of 100 and padding
            // of 20, device 0 sits at 20 and device 1 at 140. This gives an evenly spaced row when
            // the devices share one preferred width.
            layout.putConstraint(SpringLayout.WEST, device, (int) device.getPreferredSize().getWidth() * i + WizardUtil.PADDING_TO_CONTAINER_WEST * (i + 1),
                    SpringLayout.WEST, modulePanel);
            layout.putConstraint(SpringLayout.NORTH, device, WizardUtil.PADDING_TO_CONTAINER_NORTH, SpringLayout.NORTH, modulePanel);
        }
    }

    /**
     * Create devices depends on device types.
     *
     */
    private ArrayList<Device> createDevices() throws IOException {
        // Throwing here makes onWizardStarting log the error and stop before building the layout.
        if (!configJsonFile.exists()) {
            throw new IOException("config.json Not Found.");
        }
        ArrayList<Device> deviceList = new ArrayList<>();
        // The lite wearable entry is always first and is built with fixed arguments, whatever the
        // config file holds.
        Device device = new Device(FormFactor.LITE_WEARABLE.name, true, false);
        deviceList.add(device);
        String deviceType = ConfigJsonManager.INSTANCE.getDeviceType(configJsonFile);
        // Entries are split on commas without trimming and compared with the wearable id
        // lowercased in the English locale, so an entry with surrounding spaces does not count as
        // a match.
        boolean isSelected = Arrays.stream(deviceType.split(",")).anyMatch(type -> type.equals(FormFactor.WEARABLE.id.toLowerCase(Locale.ENGLISH)));
        deviceList.add(new Device(FormFactor.WEARABLE.name, isSelected, true));
        return deviceList;
    }

    /**
     * Check whether device type changed.
     *
     * @return boolean
     */
    private boolean isDeviceTypeChanged(List<String> oldDeviceTypeList, List<String> newDeviceTypeList) {
        // isEqualCollection compares element counts regardless of order, so [a, b] and [b, a] are
        // equal but [a] and [a, a] are not.
        return !CollectionUtils.isEqualCollection(oldDeviceTypeList, newDeviceTypeList);
    }

    private void setupUI() {
        rootPanel = new JPanel();
        // A single-cell grid whose only child, the scroll pane, fills the cell and may both grow
        // and shrink with the dialog.
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        devicePanel = new JBScrollPane();
        rootPanel.add(devicePanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the bare rootPanel, not the validator-wrapped step panel that getComponent
        // returns.
        return rootPanel;
    }
}
