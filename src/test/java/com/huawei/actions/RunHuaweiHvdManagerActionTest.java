/*
 * Checks that performing the Harmony.RunHvdManager action opens the device list window, and that
 * the window shows a device the emulator tool created during setup. Setup points user.home and the
 * stored SDK location at temporary folders and installs HmTool into that SDK. It then creates a
 * device from the first template and polls the connection until the device is listed. Teardown
 * clears the connection cache and restores user.home. The test captures the dialog through a UI
 * interceptor and reads its table.
 */
package com.huawei.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.harmony.HarmonyProjectFixture;
import com.huawei.tools.idea.ToolsFixture;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.DeviceTemplateManager;
import com.huawei.tools.idea.hvdmanager.table.NewHvdListDialog;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ui.UiInterceptors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import servers.HmTool;

import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** The Device Manager menu item opens the window that lists the SDK emulator's devices. */
public class RunHuaweiHvdManagerActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    private String oldHome;

    @Before
    public void open() throws Exception {
        fixture = new HarmonyProjectFixture(tmp.newFolder("project").toPath());
        // The previous value is kept so close can put it back; otherwise later tests in the same
        // JVM would see the temporary home.
        oldHome = System.getProperty("user.home");
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        Path sdk = tmp.newFolder("sdk").toPath();
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
        HmTool.install(sdk);
        // A device that the emulator tool keeps, made from the first device template.
        Device phone = DeviceTemplateManager.getInstance().getDevices().get(0);
        phone.setName("MyPhone");
        phone.getSystemImage().setSystemImageRootPath(sdk.toString());
        HvdManagerConnection connection = HvdManagerConnection.getInstance();
        // Clearing the cache first keeps devices that an earlier test listed out of this one's
        // table.
        connection.clearCache();
        connection.getLocalHvdInfos(false);
        connection.createHvd(phone);
        // The loop calls getLocalHvdInfos(true) up to 300 times, 100 ms apart (about 30 seconds),
        // and stops once the list is non-empty. An empty list is not an error here; the row count
        // assertion in the test catches it.
        for (int i = 0; i < 300 && connection.getLocalHvdInfos(true).isEmpty(); i++) {
            Thread.sleep(100);
        }
    }

    @After
    public void close() {
        // Dropping the cached device list keeps the device created here from reaching the next
        // test.
        HvdManagerConnection.getInstance().clearCache();
        System.setProperty("user.home", oldHome);
        fixture.close();
    }

    @Test(timeout = 60000)
    public void theDeviceManagerMenuItemOpensTheVirtualDeviceList() throws Exception {
        // A one-element array lets the anonymous interceptor hand the window out, since a captured
        // local variable cannot be reassigned.
        NewHvdListDialog[] shown = new NewHvdListDialog[1];
        UiInterceptors.register(new UiInterceptors.UiInterceptor<>(NewHvdListDialog.class) {
            @Override
            protected void doIntercept(NewHvdListDialog window) {
                shown[0] = window;
            }
        });
        AnActionEvent event = fixture.perform("Harmony.RunHvdManager");
        assertTrue(event.getPresentation().isEnabledAndVisible());
        assertNotNull(event.getPresentation().getIcon());
        // An empty task run and awaited on the Swing thread lets events the action queued finish
        // first; without this, shown[0] may still be null.
        SwingUtilities.invokeAndWait(() -> { });
        JTable devices = ToolsFixture.find(shown[0].getFrame(), JTable.class);
        assertEquals(1, devices.getRowCount());
        // Column 1 holds the device name; column 0 holds the type, checked below.
        assertEquals("MyPhone", devices.getValueAt(0, 1));
        // Its type is drawn as the device type's icon.
        assertNotNull(((JLabel) devices.prepareRenderer(devices.getCellRenderer(0, 0), 0, 0)).getIcon());
    }
}
