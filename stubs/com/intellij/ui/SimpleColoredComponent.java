// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import javax.swing.JLabel;

public class SimpleColoredComponent extends JLabel implements ColoredTextContainer {
    private final StringBuilder fragments = new StringBuilder();

    public void append(String fragment) {
        append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }

    // The fragments are shown as one plain text; the attributes give its colour and style.
    public void append(String fragment, SimpleTextAttributes attributes) {
        fragments.append(fragment);
        setText(fragments.toString());
        if (attributes.getFgColor() != null) {
            setForeground(attributes.getFgColor());
        }
        setFont(getFont().deriveFont(attributes.getStyle()));
    }

    public void setTextAlign(int alignment) {
        setHorizontalAlignment(alignment);
    }

    public int getTextAlign() {
        return getHorizontalAlignment();
    }

    /** The space around the text and icon. */
    public java.awt.Insets ipad = new java.awt.Insets(1, 2, 1, 2);

    protected boolean mySelected;

    protected int myIconTextGap = 2;

    private boolean iconOnTheRight;

    public boolean isIconOnTheRight() {
        return iconOnTheRight;
    }

    public void setIconOnTheRight(boolean iconOnTheRight) {
        this.iconOnTheRight = iconOnTheRight;
        setHorizontalTextPosition(iconOnTheRight ? LEFT : RIGHT);
    }

    protected boolean shouldDrawBackground() {
        return mySelected;
    }

    protected void paintBackground(java.awt.Graphics2D g, int x, int width, int height) {
        g.setColor(getBackground());
        g.fillRect(x, 0, width, height);
    }

    /** Draws the text from the offset; gives where it ends. */
    protected int doPaintText(java.awt.Graphics2D g, int offset, boolean focusAroundIcon) {
        java.awt.FontMetrics metrics = g.getFontMetrics(getFont());
        String text = getText() == null ? "" : getText();
        g.setColor(getForeground());
        g.drawString(text, offset + ipad.left, (getHeight() + metrics.getAscent() - metrics.getDescent()) / 2);
        return offset + ipad.left + metrics.stringWidth(text);
    }

    /** The size the text, the icon and the padding need. */
    protected java.awt.Dimension computePreferredSize(boolean mainTextOnly) {
        java.awt.FontMetrics metrics = getFontMetrics(getFont());
        int width = ipad.left + ipad.right + metrics.stringWidth(getText() == null ? "" : getText());
        if (!mainTextOnly && getIcon() != null) {
            width += getIcon().getIconWidth() + myIconTextGap;
        }
        return new java.awt.Dimension(width, metrics.getHeight() + ipad.top + ipad.bottom);
    }

    /** The fragments joined. */
    @Override
    public String toString() {
        return fragments.toString();
    }

    public void clear() {
        fragments.setLength(0);
        setText("");
    }
}
