package com.huawei.editor.viewer;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shown for a selection that has no view: nothing selected, a folder, or a file no editor opens.
 */
public class EmptyFileViewPanel implements FileEditorComponent {
    private final JPanel panel = new JPanel(new BorderLayout());

    public EmptyFileViewPanel() {
        panel.add(new JLabel("No preview for the selected entry", SwingConstants.CENTER), BorderLayout.CENTER);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public void dispose() {
    }
}
