package com.huawei.tools.idea.message;

import com.huawei.deveco.common.message.nodejs.NodeJsChangeListener;
import com.huawei.deveco.common.message.nodejs.NodeJsChangeTopic;
import com.intellij.openapi.application.ApplicationManager;

/**
 * Custom Change Notifier for NodeJsChangeListener
 */
public class NodeJsChangeNotifier {
    /**
     * Notifier the nodejs path change
     *
     * @param nodejsPath new nodejs path
     */
    public static void sendChangeMessage(String nodejsPath) {
        // Application-level bus: subscribers from every project run synchronously on this thread
        // before the method returns.
        NodeJsChangeListener nodeJsChangeListener = ApplicationManager.getApplication().getMessageBus()
            .syncPublisher(NodeJsChangeTopic.NODEJS_CHANGE_TOPIC);
        nodeJsChangeListener.actionPerformed(nodejsPath);
    }
}
