/*
 * Builds the welcome dialog after ToolsFixture.setUp has loaded the plug-in and pointed its
 * settings at a temporary folder, then reads the dialog's buttons and recent-projects list by
 * walking its Swing component tree.
 */
package com.huawei.tools.idea;

import static org.junit.Assert.assertEquals;

import com.huawei.tools.idea.welcome.DevEcoWelcomeDialog;
import com.intellij.ide.RecentProjectsManager;
import com.intellij.ui.components.JBList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * The welcome screen: buttons for the plug-in's project actions and the recent projects.
 */
public class WelcomeScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 30000)
    public void showsTheProjectActionsAndTheRecentProjects() throws Exception {
        ToolsFixture.setUp(folder.getRoot().toPath());
        String recentProject = folder.newFolder("Recent").getPath();
        // The path is added before the dialog is built, so the list model already holds it when
        // the dialog reads the recent projects; it is expected at index 0.
        RecentProjectsManager.getInstance().addRecentPath(recentProject);

        DevEcoWelcomeDialog dialog = DevEcoWelcomeDialog.createDialog(new JRootPane());
        // findAll walks the tree depth first, so the texts come in layout order; only the first
        // three are compared, so any later buttons are not checked.
        List<String> texts = ToolsFixture.findAll(dialog.getComponent(), JButton.class).stream().map(JButton::getText)
            .collect(Collectors.toList());
        assertEquals(List.of("New HarmonyOS Project...", "Open...", "Import Project..."), texts.subList(0, 3));
        JBList<?> recent = ToolsFixture.find(dialog.getComponent(), JBList.class);
        assertEquals(recentProject, recent.getModel().getElementAt(0));
    }
}
