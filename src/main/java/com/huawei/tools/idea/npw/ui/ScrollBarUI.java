/*
 * A Swing scroll bar look whose size the caller fixes. Its two arrow buttons take no room, so only
 * the track and thumb show.
 */
package com.huawei.tools.idea.npw.ui;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

import org.jetbrains.annotations.NotNull;

/**
 * A slim scroll bar without arrow buttons.
 */
public class ScrollBarUI extends BasicScrollBarUI {
    @NotNull
    private final Dimension mySize;

    public ScrollBarUI(@NotNull Dimension size) {
        mySize = size;
    }

    @Override
    public Dimension getPreferredSize(JComponent component) {
        // The same Dimension is returned for every component this UI is installed on, whatever its
        // orientation or content.
        return mySize;
    }

    @Override
    protected JButton createDecreaseButton(int orientation) {
        return createZeroButton();
    }

    @Override
    protected JButton createIncreaseButton(int orientation) {
        return createZeroButton();
    }

    private static JButton createZeroButton() {
        JButton button = new JButton();
        // A zero preferred size lets the basic layout give the arrow button no space.
        button.setPreferredSize(new Dimension(0, 0));
        return button;
    }
}
