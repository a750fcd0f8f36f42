/*
 * Drives the IDE's local virtual device manager against an emulator tool that HmTool installs into
 * the test SDK, with user.home pointed at a temporary folder. The connection is a shared instance
 * whose cache is cleared before and after each test. Device operations are checked by polling the
 * local device list through await until it matches. The window tests open NewHvdListDialog with
 * null arguments and drive its table, search field, type list and buttons on the Swing event
 * thread.
 */
package com.huawei.tools.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.tools.idea.hvdmanager.HvdDevicesTypeList;
import com.huawei.tools.idea.hvdmanager.SearchTextPanel;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.DeviceTemplateManager;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.table.NewHvdListDialog;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.tools.idea.hvdmanager.utils.LocalDeviceConnection;
import com.intellij.ui.components.JBTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import servers.HmTool;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The device manager's window and its local devices, kept by the emulator tool stand-in found in
 * the SDK.
 */
public class HvdManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Saved so tearDown can put back the real home after setUp points user.home at a new folder.
     */
    private String oldHome;

    private Path tool;

    private HvdManagerConnection connection;

    @Before
    public void setUp() throws Exception {
        ToolsFixture.setUp(folder.getRoot().toPath());
        oldHome = System.getProperty("user.home");
        System.setProperty("user.home", folder.newFolder("home").getPath());
        tool = HmTool.install(folder.getRoot().toPath().resolve("sdk"));
        connection = HvdManagerConnection.getInstance();
        // The shared connection's cache is emptied so each test starts without the devices an
        // earlier test listed.
        connection.clearCache();
    }

    @After
    public void tearDown() {
        connection.clearCache();
        System.setProperty("user.home", oldHome);
    }

    /**
     * Polls up to 300 times at 100 ms, about 30 seconds, each time asking for a fresh list. It
     * returns the first device, or null when the matching list is empty, and on time-out the error
     * carries one more fresh list.
     */
    private HvdInfo await(Predicate<List<HvdInfo>> until) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            List<HvdInfo> devices = connection.getLocalHvdInfos(true);
            if (until.test(devices)) {
                return devices.isEmpty() ? null : devices.get(0);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out: " + connection.getLocalHvdInfos(true));
    }

    @Test(timeout = 60000)
    public void createListStartStopAndDeleteALocalDevice() throws Exception {
        assertTrue(connection.isInstalledLocalEmulator());
        // A phone system image installed in the SDK: its package tells its CPU architecture.
        Path image = Files.createDirectories(folder.getRoot().toPath().resolve("sdk/system-image/phone"));
        Files.writeString(image.resolve("uni-package.json"), "{\"path\": \"system-image,phone\", \"abi\": \"arm64\"}");
        Files.writeString(image.resolve("phone.ova"), "");
        // The first template device is named MyPhone, and its system image root points at the test
        // SDK, where the image folder and its uni-package.json were just written.
        Device phone = DeviceTemplateManager.getInstance().getDevices().get(0);
        phone.setName("MyPhone");
        phone.getSystemImage().setSystemImageRootPath(folder.getRoot().toPath().resolve("sdk").toString());
        connection.getLocalHvdInfos(false);
        connection.createHvd(phone);

        HvdInfo device = await(devices -> devices.size() == 1);
        assertEquals("MyPhone", device.getName());
        assertEquals(HvdInfo.HvdStatus.OFF, device.getStatus());
        // The CPU architecture comes from the abi field of the image's uni-package.json.
        assertEquals("arm64", device.getCpuArch());
        NewHvdListDialog window = new NewHvdListDialog(null, null);
        window.show();
        // Lets the window's pending event-thread work finish before the table is read.
        SwingUtilities.invokeAndWait(() -> { });
        JTable table = ToolsFixture.find(window.getFrame(), JTable.class);
        assertEquals(1, table.getRowCount());
        // Column 1 holds the device name; the last column holds the action labels.
        assertEquals("MyPhone", table.getValueAt(0, 1));
        // The next poll retires the finished create, so the device takes a new operation.
        connection.getLocalHvdInfos(true);
        // The Actions column's cell edits as its action labels; the first one runs the device.
        int actions = table.getColumnCount() - 1;
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(table.editCellAt(0, actions));
            JLabel run = ToolsFixture.find(table.getEditorComponent(), JLabel.class);
            run.dispatchEvent(new MouseEvent(run, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        });
        // Waits until the clicked run action brings the device to ON.
        await(devices -> devices.get(0).getStatus() == HvdInfo.HvdStatus.ON);
        window.close();
        // Another poll retires the finished start so the stop is taken; the same step comes before
        // the delete.
        connection.getLocalHvdInfos(true);
        connection.turnOffLocalDevice(device);
        await(devices -> devices.get(0).getStatus() == HvdInfo.HvdStatus.OFF);
        // The HvdInfo returned earlier by await carries the screen width property.
        assertEquals("1080", device.getProperties().get(HvdInfo.SCREEN_WIDTH));
        connection.getLocalHvdInfos(true);
        connection.deleteHvd(device);
        await(List::isEmpty);
    }

    @Test(timeout = 60000)
    public void leavingTheEmptySearchFieldShowsThePlaceholderButKeepsItOutOfTextAndHistory() throws Exception {
        NewHvdListDialog window = new NewHvdListDialog(null, null);
        window.show();
        SwingUtilities.invokeAndWait(() -> { });
        SearchTextPanel search = ToolsFixture.find(window.getFrame(), SearchTextPanel.class);
        JBTextField field = search.getTextEditor();
        SwingUtilities.invokeAndWait(() -> {
            // Sends focus-lost to every listener of the empty field, as leaving it would.
            for (FocusListener listener : field.getFocusListeners()) {
                listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
            }
            // What Alt+Down does before it shows the history.
            search.addCurrentTextToHistory();
        });
        // The placeholder exists only as the field's empty text, so getText stays empty and
        // nothing goes into the history.
        assertEquals("", search.getText());
        assertEquals("Search", field.getEmptyText().getText());
        assertTrue(search.getHistory().isEmpty());
        window.close();
    }

    @Test(timeout = 60000)
    public void refreshListsADeviceTheToolMadeSinceTheWindowOpened() throws Exception {
        NewHvdListDialog window = new NewHvdListDialog(null, null);
        window.show();
        SwingUtilities.invokeAndWait(() -> { });
        JTable table = ToolsFixture.find(window.getFrame(), JTable.class);
        // The window opens with no devices; devices.json under sdk/emulator is then written
        // directly.
        assertEquals(0, table.getRowCount());
        // A device made with the emulator tool outside the window, within five seconds of its start.
        Files.writeString(folder.getRoot().toPath().resolve("sdk/emulator/devices.json"),
                "[{\"name\": \"Outside\", \"uuid\": \"u1\", \"type\": \"Phone\", \"status\": \"Off\","
                        + " \"resolutionWidth\": 1080, \"resolutionHeight\": 2340, \"density\": 480,"
                        + " \"path\": \"" + folder.newFolder("Outside").getPath() + "\"}]");
        // Finds the button whose text is Refresh and clicks it on the event thread; the table must
        // then list the device from the file.
        SwingUtilities.invokeAndWait(() -> ToolsFixture.findAll(window.getFrame(), JButton.class).stream()
                .filter(button -> "Refresh".equals(button.getText())).findFirst().get().doClick());
        assertEquals(1, table.getRowCount());
        assertEquals("Outside", table.getValueAt(0, 1));
        window.close();
    }

    @Test
    public void theDownArrowInTheTypeListFiltersByTheNextType() throws Exception {
        NewHvdListDialog window = new NewHvdListDialog(null, null);
        window.show();
        JTable table = ToolsFixture.find(window.getFrame(), JTable.class);
        HvdDevicesTypeList types = ToolsFixture.find(window.getFrame(), HvdDevicesTypeList.class);
        SwingUtilities.invokeAndWait(() -> {
            // Looks up the action bound to a plain Down key for the focused-ancestor input map and
            // runs it as the key would, which selects the next type, Phone.
            Object down = types.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                    .get(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
            types.getActionMap().get(down).actionPerformed(new ActionEvent(types, ActionEvent.ACTION_PERFORMED, null));
        });
        assertEquals("Phone", types.getSelectedObject());
        // One type chosen: the Type column is folded away.
        assertEquals(0, table.getColumnModel().getColumn(0).getMaxWidth());
        window.close();
    }

    @Test
    public void createFailsWhenTheEmulatorToolCannotStart() throws Exception {
        // The tool is in the SDK but can't be run, as a copy that lost its execute permission.
        assertTrue(tool.toFile().setExecutable(false));
        Device phone = DeviceTemplateManager.getInstance().getDevices().get(0);
        phone.setName("MyPhone");
        phone.getSystemImage().setSystemImageRootPath(folder.getRoot().toPath().resolve("sdk").toString());
        // With the tool not executable, createDevice must return false.
        assertFalse(new LocalDeviceConnection().createDevice(phone));
    }

    @Test
    public void remoteDevicesStayBehindTheSignIn() {
        // With no sign-in done, the remote connection must report that it is not logged in.
        assertFalse(connection.getMyRemoteDeviceConnection().checkLoginStatus());
    }
}
