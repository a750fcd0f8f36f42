// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.net.URL;
import javax.swing.JLabel;
import javax.swing.event.EventListenerList;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A label whose click is a link's activation.
 */
public class HyperlinkLabel extends JLabel {
    private final EventListenerList myHyperlinkListeners = new EventListenerList();

    public HyperlinkLabel() {
        this("");
    }

    public HyperlinkLabel(String text) {
        super(text);
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                // Any click on the label fires an activation here, even one on the text before or
                // after the link; the IDE's label fires only for clicks on the link part.
                HyperlinkEvent event = new HyperlinkEvent(HyperlinkLabel.this, HyperlinkEvent.EventType.ACTIVATED,
                    (URL) null);
                for (HyperlinkListener listener : myHyperlinkListeners.getListeners(HyperlinkListener.class)) {
                    listener.hyperlinkUpdate(event);
                }
            }
        });
    }

    public void addHyperlinkListener(HyperlinkListener listener) {
        myHyperlinkListeners.add(HyperlinkListener.class, listener);
    }

    public void setHyperlinkText(String text) {
        setHyperlinkText("", text, "");
    }

    public void setHyperlinkText(String beforeLinkText, String linkText, String afterLinkText) {
        setText("<html>" + beforeLinkText + "<a href=\"\">" + linkText + "</a>" + afterLinkText + "</html>");
    }
}
