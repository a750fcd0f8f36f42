/*
 * Shows a modal dialog listing the routers reported by running findDev.js under node, and returns
 * the chosen one as device futures. Building the dialog runs the script once and parses its output
 * into two things: a list of RouterDevice objects and matching table rows. It then builds the
 * table and scroll pane before init() asks for the center panel. A selection listener keeps
 * mySelectedRouterDevice on the list entry for the selected row, and OK is enabled only while a
 * row is selected. On OK the selection is wrapped for getDeviceFutures(), which stays null if the
 * dialog is cancelled.
 */
package com.huawei.harmony.run.deployment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.run.editor.HelpHandler;
import com.google.wireless.android.sdk.stats.AdbAssistantStats;
import com.huawei.harmony.utils.PathUtil;
import com.huawei.harmony.utils.ProcessUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.ui.ScrollPaneFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import org.jetbrains.annotations.Nullable;

public class RouterDeviceDialog extends DialogWrapper implements HelpHandler {
    private static final Logger LOG = Logger.getInstance(RouterDeviceDialog.class);
    /**
     * Timeout handed to ProcessUtil for the single script run made while the table is filled.
     */
    private static final long SHORT_TIME_OUT = 3000;

    /**
     * Filled in the same order as the table rows, so row i of the model describes
     * myRouterList.get(i); the selection listener relies on this.
     */
    private List<RouterDevice> myRouterList = new ArrayList<>();
    private JScrollPane myScrollPane;
    private RouterDeviceTable myRouterTable;
    private RouterDeviceTableModel myTableModel;
    private RouterDevice mySelectedRouterDevice;
    private DeviceFuturesWrapper deviceFutures;
    private String myExecutePath;

    public RouterDeviceDialog(Project project, String executePath) {
        super(project, true);
        this.myExecutePath = executePath;
        // Must run before init(), because createCenterPanel() places myScrollPane, which initGUI
        // creates.
        initGUI();
        myRouterTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                getOKAction().setEnabled(myRouterTable.getSelectedRowCount() != 0);
                int selectedRow = myRouterTable.getSelectedRow();
                // A negative row means the selection was cleared, so the selected device goes back
                // to null.
                mySelectedRouterDevice = selectedRow >= 0 ? myRouterList.get(selectedRow) : null;
            }
        });

        setTitle("Select Router");
        setModal(true);
        init();
    }

    private void initGUI() {
        myRouterTable = new RouterDeviceTable();
        Vector<String> title = new Vector<>();
        title.add("Name");
        title.add("IP Address");

        // Runs the external script synchronously while the dialog is being built; an empty vector
        // yields an empty table.
        Vector<Vector<Object>> tableData = parseJSONArray();
        myTableModel = new RouterDeviceTableModel(tableData, title);

        myRouterTable.setModel(myTableModel);

        myRouterTable.setRowHeight(30);
        myRouterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


        MyTableCellRenderer myTableCellRenderer = new MyTableCellRenderer();
        myTableCellRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        // getColumn finds columns by identifier, which here is the model's column name, so these
        // strings must match the titles above or it throws IllegalArgumentException.
        myRouterTable.getColumn("Name").setCellRenderer(myTableCellRenderer);
        myRouterTable.getColumn("IP Address").setCellRenderer(myTableCellRenderer);

        // Set Selection Background Color
        myRouterTable.setSelectionBackground(new Color(0x1E90FF));

        myScrollPane = ScrollPaneFactory.createScrollPane(myRouterTable);
        // Add Border
        myScrollPane.setBorder(BorderFactory.createTitledBorder("Available Routers"));
    }


    /**
     * Returns one two-cell row (name, IP) per usable device and appends the same devices to
     * myRouterList. No output, unparsable JSON or an empty array each give an empty result, and
     * only the parse error is logged.
     */
    private Vector<Vector<Object>> parseJSONArray() {
        final Vector<Vector<Object>> data = new Vector<>();

        // Get the JSON string from the command output and parse it.
        Optional<List<String>> strList = executeJSFileCommand(SHORT_TIME_OUT);
        if (!strList.isPresent() || strList.get().size() == 0) {
            return data;
        }

        // Drop the first output line and join the rest
        strList.get().remove(0);
        String[] res = new String[strList.get().size()];
        strList.get().toArray(res);

        String deviceStr = String.join("", res);
        JSONArray jsonArray;
        try {
            jsonArray = JSON.parseArray(deviceStr);
        } catch (JSONException e) {
            LOG.warn("Unable to parse router list output", e);
            return data;
        }
        // Guards against a null parse result as well as an empty array.
        if (jsonArray == null || jsonArray.size() == 0) {
            return data;
        }

        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject deviceInfo = jsonArray.getJSONObject(i);
            // Each entry is expected to carry ip, name and udid, and entries lacking one are
            // skipped. The udid is kept on the device but is not shown in the table.
            if (deviceInfo == null || deviceInfo.get("ip") == null || deviceInfo.get("name") == null
                    || deviceInfo.get("udid") == null) {
                continue;
            }
            String ip = deviceInfo.get("ip").toString();
            String name = deviceInfo.get("name").toString();
            String uuid = deviceInfo.get("udid").toString();

            RouterDevice device = new RouterDevice(name, ip, uuid);
            // Added only after all three keys pass the check above, which keeps myRouterList and
            // data aligned row for row.
            myRouterList.add(device);

            Vector<Object> vector = new Vector<Object>() ;
            vector.add(name);
            vector.add(ip);
            data.add(vector);
        }

        return data;
    }

    private Optional<List<String>> executeJSFileCommand(long timeOut) {
        // The node path is quoted inside the command string so a directory containing spaces stays
        // one argument to the shell.
        String nodePath = Paths.get(PathUtil.getNodePath(), "node").toString();
        String command = String.format(Locale.ENGLISH, "\"%s\" findDev.js", nodePath);
        final String[] commands;
        // The single command string goes through the platform shell, so it is split and unquoted
        // the same way as when typed at a prompt.
        if (SystemInfo.isWindows) {
            commands = new String[]{"cmd.exe", "/c", command};
        } else {
            commands = new String[]{"sh", "-c", command};
        }

        ArrayList<String> result = new ArrayList<String>();
        ProcessUtil processUtil = new ProcessUtil(result) ;

        // Run findDev.js with node in the execute path, collecting its output lines
        processUtil.executeCommand(commands, myExecutePath, timeOut);

        // result is created locally and never null, so the Optional is always present and an empty
        // list means nothing was collected.
        return Optional.ofNullable(result);
    }

    public DeviceFuturesWrapper getDeviceFutures() {
        return this.deviceFutures;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(myScrollPane, BorderLayout.CENTER);
        return mainPanel;
    }

    @Nullable
    @Override
    protected String getDimensionServiceKey() {
        // Key under which DialogWrapper remembers this dialog's size and position between
        // openings.
        return "select.router.dialog";
    }


    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        // There is no input to check; OK is gated by the selection listener instead.
        return null;
    }

    @Override
    protected void doOKAction() {
        List<RouterDevice> list = new ArrayList<>();
        // OK is enabled only while a row is selected, so the list holds the one device chosen in
        // the table.
        list.add(mySelectedRouterDevice);
        this.deviceFutures = new DeviceFuturesWrapper(new RouterDeviceFutures(list));
        super.doOKAction();
    }


    @Override
    protected void doHelpAction() {
        launchDiagnostics(AdbAssistantStats.Trigger.DONT_SEE_DEVICE);
    }

    @Override
    protected void createDefaultActions() {
        super.createDefaultActions();
        // OK starts disabled, and the selection listener enables it once a row is selected.
        this.myOKAction.setEnabled(false);
    }

    public void launchDiagnostics(AdbAssistantStats.Trigger trigger) {
    }


    /**
     * Combines the centering set by the caller with an empty border, so a focused cell shows no
     * outline.
     */
    private static class MyTableCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 2191814191810796471L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            return this;
        }
    }
}
