package com.huawei.deveco.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.sdkmanager.ui.service.ComponentTreeNode;
import com.huawei.deveco.sdkmanager.ui.service.SdkConfigPanel;
import com.huawei.deveco.sdkmanager.ui.service.SdkConfigProvider;
import com.huawei.deveco.sdkmanager.ui.service.SdkConfigurable;
import com.huawei.deveco.sdkmanager.ui.wizard.SdkToolsAction;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.options.ex.ConfigurableExtensionPointUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * The settings page, found through its provider as the Huawei.sdk action finds it, lists the
 * server's components by API version.
 */
public class SdkSettingsPageTest {
    private SdkServerStandIn servers;

    @Before
    public void setUp() throws Exception {
        servers = new SdkServerStandIn();
        servers.addComponent("java", "3.0.0.0", 7);
        SdkServerStandIn.loadPlugin();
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

        page.createComponent();
        ComponentTreeNode platforms = SdkConfigPanel.getPlatformsTreeNode();
        for (int i = 0; i < 200 && platforms.getChildCount() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, platforms.getChildCount());
        ComponentTreeNode java = (ComponentTreeNode) platforms.getChildAt(0).getChildAt(0);
        assertEquals("java-7", java.getUserObject());
        assertEquals("Not Installed", java.getStatus());
        assertFalse(page.isModified());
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
