package com.huawei.tools.idea.message;

import com.huawei.deveco.common.message.npmconfig.NpmConfigChangeListener;
import com.huawei.deveco.common.message.npmconfig.NpmConfigChangeTopic;
import com.intellij.openapi.application.ApplicationManager;

/**
 * Custom Change Notifier for NpmConfigChangeListener
 */
public class NpmConfigChangeNotifier {
    /**
     * Notifier the npm config change
     *
     * @param npmConfig new npmConfig
     */
    public static void sendChangeMessage(String npmConfig) {
        // Application-wide topic; subscribers are invoked synchronously on the calling thread
        // before this method returns.
        NpmConfigChangeListener npmConfigChangeListener = ApplicationManager.getApplication().getMessageBus()
            .syncPublisher(NpmConfigChangeTopic.NPM_CONFIG_CHANGE_TOPIC);
        npmConfigChangeListener.actionPerformed(npmConfig);
    }
}
