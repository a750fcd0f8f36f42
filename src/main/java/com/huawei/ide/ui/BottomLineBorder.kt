package com.huawei.ide.ui

import com.intellij.ui.JBColor
import java.awt.Component
import java.awt.Graphics
import javax.swing.border.EmptyBorder

/**
 * Empty space around a component with a line along its bottom.
 */
class BottomLineBorder(top: Int, left: Int, bottom: Int, right: Int) : EmptyBorder(top, left, bottom, right) {
    override fun paintBorder(c: Component, g: Graphics, x: Int, y: Int, width: Int, height: Int) {
        g.color = JBColor.LIGHT_GRAY
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1)
    }
}
