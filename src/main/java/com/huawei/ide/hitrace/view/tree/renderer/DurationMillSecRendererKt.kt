package com.huawei.ide.hitrace.view.tree.renderer

import com.intellij.openapi.diagnostic.Logger
import com.intellij.ui.IconManager
import com.intellij.ui.JBColor
import com.intellij.ui.SimpleTextAttributes
import java.awt.Color
import javax.swing.Icon

val WARN_ICON: Icon = IconManager.getInstance().getIcon("/icons/warn.png", DurationMillSecRenderer::class.java)
/**
 * The warning colour is the same in both themes, while normal text switches colour per theme
 * through JBColor.
 */
val WARN_TEXT_ATTRIBUTES = SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, Color(0xff9201))
val NORMAL_TEXT_ATTRIBUTES =
    SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, JBColor(Color(0x212121), Color(0xe5e5e5)))
/**
 * A package-level logger, filed under DurationMillSecRenderer's category.
 */
val LOG = Logger.getInstance(DurationMillSecRenderer::class.java)
