package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * 下划线的Label，是在Paint方法中真实的绘制线，其他地方是默认绘制Border的，无法绘制下划线
 * 例如： Border.createMatteBorder(1,1,1,1,myUnderLineColor);只是绘制四个边框的颜色，对于下划线不起作用
 * <p>
 * 下为使用实例：<br>
 *
 * <code> <br>
 *  // 列项左边距 <br>
 * JBLabelUnderLine myJBLabelUnderLine = new JBLabelUnderLine("下划线字体"); <br>
 * myJBLabelUnderLine.setForeground(JBColor.DARK_GRAY); <br>
 * myJBLabelUnderLine.setBorder(JBUI.Borders.empty(10, 10, 4, 0)); <br>
 * myJBLabelUnderLine.setBackground(FlatColor.D8D8D8); <br>
 * myJBLabelUnderLine.setFont(JBFont.medium()); <br>
 * myJBLabelUnderLine.setUnderLine(true); <br>
 * myJBLabelUnderLine.setUnderLineColor(FlatColor.D8D8D8); <br>
 * </code>
 */
public class JBLabelUnderLine extends JBLabel { // NOPMD
    /**
     * the serial version uid
     */
    private static final long serialVersionUID = -2721415679476L;
    /**
     * Used when the underline is on and no colour was set, or the colour was set to null.
     */
    private final Color defaultUnderLineColor = new Color(0, 118, 255); // NOPMD // 默认的下划线颜色

    private Color underLineColor; // 下划线的颜色
    private Color foregroundColorDark; // 字体的颜色 darcula
    private Color foregroundColor; // 字体的颜色 Default light
    private boolean isUnderLine; // 是否需要画下划线

    /**
     * 默认构造
     */
    public JBLabelUnderLine() {
        this("");
    }

    /**
     * 带有名称的构造
     *
     * @param text 带有名称的Label
     */
    public JBLabelUnderLine(String text) {
        // Defaults are black text for the light theme and light gray text for the dark theme.
        this(text, JBColor.BLACK, new Color(229, 229, 229));
    }

    /**
     * 带有名称及颜色信息的构造
     *
     * @param text               名称
     * @param foregroundColor    字体颜色, light
     * @param foregroundColorDark 字体颜色, dark
     */
    public JBLabelUnderLine(String text, Color foregroundColor, Color foregroundColorDark) {
        super(text);
        this.foregroundColor = foregroundColor;
        this.foregroundColorDark = foregroundColorDark;
    }

    /**
     * 按主题设置字体颜色并绘制Label，然后在文字下方绘制下划线；
     * 不需要下划线时用背景色覆盖该位置
     *
     * @param graphics the <code>Graphics</code> object
     */
    @Override
    public void paint(Graphics graphics) {
        // 更新前景色
        setForeground(HvdUtil.isDarkTheme() ? foregroundColorDark : foregroundColor);
        // The label is painted first, so the line drawn afterwards lies on top of it.
        super.paint(graphics);

        int left = 0;
        int bottom = 0;
        int posX = 0;
        int posY = 0;
        int posX2 = 0;

        // With no border, both insets stay 0 and the line starts at x = 0.
        if (null != getBorder() && null != getBorder().getBorderInsets(this)) {
            Insets inserts = getBorder().getBorderInsets(this);
            left = inserts.left;
            bottom = inserts.bottom;
        }
        posX = left;
        // The line sits just under the text. Height comes from the component size, not the clip
        // bounds, so the line's position stays the same whatever area is being repainted. For
        // example, height 30, bottom inset 4 and font descent 4 give y = 30 - 4 - 4 + 3 = 25, so
        // the 2-pixel line covers rows 25 and 26.
        posY = getHeight() - bottom - getFontMetrics(getFont()).getDescent() + 3;
        // The line starts at the left inset and is as wide as the text: left inset 10 and text 80
        // px wide give x from 10 to 90.
        posX2 = posX + getFontMetrics(getFont()).stringWidth(getText());

        // 画线
        if (isUnderLine) {
            // 有设置画线的颜色，则设置够进行画线，否则画默认的颜色
            graphics.setColor(null != underLineColor ? underLineColor : defaultUnderLineColor);
        } else {
            // With the underline off, the same strip is filled with the background colour, which
            // covers a line left by an earlier paint.
            graphics.setColor(getBackground());
        }

        graphics.fillRect(posX, posY, (posX2 - posX), 2);
    }

    /**
     * 获取下划线的颜色
     *
     * @return getUnderLineColor
     */
    public Color getUnderLineColor() {
        return underLineColor;
    }

    /**
     * 设置下划线的颜色
     *
     * @param pUnderLineColor 下降线颜色
     */
    public void setUnderLineColor(Color pUnderLineColor) {
        this.underLineColor = pUnderLineColor;
    }

    /**
     * getForegroundColorDark
     *
     * @return Color
     */
    public Color getForegroundColorDark() {
        return foregroundColorDark;
    }

    /**
     * setForegroundColorDark
     *
     * @param foregroundColorDark Color
     */
    public void setForegroundColorDark(Color foregroundColorDark) {
        this.foregroundColorDark = foregroundColorDark;
    }

    /**
     * getForegroundColor
     *
     * @return Color
     */
    public Color getForegroundColor() {
        return foregroundColor;
    }

    /**
     * setForegroundColor
     *
     * @param foregroundColor Color
     */
    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    /**
     * isUnderLine
     * @return boolean
     */
    public boolean isUnderLine() {
        return isUnderLine;
    }

    /**
     * setUnderLine
     * @param underLine boolean
     */
    public void setUnderLine(boolean underLine) {
        isUnderLine = underLine;
    }

}
