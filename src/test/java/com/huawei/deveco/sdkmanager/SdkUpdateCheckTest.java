package com.huawei.deveco.sdkmanager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.huawei.deveco.sdkmanager.ui.wizard.welcome.SdkUpdateCheckerService;
import com.huawei.deveco.sdkmanager.ui.wizard.welcome.SdkUpdateStartupActivity;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The update check on project open: a newer component on the server raises the update notice,
 * unless the user chose to ignore that version.
 */
public class SdkUpdateCheckTest {
    private static final String LAST_CHECKED = "sdk.update.lastTimeChecked";

    private SdkServerStandIn servers;

    @Before
    public void setUp() throws Exception {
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
        SdkServerStandIn.loadPlugin();
        Project project = ProjectManager.getInstance().openProject(servers.repo);
        try {
            new SdkUpdateStartupActivity().runActivity(project);
        } finally {
            ProjectManager.getInstance().closeProject(project);
        }
        assertNotNull(PropertiesComponent.getInstance().getValue(LAST_CHECKED));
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
