// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.content;

import javax.swing.JComponent;

/**
 * Makes tool window tabs.
 */
public class ContentFactory {
    public static final Service SERVICE = new Service();

    public Content createContent(JComponent component, String displayName, boolean isLockable) {
        return new Content(component, displayName);
    }

    /**
     * Hands out the factory.
     */
    public static final class Service {
        private final ContentFactory myFactory = new ContentFactory();

        public ContentFactory getInstance() {
            return myFactory;
        }
    }
}
