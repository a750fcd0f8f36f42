// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.jcef;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A browser component; the stand-in has no browser engine and shows the address it was asked to load. */
public class JBCefBrowser {
    private final JPanel component = new JPanel(new BorderLayout());
    private final JLabel address = new JLabel();
    private String url;

    public JBCefBrowser() {
        component.add(address, BorderLayout.NORTH);
    }

    public JBCefBrowser(String url) {
        this();
        loadURL(url);
    }

    public JComponent getComponent() {
        return component;
    }

    public void loadURL(String url) {
        this.url = url;
        address.setText(url);
    }

    public String getURL() {
        return url;
    }

    public void dispose() {
    }
}
