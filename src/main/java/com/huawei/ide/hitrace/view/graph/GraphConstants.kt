/*
 * Names the style keys for label insets, fold-icon padding, icon positions and icon images, plus
 * the two position values, outside and inside.
 */
package com.huawei.ide.hitrace.view.graph

object GraphConstants {
    val STYLE_LABEL_INSETS = "styleLabelInsets"
    val STYLE_FOLDICON_INSETS = "styleFoldIconPad"
    val STYLE_COLLAPSED_ICON_POSITION = "styleCollapsedIconPosition"
    val STYLE_EXPANDED_ICON_POSITION = "styleExpandedIconPosition"
    val FOLD_ICON_POSITION_OUTSIDE = "outside"
    val FOLD_ICON_POSITION_INSIDE  = "inside"
    val STYLE_EXPANDED_ICON = "styleExpandedIcon"
    val STYLE_COLLAPSED_ICON = "styleCollapsedIcon"
}
