package com.huawei.deveco.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.sdkmanager.ui.service.ComponentTreeNode;
import com.huawei.deveco.sdkmanager.ui.service.SdkConfigPanel;
import com.huawei.deveco.sdkmanager.ui.service.SdkConfigProvider;
import com.huawei.deveco.sdkmanager.ui.wizard.SdkToolsAction;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.options.ex.ConfigurableExtensionPointUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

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
}
