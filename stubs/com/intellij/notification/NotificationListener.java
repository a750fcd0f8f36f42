// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.notification;

import javax.swing.event.HyperlinkEvent;

public interface NotificationListener {
    /** Opens the links of a notification in the browser. */
    NotificationListener URL_OPENING_LISTENER = new Adapter() {
        @Override
        protected void hyperlinkActivated(Notification notification, HyperlinkEvent event) {
            if (event.getURL() != null) {
                com.intellij.ide.BrowserUtil.browse(event.getURL());
            }
        }
    };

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
