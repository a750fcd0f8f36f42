package com.huawei.ide.hitrace.view.tree.renderer

import com.intellij.icons.AllIcons
import javax.swing.Icon

/**
 * A single shared icon instance is used by every alert cell.
 */
val ALERT_ICON: Icon = AllIcons.Ide.FatalError
