/*
 * Shows a text message in an IntelliJ DialogWrapper built around a MessagePanel. The constructor
 * sets the title and creates the panel before init(). The order matters because init() calls
 * createCenterPanel, which returns that panel. A separate static helper shows a standalone
 * always-on-top JOptionPane and converts the user's choice into an index.
 */
package com.huawei.ide.remotetest.ui.view;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.HeadlessException;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 公共窗口
 */

public class CommonDialog extends DialogWrapper {
    /**
     * All instances share this key, so the stored dialog size and position are common to every
     * CommonDialog.
     */
    private static final String SERVER_KEY = "CommonDialog";
    private MessagePanel messagePanel;

    public CommonDialog(@NotNull Project parent, @NotNull String title, @NotNull String msg) {
        super(parent, false);
        setTitle(title);
        messagePanel = new MessagePanel(msg);
        init();
    }

    /**
     * Blocks until the user closes the dialog, because the dialog created by
     * JOptionPane.createDialog is modal. Returns -1 when the dialog was closed without a choice.
     * With options null it returns the Integer button value. Otherwise it returns the index of the
     * chosen option; for example, choosing "Cancel" from {"Retry", "Cancel"} returns 1, and an
     * unmatched value returns -1.
     */
    static int showOptionDialog(Object message, String title, int optionType,
                                Object[] options, Object initialValue)
            throws HeadlessException {
        final JOptionPane pane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, optionType, null, options,
                initialValue);
        pane.setInitialValue(initialValue);
        // Copies the root frame's layout orientation, since the dialog gets no parent component.
        pane.setComponentOrientation(JOptionPane.getRootFrame().getComponentOrientation());

        final JDialog dialog = pane.createDialog(null, title);
        dialog.setAlwaysOnTop(true);
        pane.selectInitialValue();
        dialog.setVisible(true);
        dialog.dispose();

        Object selectedValue = pane.getValue();
        if (selectedValue == null) {
            return -1;
        }
        if (options == null) {
            if (selectedValue instanceof Integer) {
                return (Integer) selectedValue;
            }
            return -1;
        }

        final int maxCounter = options.length;
        for (int counter = 0; counter < maxCounter; counter++) {
            if (options[counter].equals(selectedValue)) {
                return counter;
            }
        }
        return -1;
    }

    @Nullable
    @Override
    protected String getDimensionServiceKey() {
        return SERVER_KEY;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return messagePanel;
    }

    /**
     * Updates the text of the dialog's existing panel; no new panel is created.
     */
    public void setMessage(String msg) {
        messagePanel.setMessage(msg);
    }
}
