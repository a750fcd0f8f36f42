package com.huawei.deveco.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.sdkmanager.ui.service.SdkConfigProvider;
import com.huawei.deveco.sdkmanager.ui.service.SdkConfigurable;
import com.huawei.deveco.sdkmanager.ui.wizard.SdkToolsAction;
import com.huawei.tools.idea.ToolsFixture;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.options.ex.ConfigurableExtensionPointUtil;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.dualView.TreeTableView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * The settings page, found through its provider as the Huawei.sdk action finds it, lists the
 * server's components by API version in its table.
 */
public class SdkSettingsPageTest {
    private SdkServerStandIn servers;

    @Before
    public void setUp() throws Exception {
        // The plug-in first: its start points an unset SDK location at the default one.
        SdkServerStandIn.loadPlugin();
        servers = new SdkServerStandIn();
        servers.addComponent("java", "3.0.0.0", 7);
    }

    @After
    public void tearDown() {
        servers.close();
    }

    @Test(timeout = 30000)
    public void pageListsTheServersComponents() throws Exception {
        assertTrue(ActionManager.getInstance().getAction("Huawei.sdk") instanceof SdkToolsAction);
        Configurable page = ConfigurableExtensionPointUtil.createApplicationConfigurableForProvider(SdkConfigProvider.class);
        assertEquals("SdkWebView", ((SearchableConfigurable) page).getId());

        // The page's first tab, the platforms table: an API group with its components, as the page shows them.
        TreeTableView platforms = ToolsFixture.find(page.createComponent(), TreeTableView.class);
        for (int i = 0; i < 200 && platforms.getRowCount() < 2; i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(2, platforms.getRowCount());
        assertEquals("SDK(API Version 7)", name(platforms, 0));
        assertEquals("java-7", name(platforms, 1));
        assertEquals("3.0.0.0", platforms.getValueAt(1, platforms.getColumnModel().getColumnIndex("Version")));
        assertEquals("Not Installed", platforms.getValueAt(1, platforms.getColumnModel().getColumnIndex("Status")));
        assertFalse(page.isModified());
    }

    /** The name that the table's tree column draws in the row. */
    private static String name(TreeTableView table, int row) {
        JTree tree = table.getTree();
        Component cell = tree.getCellRenderer().getTreeCellRendererComponent(tree,
            tree.getPathForRow(row).getLastPathComponent(), false, true, false, row, false);
        return ToolsFixture.find(cell, SimpleColoredComponent.class).getText();
    }

    @Test
    public void huaweiSdkActionOpensTheSdkPage() throws Exception {
        AnAction action = ActionManager.getInstance().getAction("Huawei.sdk");
        AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "ToolsMenu", dataId -> null);
        action.update(event);
        assertTrue(event.getPresentation().isEnabledAndVisible());
        // The settings dialog of the stand-in names the page it is asked to open.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            action.actionPerformed(event);
        } finally {
            System.setOut(out);
        }
        assertEquals("Settings: " + SdkConfigurable.class.getName(), printed.toString(StandardCharsets.UTF_8).trim());
    }
}
