/*
 * Shows the cloud test app list in a panel whose CardLayout holds every child under one card name.
 * appTestListTask places a progress panel and submits an AppTestListTask to the thread pool with a
 * listener. On success, or on the failure message "projectId is null", refreshUI adds a fresh
 * AppListPanel and shows it. Any other failure goes to the DevEco output as a warning and leaves
 * the progress panel showing.
 */
package com.huawei.ide.testapp.ui;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.deveco.common.login.DevEcoOutput;
import com.huawei.deveco.common.login.web.HttpRequestListener;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.base.CloudTestColorUtils;
import com.huawei.ide.testapp.task.AppTestListTask;
import com.huawei.ide.testapp.util.common.ProgressPanel;
import com.intellij.openapi.project.Project;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;

import org.slf4j.Logger;

/**
 * agc appList页面
 */
public class AppListCard extends JPanel implements ChangeUIComponent {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(AppListCard.class);
    /**
     * CardLayout shows the child added last under this name; earlier children stay in the panel,
     * hidden.
     */
    private static final String APP_LIST_CARDNAME = "AppListCard";
    private static final long serialVersionUID = 8932887689155928670L;
    /**
     * Every call to appTestListTask submits one task to this shared pool of five threads. Idle
     * threads end after a minute, so a replaced card, which the main panel keeps as a hidden child,
     * holds no thread.
     */
    private transient ThreadPoolExecutor executorService =
            new ThreadPoolExecutor(5, 5, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue<>());
    private Project project;
    /**
     * Alias of this, so the anonymous listener and the task and panels it creates can be handed
     * the card.
     */
    private AppListCard appListCard = this;
    private long totalCount;

    public AppListCard(Project project) {
        this.project = project;
        this.setLayout(new CardLayout());
        this.setBackground(CloudTestColorUtils.getApiCardBackgroundColor());
        // Without this, the five core threads would stay alive for the card's whole lifetime.
        executorService.allowCoreThreadTimeOut(true);
        // Registers this card for the project with ChangeUIComponent, whose callback is changeUI
        // below.
        ChangeUIComponent.addUI(project, this);
    }

    /**
     * 获取appList
     * 首先显示加载图片,显示获取appList界面
     * 最后获取到appList，显示保存的appList列表
     */
    public void appTestListTask(Map<String, Object> params) {
        // 显示加载图片
        ProgressPanel progressPanel = new ProgressPanel();

        // 设置加载图片panel背景色
        Color cardBackgroundColor = CloudTestColorUtils.getApiCardBackgroundColor();
        progressPanel.setBackground(cardBackgroundColor);
        // The loading panel is shown on the calling thread before the request is submitted and
        // stays until a listener callback replaces it.
        addCompent(progressPanel);
        showCompent();

        // 获取appList
        HttpRequestListener loginListener = new HttpRequestListener() {
            /**
             * 获取appList, 成功
             */
            @Override
            public void requestSuccessed(Object object) {
                refreshUI();
            }

            /**
             * 获取appList, 开始
             */
            public void requestStart() {
            }

            /**
             * 获取appList, 失败
             */
            @Override
            public void requestFaild(String errorMessage) {
                // A missing project id raises no warning; the card still moves from the progress
                // panel to a new list panel.
                if (errorMessage.equals("projectId is null")) {
                    refreshUI();
                    return;
                }
                DevEcoOutput.outWarningTextToDevEcoOutput(project, errorMessage);
            }
        };
        AppTestListTask appTestListTask = new AppTestListTask(loginListener, params, project, appListCard);
        // submit returns at once, so this method never waits for the request; the cancellation
        // check only logs.
        Future<?> future = executorService.submit(appTestListTask);
        if (null != future && future.isCancelled()) {
            LOG.info("appListCard is cancelled");
        }
    }

    /**
     * 刷新UI， 显示回显的panel
     */
    private void refreshUI() {
        AppListPanel appListPanel = new AppListPanel(project, appListCard);
        // 显示保存的appList列表
        addCompent(appListPanel);
        showCompent();
    }

    /**
     * 向卡片布局layout添加component
     */
    private void addCompent(Component component) {
        add(APP_LIST_CARDNAME, component);
    }

    /**
     * 移动CardLayout，显示component
     */
    private void showCompent() {
        CardLayout cardLayout = null;
        if (getLayout() instanceof CardLayout) {
            cardLayout = (CardLayout) getLayout();
        }
        if (cardLayout != null) {
            cardLayout.show(this, APP_LIST_CARDNAME);
        }
    }

    /**
     * 改变UI
     * 更换背景色并刷新列表
     */
    @Override
    public void changeUI() {
        setBackground(CloudTestColorUtils.getApiCardBackgroundColor());
        // Builds a new list panel so it picks up the new colours, even if no list request has
        // succeeded yet.
        refreshUI();
    }

    long getTotalCount() {
        return totalCount;
    }

    /**
     * Stored without checks; getTotalCount returns the last value set, or 0 before any call.
     */
    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }
}
