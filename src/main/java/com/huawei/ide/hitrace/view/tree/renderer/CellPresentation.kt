/*
 * Lets an object append its own text fragments to a tree cell renderer.
 */
package com.huawei.ide.hitrace.view.tree.renderer

import com.intellij.ui.ColoredTreeCellRenderer

interface CellPresentation {
    fun render(renderer: ColoredTreeCellRenderer)
}
