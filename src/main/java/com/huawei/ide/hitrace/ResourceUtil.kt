/*
 * Loads the phone icon once; initialization throws if the resource is missing.
 */
package com.huawei.ide.hitrace

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

/**
 * Load resource.
 *
 */
object ResourceUtil {
    val PHONE_ICON: Icon = IconLoader.findIcon("phone-blue.png")!!
}
