package com.huawei.deveco.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.serviceContainer.ComponentManagerImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PluginStateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void applicationAndProjectKeepTheirOwnStateAndLoadedStateIsCopiedIn() {
        ((ComponentManagerImpl) ApplicationManager.getApplication()).registerService(Plugin.class.getName(), Plugin.class.getName());
        Project project = ProjectManager.getInstance().openProject(folder.getRoot().toPath());
        try {
            ((ComponentManagerImpl) project).registerService(Plugin.class.getName(), Plugin.class.getName());
            Plugin application = Plugin.getInstance();
            assertSame(application, Plugin.getInstance());
            assertNotSame(application, Plugin.getInstance(project));

            Plugin.getInstance(project).setUserId("user-1");
            Plugin.getInstance(project).setChoose8Bit(true);
            application.loadState(Plugin.getInstance(project).getState());
            assertEquals("user-1", application.getUserId());
            assertEquals(Boolean.TRUE, application.getChoose8Bit());
        } finally {
            ProjectManager.getInstance().closeProject(project);
        }
    }
}
