@file:JvmName("TraceGraphComponentKt")

package com.huawei.ide.hitrace.view.graph

import com.intellij.ui.JBColor
import java.awt.Color

/**
 * Viewport background, with one colour for light themes and one for dark.
 */
internal val CONTROL_BACKGROUND = JBColor(Color(0xf2f2f2), Color(0x333840))
