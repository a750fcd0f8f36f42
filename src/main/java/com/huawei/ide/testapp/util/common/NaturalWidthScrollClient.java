package com.huawei.ide.testapp.util.common;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * A panel for a scroll pane that keeps the viewport's width, so its rows wrap to the window and
 * only scroll up and down.
 */
public class NaturalWidthScrollClient extends JPanel implements Scrollable {
    private static final long serialVersionUID = 1L;

    private static final int UNIT_INCREMENT = 16;

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return UNIT_INCREMENT;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return visibleRect.height;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
