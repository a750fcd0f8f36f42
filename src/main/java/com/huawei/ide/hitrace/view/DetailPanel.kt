/*
 * Holds theme-aware colors for log and title panels, each pairing a light-theme value with a
 * dark-theme value.
 */
package com.huawei.ide.hitrace.view

import com.intellij.ui.JBColor
import java.awt.Color

private val LOG_PANEL_BACKGROUND = JBColor(Color(0xf2f2f2), Color(51, 56, 64))
private val TITLE_PANEL_BACKGROUND = JBColor(Color(0xfafafa), Color(0x292d33))
private val TITLE_LABEL_FOREGROUND = JBColor(Color(0x212121), Color(0xffffff))
