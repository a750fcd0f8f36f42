/*
 * Keeps one tool-window panel per open project and hosts the app list view in a CardLayout.
 * getInstance creates the panel on first request and registers a disposer that, when the project
 * is disposed, drops it from the static map and removes its look-and-feel listener and UI
 * registration. initView must run before the card methods, because it creates the card container.
 * Starting a new test task runs GetAppPathTask with this panel as its callback, and
 * taskExecuteSuccess re-enables the new-task label and opens the new test task dialog.
 */
package com.huawei.ide.testapp.ui.views;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.ide.testapp.base.AppCloudTestUtils;
import com.huawei.ide.testapp.service.CloudAppExecute;
import com.huawei.ide.testapp.task.GetAppPathTask;
import com.huawei.ide.testapp.ui.AppListView;
import com.huawei.ide.testapp.ui.JNewTaskLabel;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import java.awt.CardLayout;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * 主面板
 */
public class MainPanel implements ChangeUIComponent, CloudAppExecute {
    /**
     * Keyed by project; the disposer registered in getInstance removes each entry.
     */
    private static final HashMap<Project, MainPanel> MAINPANEL_MAP = new HashMap<>();
    private static final String CHILD_NAME_APP_LIST = "appList";
    private final Project myProject;
    private JPanel main;
    private AppListView appListView;
    private JNewTaskLabel jNewTaskLabel;
    private LafManagerListener lafListener;

    /**
     * changeUI runs before myProject is set; the listener it registers refers to this panel, not
     * to the project field.
     */
    private MainPanel(@NotNull Project project) {
        this.changeUI();
        myProject = project;
    }

    public static MainPanel getInstance(Project project) {
        MainPanel mainPanel;
        // A missing entry creates and registers a new panel, and later calls for the same project
        // return that panel.
        if (MAINPANEL_MAP.get(project) == null) {
            mainPanel = new MainPanel(project);
            MAINPANEL_MAP.put(project, mainPanel);
            Disposer.register(project, () -> {
                MAINPANEL_MAP.remove(project);
                LafManager.getInstance().removeLafManagerListener(mainPanel.lafListener);
                ChangeUIComponent.delUI(null, mainPanel);
            });
        } else {
            mainPanel = MAINPANEL_MAP.get(project);
        }
        return mainPanel;
    }

    public void initView(ToolWindow toolWindow) {
        toolWindow.setToHideOnEmptyContent(true);
        Content content = createContentPanel();
        toolWindow.getContentManager().addContent(content);
    }

    private Content createContentPanel() {
        main = new JPanel(new CardLayout());
        //新建app列表主界面
        appListView = new AppListView(myProject, this, 0, false);
        main.add(appListView.getCompent(), CHILD_NAME_APP_LIST);
        showPanel(CHILD_NAME_APP_LIST);
        Content content = ContentFactory.SERVICE.getInstance().createContent(main, "", false);
        content.setCloseable(true);
        content.setPreferredFocusableComponent(main);
        ChangeUIComponent.addUI(null, this);
        return content;
    }

    /**
     * Does nothing if main does not use a CardLayout; main must already exist, so initView has to
     * run first.
     */
    private void showPanel(String name) {
        CardLayout cardLayout = null;
        if (main.getLayout() instanceof CardLayout) {
            cardLayout = (CardLayout) main.getLayout();
        }

        if (cardLayout != null) {
            cardLayout.show(main, name);
        }
    }

    /**
     * 添加新测试任务界面
     */
    public void addCreatTaskToCard(JNewTaskLabel npNewTaskLabel) {
        this.jNewTaskLabel = npNewTaskLabel;
        GetAppPathTask getAppPathTask = new GetAppPathTask(myProject, this);
        if (null != ProgressManager.getInstance()) {
            ProgressManager.getInstance().run(getAppPathTask);
        }
    }

    /**
     * @param type 任务类型
     * @param isTimer 是否定时任务
     */
    public void addAppListViewToCard(int type, boolean isTimer) {
        // Builds a new list view and adds it under the same card name, then shows that name so the
        // newest view is displayed.
        appListView = new AppListView(myProject, this, type, isTimer);
        main.add(appListView.getCompent(), CHILD_NAME_APP_LIST);
        showPanel(CHILD_NAME_APP_LIST);
    }

    @Override
    public void changeUI() {
        // Refreshes the app list card on each look-and-feel change.
        lafListener = lafManager -> {
            if (null != this) {
                AppCloudTestUtils.refreshAppListCard(this, false);
            }
        };
        LafManager.getInstance().addLafManagerListener(lafListener);
    }

    @Override
    public void taskExecuteSuccess(List<String> appPaths) {
        // Re-enables the label passed to addCreatTaskToCard, if one was given.
        if (jNewTaskLabel != null) {
            jNewTaskLabel.setIsClickEnable(true);
        }
        NewTestTaskDialog newTestTaskDialog = NewTestTaskDialog.getInstance(this, myProject);
        newTestTaskDialog.show();
    }
}
