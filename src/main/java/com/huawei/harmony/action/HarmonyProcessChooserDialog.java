package com.huawei.harmony.action;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user pick a process of a connected device and the debugger kind to attach with.
 */
public class HarmonyProcessChooserDialog extends DialogWrapper {
    private final DefaultListModel<Client> myClients = new DefaultListModel<>();
    private final JList<Client> myClientList = new JList<>(myClients);
    private final JComboBox<AndroidDebugger> myDebuggerComboBox = new JComboBox<>();

    /**
     * Lists the processes of the devices the debug bridge knows.
     *
     * @param project the project
     * @param showAllProcesses whether processes that are not debuggable are listed too
     */
    public HarmonyProcessChooserDialog(Project project, boolean showAllProcesses) {
        super(project, false);
        setTitle("Choose Process");
        AndroidDebugBridge bridge = AndroidDebugBridge.getBridge();
        if (bridge != null) {
            for (IDevice device : bridge.getDevices()) {
                for (Client client : device.getClients()) {
                    if (showAllProcesses || client.isValid()) {
                        myClients.addElement(client);
                    }
                }
            }
        }
        for (AndroidDebugger debugger : AndroidDebugger.EP_NAME.getExtensionList()) {
            myDebuggerComboBox.addItem(debugger);
        }
        myClientList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(myClientList), BorderLayout.CENTER);
        panel.add(myDebuggerComboBox, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Returns the chosen process, or null.
     */
    public Client getClient() {
        return myClientList.getSelectedValue();
    }

    /**
     * Returns the chosen debugger kind, or null.
     */
    public AndroidDebugger<?> getAndroidDebugger() {
        return (AndroidDebugger<?>) myDebuggerComboBox.getSelectedItem();
    }
}
