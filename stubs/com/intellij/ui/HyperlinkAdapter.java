// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import javax.swing.event.HyperlinkListener;
import javax.swing.event.HyperlinkEvent;

public abstract class HyperlinkAdapter implements HyperlinkListener {
    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            hyperlinkActivated(event);
        }
    }

    protected abstract void hyperlinkActivated(HyperlinkEvent event);
}
