package com.huawei.tools.idea.message;

import com.huawei.deveco.common.message.npm.NpmChangeListener;
import com.huawei.deveco.common.message.npm.NpmChangeTopic;
import com.intellij.openapi.application.ApplicationManager;

/**
 * Custom Change Notifier for NpmChangeListener
 */
public class NpmChangeNotifier {
    /**
     * Notifier the npm path change
     *
     * @param npmPath new npmPath
     */
    public static void sendChangeMessage(String npmPath) {
        // Published on the application bus; every subscriber runs synchronously here before this
        // returns.
        NpmChangeListener npmChangeListener = ApplicationManager.getApplication().getMessageBus()
            .syncPublisher(NpmChangeTopic.NPM_CHANGE_TOPIC);
        npmChangeListener.actionPerformed(npmPath);
    }
}
