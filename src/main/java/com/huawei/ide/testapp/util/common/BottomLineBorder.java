/*
 * Swing border that reserves a one- or two-pixel bottom inset and paints a single horizontal line
 * along the component's bottom edge, inset from both sides.
 */
package com.huawei.ide.testapp.util.common;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.border.EmptyBorder;

/**
 * BottomLineBorder
 *
 */
public class BottomLineBorder extends EmptyBorder {
    private static final long serialVersionUID = -388636021589436773L;

    /**
     * These are per-instance values despite their constant-style names; the default color is a
     * grey with alpha 63 of 255.
     */
    private Color LINE_COLOR = new Color(117, 132, 143, 63);

    private int PANDDING_LEFT_AND_RIGHT = 20;

    /**
     * Zero by default, which leaves the graphics' current stroke in place when painting.
     */
    private float LINE_WIDTH;

    /**
     *  the default construction method,and border line color is 75848F
     */
    public BottomLineBorder() {
        super(0, 0, 1, 0);
    }

    /**
     * the construction method
     * @param lineColor
     * @param padding
     */
    public BottomLineBorder(Color lineColor, int padding) {
        super(0, 0, 2, 0);
        LINE_COLOR = lineColor;
        PANDDING_LEFT_AND_RIGHT = padding;
    }

    /**
     * the construction method
     * @param lineColor
     * @param padding
     * @param lineWidth
     */
    public BottomLineBorder(Color lineColor, int padding, float lineWidth) {
        super(0, 0, 2, 0);
        LINE_COLOR = lineColor;
        PANDDING_LEFT_AND_RIGHT = padding;
        LINE_WIDTH = lineWidth;
    }

    @Override
    public void paintBorder(Component component, Graphics graphics, int xindex, int yindex, int width, int height) {
        if (graphics instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D) graphics;
            Color lineColor = LINE_COLOR;
            g2.setColor(lineColor);
            if (LINE_WIDTH > 0) {
                g2.setStroke(new BasicStroke(LINE_WIDTH));
            }
            // The line runs along the last pixel row, from padding to width minus padding: width
            // 300 with padding 20 draws from x 20 to x 280.
            g2.drawLine(PANDDING_LEFT_AND_RIGHT, yindex + height - 1, -PANDDING_LEFT_AND_RIGHT
                + width, yindex + height - 1);
        }
    }
}
