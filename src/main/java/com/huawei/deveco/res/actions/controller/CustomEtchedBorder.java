/*
 * Paints an etched frame on the top, right and bottom edges only, leaving the left edge bare; each
 * drawn edge is a shadow line with a highlight line one pixel inside it.
 */
package com.huawei.deveco.res.actions.controller;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.EtchedBorder;

class CustomEtchedBorder extends EtchedBorder {
    private static final long serialVersionUID = 2803374166974756704L;

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Translating first lets every line use coordinates relative to the border's corner, and
        // the closing translate restores the caller's origin.
        g.translate(x, y);
        g.setColor(getShadowColor(c));
        g.drawLine(0, 0, width - 2, 0);
        g.drawLine(width - 2, 0, width - 2, height - 1);
        g.drawLine(0, height - 1, width - 2, height - 1);
        g.setColor(getHighlightColor(c));
        g.drawLine(1, 1, width - 3, 1);
        g.drawLine(width - 1, 1, width - 1, height - 2);
        g.drawLine(1, height - 2, width - 3, height - 2);
        g.translate(-x, -y);
    }
}
