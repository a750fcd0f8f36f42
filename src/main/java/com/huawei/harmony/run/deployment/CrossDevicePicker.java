/*
 * Shows a Swing table of connected devices, one row each with a checkbox, device type, device
 * entry and module combo box, and keeps it in step with the debug bridge. Bridge and
 * connect/disconnect events are merged by a queue, devices and their types are gathered on a
 * pooled thread, and the table is rebuilt on the event dispatch thread. Nothing is drawn until
 * refreshCrossDeviceAvds has stored an AVD list. Cell editors keep selectedDeviceAndModule
 * matching edited rows; setLastSelectedState saves each row's checkbox and module name by serial
 * into project settings, which setTableData reads back on the next rebuild.
 */
package com.huawei.harmony.run.deployment;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.sdklib.internal.avd.AvdInfo;
import com.android.tools.idea.avdmanager.AccelerationErrorCode;
import com.android.tools.idea.avdmanager.AvdManagerConnection;
import com.android.tools.idea.run.AndroidDevice;
import com.google.common.collect.ImmutableList;
import com.huawei.harmony.run.configuration.CrossDeviceModuleSettings;
import com.huawei.harmony.utils.DebuggerUtils;
import com.intellij.application.options.ModulesComboBox;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.util.Alarm;
import com.intellij.util.ui.EdtInvocationManager;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;

public class CrossDevicePicker implements AndroidDebugBridge.IDebugBridgeChangeListener,
        AndroidDebugBridge.IDeviceChangeListener, Disposable {
    private static final int REFRESH_DETAIL_MILLIS = 250;
    private Project crossDeviceProject;
    private CrossDeviceSelectDeployDialogTable myDeviceTableList;
    private DeviceEntityListModel crossDeviceModel;
    private CrossDeviceSelectDeployDialogTableModel selectDeployDialogTableModel;
    /**
     * Coalesces bridge and device events: the constructor builds it with a 250 ms merge span,
     * parents it to this picker for disposal, and has it run updates on a pooled thread.
     */
    @NotNull
    private final MergingUpdateQueue crossDeviceUpdateQueue;
    /**
     * AVD list, written on the event dispatch thread by refreshCrossDeviceAvds and read on a
     * pooled thread; while it is null the collecting task in refreshDataModelSelected returns and
     * the table stays empty.
     */
    private final AtomicReference<List<AvdInfo>> crossDeviceAvdInfos = new AtomicReference<>();
    // If device checkbox was selected, deploy on selected device.
    private Map<AndroidDevice, Module> selectedDeviceAndModule = new HashMap<>();
    /**
     * Module name to module, refilled by drawTable before rows are built so setTableData can
     * restore a saved module by its name.
     */
    private Map<String, Module> nameAndModuleMap = new HashMap<>();
    private List<Module> myModules;

    private JPanel crossDevicePanel;
    private JScrollPane crossDeviceScrollPane;
    private EditorNotificationPanel contentPanel = new EditorNotificationPanel();
    private JPanel myNotificationPanel;
    /**
     * Generation counter bumped by each updateCrossErrorCheck; a queued callback compares it with
     * its own snapshot to tell whether a newer check has run since.
     */
    private int crossDeviceError;
    /**
     * Serial number to device type text, rebuilt on a pooled thread for every refresh and shown in
     * column 1; setLastSelectedState also bounds how many rows it saves by this map's size.
     */
    private Map<String, String> myDeviceTypeMap = new HashMap<String, String>();

    public CrossDevicePicker(@NotNull Disposable parent, Project project, List<Module> listModule) {
        this.crossDeviceProject = project;
        this.myModules = listModule;
        initCrossDevicePanel();
        // Replaces the BorderLayout set in initCrossDevicePanel so notices stack vertically.
        myNotificationPanel.setLayout(new BoxLayout(myNotificationPanel, BoxLayout.Y_AXIS));
        this.crossDeviceUpdateQueue = new MergingUpdateQueue("android.device.chooser", 250, true, null, this, null,
                                                             Alarm.ThreadToUse.POOLED_THREAD);
        AndroidDebugBridge.addDebugBridgeChangeListener(this);
        AndroidDebugBridge.addDeviceChangeListener(this);
        // Ties disposal to the parent so the two bridge listeners added above are removed when the
        // parent is disposed.
        Disposer.register(parent, this);
    }

    private void initCrossDevicePanel() {
        myDeviceTableList = new CrossDeviceSelectDeployDialogTable();
        crossDeviceScrollPane = ScrollPaneFactory.createScrollPane(myDeviceTableList);

        crossDevicePanel = new JPanel();
        crossDevicePanel.setLayout(new BorderLayout(0, 0));

        crossDevicePanel.add(crossDeviceScrollPane, BorderLayout.CENTER);
        myNotificationPanel = new JPanel();
        myNotificationPanel.setLayout(new BorderLayout(0, 0));
        crossDevicePanel.add(myNotificationPanel, BorderLayout.NORTH);
    }

    @Override
    public void dispose() {
        AndroidDebugBridge.removeDebugBridgeChangeListener(this);
        AndroidDebugBridge.removeDeviceChangeListener(this);
    }

    public JPanel getCrossDeviceComponent() {
        return crossDevicePanel;
    }

    public CrossDeviceSelectDeployDialogTable getFocusedComponent() {
        return myDeviceTableList;
    }

    /**
     * Returns the field itself: drawTable clears and refills this same map on each rebuild, and
     * the cell editors change it as rows are edited.
     */
    public Map getCheckBoxSelectedDeviceAndModuleMap() {
        return selectedDeviceAndModule;
    }

    /**
     * Overwrites the saved state with one entry per table row, walking device entries in the same
     * order and with the same null-serial skipping as setTableData so index stays aligned with row
     * numbers. For entries a, b, c where b has no serial, rows 0 and 1 are read for a and c.
     * Column 0 gives the checkbox and column 3 the combo box; no module is stored as an empty
     * name. Needs a drawn table, since crossDeviceModel and the table model are null until the
     * first refresh.
     */
    public void setLastSelectedState() {
        Map<String, CrossDeviceModuleSettings.ModuleState> stateMap = CrossDeviceModuleSettings.getSettings(crossDeviceProject).lastSelectedStateMap;
        stateMap.clear();
        int index = 0;
        for (DeviceEntity entry : crossDeviceModel.getItems()) {
            // Entries past the number of known device types are passed over without advancing
            // index.
            if (index >= myDeviceTypeMap.size()) {
                continue;
            }
            String serial = getSerial(entry);
            if (serial == null) {
                continue;
            }
            Boolean checked = ((JCheckBox) ((Vector) selectDeployDialogTableModel.getData().get(index)).get(0))
                    .isSelected();
            Object obj = ((Vector) selectDeployDialogTableModel.getData().get(index)).get(3);
            String moduleName = "";
            if (obj instanceof ModulesComboBox) {
                ModulesComboBox jComboBox = (ModulesComboBox) obj;
                Module selectedModule = jComboBox.getSelectedModule();
                if (selectedModule != null) {
                    moduleName = selectedModule.getName();
                }
            }
            stateMap.put(serial, new CrossDeviceModuleSettings.ModuleState(checked.booleanValue(), moduleName));
            index++;
        }
    }

    /**
     * Rebuilds the whole table from crossDeviceModel with a fresh model; column order is fixed at
     * checkbox, type, device entry, module, and the editors and DebuggerUtils.getData lookups use
     * those indexes 0 to 3.
     */
    public void drawTable() {
        for (Module module : myModules) {
            nameAndModuleMap.put(module.getName(), module);
        }
        // Create column title
        Vector head = new Vector();
        head.add("");
        head.add("Device Type");
        head.add("Device ID");
        head.add("Module");
        // Create table data
        List<DeviceEntity> devices = crossDeviceModel.getItems();
        Vector<Vector<Object>> data = new Vector<Vector<Object>>();
        // Cleared before setTableData re-adds the checked rows, so devices that left the list
        // don't stay selected.
        selectedDeviceAndModule.clear();
        setTableData(data, devices);
        selectDeployDialogTableModel = new CrossDeviceSelectDeployDialogTableModel(data, head, myDeviceTableList);
        // JTable settings
        myDeviceTableList.setModel(selectDeployDialogTableModel);
        myDeviceTableList.setRowHeight(30);
        myDeviceTableList.setColumnSelectionAllowed(false);
        // Disable column movement
        myDeviceTableList.getTableHeader().setReorderingAllowed(false);
        // Used for the Device ID column, which is found by its header text, so that text must
        // match the head entry above.
        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
        cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        //Set device ID column to be center aligned
        myDeviceTableList.getColumn("Device ID").setCellRenderer(cellRenderer);
        //set table size
        myDeviceTableList.setMaximumSize(new Dimension(400, 400));
        //set "select" column editor
        myDeviceTableList.getColumnModel().getColumn(0).setCellEditor(new JCheckBoxEditor(new JCheckBox()));
        //set "select" column display box
        myDeviceTableList.getColumnModel().getColumn(0).setCellRenderer(new JCheckBoxRenderer());
        //compress the width of the "select" column
        myDeviceTableList.getColumnModel().getColumn(0).setMaxWidth(25);
        myDeviceTableList.getColumnModel().getColumn(1).setPreferredWidth(120);
        myDeviceTableList.getColumnModel().getColumn(2).setPreferredWidth(200);
        myDeviceTableList.getColumnModel().getColumn(3).setPreferredWidth(200);
        //set "Module" column editor
        myDeviceTableList.getColumnModel().getColumn(3).setCellEditor(new JComboBoxEditor(new ModulesComboBox()));
        myDeviceTableList.getColumnModel().getColumn(3).setCellRenderer(new JComboBoxRenderer());
    }

    /**
     * Adds one row per device entry that has a serial, with live Swing components in columns 0 and
     * 3. Without saved state a row starts checked with the first module; with saved state it
     * restores the checkbox and, by name, the module. Rows that end up checked are entered in
     * selectedDeviceAndModule. Needs nameAndModuleMap filled first, as drawTable does.
     */
    private void setTableData(Vector<Vector<Object>> data, List<DeviceEntity> devices) {
        for (DeviceEntity entry : devices) {
            String deviceSerial = getSerial(entry);
            if (deviceSerial == null) {
                continue;
            }
            Vector<Object> row = new Vector<Object>();
            Map<String, CrossDeviceModuleSettings.ModuleState> lastSelectedStateMap = CrossDeviceModuleSettings.
                    getSettings(crossDeviceProject).lastSelectedStateMap;
            if (lastSelectedStateMap.get(deviceSerial) == null) {
                row.add(new JCheckBox("", true));
                row.add(myDeviceTypeMap.get(deviceSerial));
                row.add(entry);
                ModulesComboBox comboBox = new ModulesComboBox();
                comboBox.allowEmptySelection("<no module>");
                comboBox.setModules(myModules);
                comboBox.setSwingPopup(true);
                if (myModules.size() > 0) {
                    // Index 0 is the empty choice added by allowEmptySelection, so 1 picks the
                    // first module.
                    comboBox.setSelectedIndex(1);
                }
                row.add(comboBox);
                // New devices start checked, so they are selected for deploy right away.
                selectedDeviceAndModule.put(entry.getAndroidDevice(), comboBox.getSelectedModule());
            } else {
                boolean lastChecked = lastSelectedStateMap.get(deviceSerial).isChecked();
                row.add(new JCheckBox("", lastChecked));
                row.add(myDeviceTypeMap.get(deviceSerial));
                row.add(entry);
                ModulesComboBox modulesComboBox = new ModulesComboBox();
                modulesComboBox.allowEmptySelection("<no module>");
                modulesComboBox.setModules(myModules);
                modulesComboBox.setSwingPopup(true);
                row.add(modulesComboBox);
                String lastSelectedModuleName = lastSelectedStateMap.get(deviceSerial).getModule();
                // With no modules only the empty choice exists. A saved name that no longer
                // matches any module, say after a rename, falls back to the first module at index
                // 1.
                if (nameAndModuleMap.size() == 0) {
                    modulesComboBox.setSelectedIndex(0);
                } else if (nameAndModuleMap.keySet().contains(lastSelectedModuleName)) {
                    modulesComboBox.setSelectedModule(nameAndModuleMap.get(lastSelectedModuleName));
                } else {
                    modulesComboBox.setSelectedIndex(1);
                }
                // Unchecked saved rows stay out of the selection map; the checkbox editor adds
                // them when ticked.
                if (lastChecked) {
                    selectedDeviceAndModule.put(entry.getAndroidDevice(), modulesComboBox.getSelectedModule());
                }
            }
            data.add(row);
        }
    }

    /**
     * Edits the module column on the combo box stored in the cell; it listens to that box only
     * while an edit is open, adding the listener in getTableCellEditorComponent and removing it in
     * getCellEditorValue so listeners don't pile up across edits.
     */
    private class JComboBoxEditor extends DefaultCellEditor implements ItemListener {
        private static final long serialVersionUID = 7648155699564997115L;
        private ModulesComboBox jComboBox;
        private int selectedTableRow;
        /**
         * Module shown when the edit began or at the last change, used to undo a selection that
         * becomes null.
         */
        private Module oldModule;

        public JComboBoxEditor(ModulesComboBox modulesComboBox) {
            super(modulesComboBox);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            selectedTableRow = row;
            if (value == null) {
                return null;
            }
            jComboBox = (ModulesComboBox) value;
            oldModule = jComboBox.getSelectedModule();
            jComboBox.addItemListener(this);
            return (Component) value;
        }

        @Override
        public Object getCellEditorValue() {
            // The editor needs to remove its listener.
            jComboBox.removeItemListener(this);
            return jComboBox;
        }

        /**
         * Clicking the combo box does not change the table's row selection.
         */
        @Override
        public boolean shouldSelectCell(@NotNull final EventObject event) {
            return false;
        }

        /**
         * Records the chosen module for the row's device, found in column 2, then stops editing,
         * which runs getCellEditorValue and drops this listener.
         */
        @Override
        public void itemStateChanged(final ItemEvent e) {
            // A null selection is undone by reselecting the module held before it.
            if (jComboBox.getSelectedItem() == null) {
                jComboBox.setSelectedModule(oldModule);
            }
            final Module selectedModule = jComboBox.getSelectedModule();
            oldModule = jComboBox.getSelectedModule();
            DeviceEntity devicePickerEntry = DebuggerUtils.getData(selectDeployDialogTableModel.getData(), selectedTableRow, 2);
            if (devicePickerEntry == null) {
                return;
            }
            selectedDeviceAndModule.put(devicePickerEntry.getAndroidDevice(), selectedModule);
            super.fireEditingStopped();
        }
    }

    /**
     * Returns the stored combo box itself so each row shows its live selection.
     */
    private static class JComboBoxRenderer implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            if (value == null) {
                return null;
            }
            return (Component) value;
        }
    }

    /**
     * Edits the checkbox column on the cell's own JCheckBox, with the same add-then-remove
     * listener pairing as JComboBoxEditor.
     */
    private class JCheckBoxEditor extends DefaultCellEditor implements ItemListener {
        private static final long serialVersionUID = -5017638380419545918L;
        private int selectedRow;
        private JCheckBox jCheckBox;

        public JCheckBoxEditor(JCheckBox jCheckBox) {
            super(jCheckBox);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            selectedRow = row;
            if (value == null) {
                return null;
            }
            jCheckBox = (JCheckBox) value;
            jCheckBox.addItemListener(this);
            return (Component) value;
        }

        @Override
        public Object getCellEditorValue() {
            // The editor needs to remove its listener.
            jCheckBox.removeItemListener(this);
            return jCheckBox;
        }

        /**
         * Ticking adds the row's device with the module currently shown in column 3; unticking
         * removes it. If the row's entry or combo box can't be found, the map is left unchanged
         * and editing is not stopped.
         */
        @Override
        public void itemStateChanged(ItemEvent e) {
            jCheckBox = (JCheckBox) e.getItem();
            DeviceEntity devicePickerEntry = DebuggerUtils.getData(selectDeployDialogTableModel.getData(), selectedRow, 2);
            ModulesComboBox jComboBox = DebuggerUtils.getData(selectDeployDialogTableModel.getData(), selectedRow, 3);
            if (devicePickerEntry == null || jComboBox == null) {
                return;
            }
            Module module = jComboBox.getSelectedModule();
            if (jCheckBox.isSelected()) {
                selectedDeviceAndModule.put(devicePickerEntry.getAndroidDevice(), module);
            } else {
                selectedDeviceAndModule.remove(devicePickerEntry.getAndroidDevice());
            }
            super.fireEditingStopped();
        }
    }

    /**
     * Shows the stored checkbox itself so its ticked state matches the data.
     */
    private static class JCheckBoxRenderer implements TableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            if (value == null) {
                return null;
            }
            return (Component) value;
        }
    }

    /**
     * Bridge restarts and device connects or disconnects each queue a merged refresh.
     */
    @Override
    public void bridgeChanged(AndroidDebugBridge bridge) {
        executeCrossDeviceUpdate();
    }

    @Override
    public void deviceConnected(@NotNull IDevice device) {
        executeCrossDeviceUpdate();
    }

    @Override
    public void deviceDisconnected(@NotNull IDevice device) {
        executeCrossDeviceUpdate();
    }

    @Override
    public void deviceChanged(IDevice device, int changeMask) {
        // no-op
    }

    /**
     * Reads the AVD list on the calling thread, then on the event dispatch thread stores it and
     * starts a device refresh; this is the call that first lets the table be drawn.
     */
    public void refreshCrossDeviceAvds(AvdInfo avdSelect) {
        final List<AvdInfo> avdInfoList = ImmutableList.copyOf(AvdManagerConnection.getDefaultAvdManagerConnection().getAvds(true));
        invokeLater(() -> {
            if (myDeviceTableList == null) {
                return;
            }
            crossDeviceAvdInfos.set(avdInfoList);
            refreshDataModelSelected(avdSelect);
        });
    }

    /**
     * Adds the shared notice panel with a mismatch text; the next updateCrossErrorCheck clears it
     * with removeAll.
     */
    public void showDeviceTypeNoticePanel() {
        contentPanel.setText("The type of device does not match the selected module.");
        myNotificationPanel.add(contentPanel);
        crossDevicePanel.revalidate();
    }

    /**
     * Runs after each table rebuild: clears the notice area and shows a no-device notice when the
     * table has no rows.
     */
    private void updateCrossErrorCheck() {
        crossDeviceError++;
        myNotificationPanel.removeAll();
        if (selectDeployDialogTableModel.getData().size() == 0) {
            contentPanel.setText("No USB device or running emulator detected.");
            myNotificationPanel.add(contentPanel);
        }

        List<AvdInfo> infos = crossDeviceAvdInfos.get();
        if (infos != null && !infos.isEmpty()) {
            // Snapshot compared inside the later callback, so a result from an older check is
            // dropped once a newer check has begun.
            final int currentError = crossDeviceError;
            executeOnPooledThread(() -> {
                AccelerationErrorCode error = AvdManagerConnection.getDefaultAvdManagerConnection().checkAcceleration();
                if (error != AccelerationErrorCode.ALREADY_INSTALLED) {
                    invokeLater((Runnable) () -> {
                        if (crossDeviceError != currentError) {
                            return;
                        }
                    });
                }
            });
        }
        crossDevicePanel.revalidate();
        crossDevicePanel.repaint();
    }

    private static void executeOnPooledThread(Runnable runnable) {
        ApplicationManager.getApplication().executeOnPooledThread(runnable);
    }

    /**
     * When no EdtInvocationManager instance exists the runnable is not run.
     */
    private static void invokeLater(Runnable runnable) {
        EdtInvocationManager manager = EdtInvocationManager.getInstance();
        if (manager != null) {
            manager.invokeLater(runnable);
        }
    }

    /**
     * canEat returning true lets a newly queued update absorb any pending one, so a burst of
     * events inside the 250 ms span yields one updateModel run on a pooled thread.
     */
    private void executeCrossDeviceUpdate() {
        crossDeviceUpdateQueue.queue(new Update("updateDevicePickerModel") { // called Update queue
            public void run() {
                updateModel();
            }

            @Override
            public boolean canEat(Update update) {
                return true;
            }
        });
    }

    private void updateModel() {
        refreshDataModelSelected(null);

    }


    /**
     * Works in three hops: it returns early when no bridge is connected, re-posts itself to the
     * event dispatch thread when called elsewhere (updates from the queue always arrive on a
     * pooled thread), then hands device collection to a pooled thread and the table rebuild back
     * to the event dispatch thread. The avdSelect argument is only passed along on the re-post.
     */
    private void refreshDataModelSelected(final AvdInfo avdSelect) {
        // Get current connected devices
        final AndroidDebugBridge bridge = AndroidDebugBridge.getBridge();
        if (bridge == null || !bridge.isConnected()) {
            return;
        }

        if (!ApplicationManager.getApplication().isDispatchThread()) {
            invokeLater(() -> refreshDataModelSelected(avdSelect));
            return;
        }

        if (myDeviceTableList == null) {
            return;
        }
        // Start collecting information
        executeOnPooledThread(
                () -> {
                    List<IDevice> connectedDevices = Arrays.asList(bridge.getDevices());
                    List<AvdInfo> infoList = crossDeviceAvdInfos.get();
                    if (infoList == null) {
                        return;
                    }
                    // We have the data, schedule a refresh in the UI thread.
                    myDeviceTypeMap.clear();
                    // Refilled from the connected devices before the model is built, since
                    // drawTable reads it by serial for column 1.
                    for (IDevice device : connectedDevices) {
                        String deviceType = DebuggerUtils.getDeviceType(device);
                        myDeviceTypeMap.put(device.getSerialNumber(), deviceType);
                    }
                    final DeviceEntityListModel model = new DeviceEntityListModel(connectedDevices, infoList);
                    invokeLater((Runnable) () -> {
                        if (myDeviceTableList == null) {
                            return;
                        }
                        setCrossDeviceData(model);
                        updateCrossErrorCheck();
                    });
                });
    }

    /**
     * crossDeviceModel must be set before drawTable, which reads it.
     */
    private void setCrossDeviceData(@NotNull DeviceEntityListModel model) {
        crossDeviceModel = model;
        drawTable();
    }

    public Map<String, String> getDeviceTypeMap() {
        return myDeviceTypeMap;
    }

    /**
     * Null for a null entry or one without an Android device; callers skip such entries.
     */
    private String getSerial(DeviceEntity entry) {
        AndroidDevice androidDevice = entry != null ? entry.getAndroidDevice() : null;
        return androidDevice != null ? androidDevice.getSerial() : null;
    }
}
