/*
 * Marks a line in the editor gutter with a number: getIcon builds a new Icon on each call that
 * paints the clock value in white, centred on a blue rectangle, and the tooltip shows the same
 * number. equals and hashCode both rest on clock alone, so two renderers for the same clock
 * compare equal.
 */
package com.huawei.xray.debug.debug.ui;

import com.intellij.openapi.editor.markup.GutterIconRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The gutter mark of a past debug stop: its clock number, white on blue.
 */
public class NumberIconRenderer extends GutterIconRenderer {
    /**
     * Height of the icon in pixels, and its least width.
     */
    private static final int SIZE = 12;

    private final int clock;

    /**
     * Instantiates a new renderer.
     *
     * @param clock the clock of the stop
     */
    public NumberIconRenderer(int clock) {
        this.clock = clock;
    }

    @Override
    public Icon getIcon() {
        return new Icon() {
            @Override
            public void paintIcon(Component component, Graphics graphics, int x, int y) {
                String text = String.valueOf(clock);
                FontMetrics metrics = graphics.getFontMetrics();
                graphics.setColor(new Color(0x3574F0));
                graphics.fillRect(x, y, getIconWidth(), getIconHeight());
                graphics.setColor(Color.WHITE);
                // x centres the text by its measured width; y places the baseline so the span from
                // ascent to descent sits in the middle of the icon's height.
                graphics.drawString(text, x + (getIconWidth() - metrics.stringWidth(text)) / 2,
                        y + (getIconHeight() + metrics.getAscent() - metrics.getDescent()) / 2);
            }

            @Override
            public int getIconWidth() {
                // Width grows by 7 pixels per digit plus 2, never below SIZE: a clock of 5 gives
                // max(12, 9) = 12, a clock of 123 gives max(12, 23) = 23.
                return Math.max(SIZE, String.valueOf(clock).length() * 7 + 2);
            }

            @Override
            public int getIconHeight() {
                return SIZE;
            }
        };
    }

    @Override
    public String getTooltipText() {
        return String.valueOf(clock);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NumberIconRenderer && ((NumberIconRenderer) obj).clock == clock;
    }

    @Override
    public int hashCode() {
        return clock;
    }
}
