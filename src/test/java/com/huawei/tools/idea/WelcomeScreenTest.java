package com.huawei.tools.idea;

import static org.junit.Assert.assertEquals;

import com.huawei.tools.idea.welcome.DevEcoWelcomeDialog;
import com.intellij.ide.RecentProjectsManager;
import com.intellij.ui.components.JBList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * The welcome screen: buttons for the plug-in's project actions and the recent projects.
 */
public class WelcomeScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void buttons(Component component, List<String> texts) {
        if (component instanceof JButton) {
            texts.add(((JButton) component).getText());
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                buttons(child, texts);
            }
        }
    }

    @Test(timeout = 30000)
    public void showsTheProjectActionsAndTheRecentProjects() throws Exception {
        ToolsFixture.setUp(folder.getRoot().toPath());
        String recentProject = folder.newFolder("Recent").getPath();
        RecentProjectsManager.getInstance().addRecentPath(recentProject);

        DevEcoWelcomeDialog dialog = DevEcoWelcomeDialog.createDialog(new JRootPane());
        List<String> texts = new ArrayList<>();
        buttons(dialog.getComponent(), texts);
        assertEquals(List.of("New HarmonyOS Project...", "Open...", "Import Project..."), texts.subList(0, 3));
        JBList<?> recent = ToolsFixture.find(dialog.getComponent(), JBList.class);
        assertEquals(recentProject, recent.getModel().getElementAt(0));
    }
}
