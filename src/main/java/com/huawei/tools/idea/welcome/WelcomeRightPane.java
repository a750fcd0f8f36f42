/*
 * Shows the IDE's recent project paths in a scrollable list under a "Recent Projects" label on the
 * welcome screen. A double click on a selected path opens or imports that project.
 * refreshComponentUI swaps in a fresh list model built from RecentProjectsManager, and the
 * constructor calls it once to fill the list.
 */
package com.huawei.tools.idea.welcome;

import com.intellij.ide.RecentProjectsManager;
import com.intellij.ide.impl.ProjectUtil;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * The right side of the welcome screen: the recent projects; a double click opens one.
 */
public final class WelcomeRightPane {
    private final JPanel myPanel = new JPanel(new BorderLayout());

    private final JBList<String> myRecentProjects = new JBList<>();

    private WelcomeRightPane() {
        myPanel.setOpaque(false);
        myPanel.add(new JLabel("Recent Projects"), BorderLayout.NORTH);
        myPanel.add(new JBScrollPane(myRecentProjects), BorderLayout.CENTER);
        myRecentProjects.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                String path = myRecentProjects.getSelectedValue();
                // Needs both a double click and a selection; single clicks only select.
                if (e.getClickCount() == 2 && path != null) {
                    // Opens or imports the project at that path, without a project to reuse.
                    ProjectUtil.openOrImport(path, null, false);
                }
            }
        });
        // Fills the list once at creation; later changes show only after another refresh.
        refreshComponentUI();
    }

    @NotNull
    public static WelcomeRightPane createPane() {
        return new WelcomeRightPane();
    }

    @NotNull
    public JComponent getComponent() {
        return myPanel;
    }

    /**
     * Lists the recent projects anew.
     */
    public void refreshComponentUI() {
        // Each call replaces the whole model, so the current selection is lost; the paths keep the
        // order RecentProjectsManager gives.
        myRecentProjects.setModel(JBList.createDefaultListModel(RecentProjectsManager.getInstance().getRecentPaths()));
    }
}
