/*
 * Runnable that refreshes the main panel's app list card, but only while HiAiLoginService reports
 * a logged-in user, and otherwise returns without doing anything.
 */
package com.huawei.ide.testapp.task;

import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.base.AppCloudTestUtils;
import com.huawei.ide.testapp.ui.views.MainPanel;

import org.slf4j.Logger;

public class AppTestListTimerTask implements Runnable {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(AppTestListTimerTask.class);

    private final MainPanel mainPanel;

    public AppTestListTimerTask(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    @Override
    public void run() {
        LOG.info("enter AppTestListTimerTask.");

        // Without a login the cloud request would not be authorized, so the refresh is skipped.
        if (!HiAiLoginService.getLoginFlag()) {
            return;
        }
        AppCloudTestUtils.refreshAppListCard(this.mainPanel, true);
    }
}
