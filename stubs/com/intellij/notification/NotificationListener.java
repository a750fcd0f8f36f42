// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.notification;

import javax.swing.event.HyperlinkEvent;

public interface NotificationListener {
    void hyperlinkUpdate(Notification notification, HyperlinkEvent event);

    abstract class Adapter implements NotificationListener {
        @Override
        public final void hyperlinkUpdate(Notification notification, HyperlinkEvent event) {
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                hyperlinkActivated(notification, event);
            }
        }

        protected abstract void hyperlinkActivated(Notification notification, HyperlinkEvent event);
    }
}
