package com.huawei.deveco.sdkmanager;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.sdkmanager.ui.SdkBundle;
import com.huawei.deveco.sdkmanager.ui.wizard.welcome.SdkUpdateCheckerService;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * The update check on project open: a newer component on the server raises the update notice,
 * unless the user chose to ignore that version.
 */
public class SdkUpdateCheckTest {
    private static final String LAST_CHECKED = "sdk.update.lastTimeChecked";

    private SdkServerStandIn servers;

    @Before
    public void setUp() throws Exception {
        // The plug-in first: its start points an unset SDK location at the default one.
        SdkServerStandIn.loadPlugin();
        servers = new SdkServerStandIn();
        servers.installed("java", "3.0.0.0", 7);
        servers.addComponent("java", "3.0.1.0", 7);
        PropertiesComponent.getInstance().setValue(LAST_CHECKED, (String) null);
    }

    @After
    public void tearDown() {
        UpdateSettings.getInstance().getIgnoredBuildNumbers().remove("java#3.0.1.0");
        servers.close();
    }

    @Test
    public void projectOpenRaisesTheUpdateNotice() throws Exception {
        // The registered startup activity checks as the project opens; a headless run prints the notice.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        Project project;
        try {
            project = ProjectManager.getInstance().openProject(servers.repo);
        } finally {
            System.setOut(out);
        }
        ProjectManager.getInstance().closeProject(project);
        assertTrue(printed.toString(StandardCharsets.UTF_8).contains(
            "[INFORMATION] " + SdkBundle.message("sdk.update.notification.title") + ": "));
    }

    @Test
    public void anIgnoredVersionRaisesNoNotice() {
        UpdateSettings.getInstance().getIgnoredBuildNumbers().add("java#3.0.1.0");
        SdkUpdateCheckerService service = new SdkUpdateCheckerService();
        try {
            service.checkUpdate(null);
        } finally {
            service.dispose();
        }
        assertNull(PropertiesComponent.getInstance().getValue(LAST_CHECKED));
    }
}
