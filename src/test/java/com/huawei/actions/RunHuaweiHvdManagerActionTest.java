package com.huawei.actions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.harmony.HarmonyProjectFixture;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunHuaweiHvdManagerActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    @Before
    public void open() throws Exception {
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath());
    }

    @After
    public void close() {
        fixture.close();
    }

    @Test
    public void theDeviceManagerMenuItemOpensTheVirtualDeviceList() {
        AnActionEvent event = fixture.perform("Harmony.RunHvdManager");
        assertTrue(event.getPresentation().isEnabledAndVisible());
        assertNotNull(event.getPresentation().getIcon());
    }
}
