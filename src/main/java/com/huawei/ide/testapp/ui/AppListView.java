/*
 * Assembles the app list view: a BorderLayout panel with the filter header at the top and the
 * AppListCard in the centre, then starts the first load. Unless the view is built for a timer
 * refresh, it first resets the manager's shared parameter map and type flag. Test type 0 gets one
 * set of keys and any other type gets another.
 */
package com.huawei.ide.testapp.ui;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.ide.testapp.base.CloudTestColorUtils;
import com.huawei.ide.testapp.manager.AppListManager;
import com.huawei.ide.testapp.ui.views.MainPanel;
import com.huawei.ide.testapp.util.CloudConstants;
import com.huawei.ide.testapp.util.CloudTestUtils;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JPanel;

/**
 *
 * the class for show the list
 *
 */
public class AppListView implements ChangeUIComponent {
    /**
     * the card
     */
    private AppListCard appListCard;
    /**
     * the jPanel
     */
    private JPanel mainJPanel;

    /**
     * the top bread
     */
    private AppListTopBread appListTopBread;

    /**
     * the project
     */
    private Project project;

    /**
     * the main jpanel
     */
    private MainPanel mainPanel;

    private int testType;

    public AppListView(Project project, MainPanel mainPanel, int testType, boolean isTimer) {
        this.mainPanel = mainPanel;
        this.project = project;
        this.testType = testType;
        initSet();
        initContent(isTimer);
        ChangeUIComponent.addUI(project, this);
    }

    @Override
    public void changeUI() {
        mainJPanel.setBackground(CloudTestColorUtils.getApiCardBackgroundColor());
    }

    private void initSet() {
        mainJPanel = new JPanel(new BorderLayout());
        mainJPanel.setBackground(CloudTestColorUtils.getApiCardBackgroundColor());
    }

    /**
     * With isTimer true the map is passed on as it stands, so the current page and filters carry
     * over.
     */
    private void initContent(boolean isTimer) {
        Map<String, Object> params = AppListManager.getIntance().getParasMap();
        if (!isTimer) {
            // Type 0 starts at page 1 under "currentPage" with flag "1"; any other type starts at
            // 0 with flag "2" and its own keys. Keys left over from the other mode are not
            // removed.
            if(testType == 0){
                params.put("currentPage", 1L);
                params.put("pageSize", CloudConstants.PAGE_SIZE);
                params.put("taskType", CloudTestUtils.setAllTestTypeByMenu());
                params.put("taskGroupStatus", "1,2,3,4,6");
                params.put("appName", "");
                AppListManager.getIntance().setTypeFlag("1");
            } else {
                params.put("currentPage", 0L);
                params.put("pageSize", CloudConstants.PAGE_SIZE);
                params.put("appType", "");
                params.put("resFrom", "Huawei");
                params.put("keyword", "");
                AppListManager.getIntance().setTypeFlag("2");
            }
            params.put("projectId", "");
        }
        appListCard = new AppListCard(project);
        appListTopBread = new AppListTopBread(project, appListCard, mainPanel, testType);
        mainJPanel.add(appListTopBread, BorderLayout.NORTH);
        mainJPanel.add(appListCard, BorderLayout.CENTER);
        // Starts the first load with the prepared map once both children are in place.
        appListCard.appTestListTask(params);
    }

    public JPanel getCompent() {
        return mainJPanel;
    }
}
