// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.components;

import com.intellij.openapi.Disposable;
import java.awt.BorderLayout;
import java.awt.LayoutManager;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A panel that shows a loading text over its content while loading. */
public class JBLoadingPanel extends JPanel {
    private final JLabel loadingLabel = new JLabel("Loading...");
    private boolean loading;

    public JBLoadingPanel(LayoutManager manager, Disposable parent) {
        super(manager);
    }

    public void setLoadingText(String text) {
        loadingLabel.setText(text);
    }

    public void startLoading() {
        if (!loading) {
            loading = true;
            super.add(loadingLabel, BorderLayout.NORTH);
            revalidate();
        }
    }

    public void stopLoading() {
        if (loading) {
            loading = false;
            remove(loadingLabel);
            revalidate();
        }
    }

    public boolean isLoading() {
        return loading;
    }
}
