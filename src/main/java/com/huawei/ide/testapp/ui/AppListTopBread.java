/*
 * Header panel for the app list that stacks the filter bar vertically and registers itself for UI
 * change callbacks.
 */
package com.huawei.ide.testapp.ui;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.ide.testapp.ui.views.MainPanel;
import com.intellij.openapi.project.Project;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 *  The header of the app list, holding the filter bar.
 *
 */
public class AppListTopBread extends JPanel implements ChangeUIComponent {
    private static final long serialVersionUID = 8373985537671297107L;

    /**
     * the filter bar
     */
    private AppListFilterNew appListFilter;

    /**
     * The filter bar is the only child. changeUI does nothing because this header sets no colours
     * of its own.
     */
    AppListTopBread(Project project, AppListCard appListCard, MainPanel mainPanel, int testType) {
        BoxLayout boxLayout = new BoxLayout(this, BoxLayout.Y_AXIS);
        setLayout(boxLayout);
        appListFilter = new AppListFilterNew(project, mainPanel, appListCard, testType);
        add(appListFilter);
        ChangeUIComponent.addUI(project, this);
    }

    @Override
    public void changeUI() {
    }
}
