/*
 * Reads typed values out of mxGraph style maps and computes where a cell's label is painted. The
 * insets and icon getters return a default when the key is missing or holds another type.
 * getLabelPaintBounds uses getInsets to pull the label insets set by GraphStyleManager, then hands
 * the resulting box to mxUtils.getScaledLabelBounds.
 */
package com.huawei.ide.hitrace.view.graph

import com.intellij.util.ui.JBUI
import com.mxgraph.util.mxConstants
import com.mxgraph.util.mxPoint
import com.mxgraph.util.mxRectangle
import com.mxgraph.util.mxUtils
import java.awt.Insets
import javax.swing.ImageIcon

object GraphUtils {

    fun getInsets(dict: Map<String, Any?>, key: String): Insets {
        val defaultValue = JBUI.insets(0, 0, 0, 0)
        return getInsets(dict, key, defaultValue)
    }

    fun getInsets(dict: Map<String, Any?>, key: String, defaultValue: Insets): Insets {
        // The as? cast turns a value of any other type into the default instead of throwing.
        return dict[key] as? Insets ?: defaultValue
    }

    fun getImageIcon(dict: Map<String, Any?>, key: String, defaultValue: ImageIcon): ImageIcon {
        return dict[key] as? ImageIcon ?: defaultValue
    }

    fun getLabelPaintBounds(
        label: String, style: Map<String, Any?>, isHtml: Boolean, offset: mxPoint,
        vertexBounds: mxRectangle?, scale: Double, isEdge: Boolean, isCellFoldable: Boolean, isCellCollapsed: Boolean
    ): mxRectangle {
        val wrapWidth =
            if (isHtml && vertexBounds != null && mxUtils.getString(
                    style,
                    mxConstants.STYLE_WHITE_SPACE,
                    "nowrap"
                ) == "wrap"
            ) {
                vertexBounds.width
            } else {
                0.0
            }

        val size = mxUtils.getLabelSize(label, style, isHtml, scale, wrapWidth)
        // The label size comes back scaled, and dividing by scale makes it unscaled. For example,
        // 120x30 at scale 2 becomes 60x15, because getScaledLabelBounds applies scale itself.
        size.width = size.width / scale
        size.height = size.height / scale
        var x = offset.x
        var y = offset.y
        var width = 0.0
        var height = 0.0
        var labelInsets: Insets = JBUI.insets(0)
        // Insets apply only to expanded foldable cells. For example, at 100% UI scale with offset
        // (0,0), a vertex at (10,20) and insets of top 24 and left 30 give x 40 and y 44.
        if (isCellFoldable && !isCellCollapsed) {
            labelInsets = getInsets(style, GraphConstants.STYLE_LABEL_INSETS)
            x += labelInsets.left
            y += labelInsets.top
        }
        if (vertexBounds != null) {
            x += vertexBounds.x
            y += vertexBounds.y

            // Shape-specific label bounds
            if (mxUtils.getString(style, mxConstants.STYLE_SHAPE, "") == mxConstants.SHAPE_SWIMLANE) {
                // STYLE_HORIZONTAL defaults to true. A horizontal swimlane's label spans the full
                // width and the start-size height, while a vertical one spans the start-size width
                // and the full height.
                val direction = mxUtils.isTrue(style, mxConstants.STYLE_HORIZONTAL, true)
                val size_ = (mxUtils.getDouble(style, mxConstants.STYLE_STARTSIZE, mxConstants.DEFAULT_STARTSIZE.toDouble())
                        * scale)
                if (direction) {
                    width += vertexBounds.width
                    height += size_
                } else {
                    width += size_
                    height += vertexBounds.height
                }
            } else {
                // The portion of label intersecting cell
                width += if (isEdge) 0.0 else vertexBounds.width - labelInsets.right
                height += vertexBounds.height - labelInsets.bottom
            }
        }
        return mxUtils.getScaledLabelBounds(x, y, size, width, height, style, scale)
    }
}
