/*
 * Returns the build variant selected in the module's Harmony facet, or "debug" when the module has
 * no such facet.
 */
package com.huawei.ace.debug.utils

import com.huawei.harmony.project.model.facet.HarmonyFacet
import com.intellij.openapi.module.Module

object VariantUtil {
    fun getVariant(module: Module): String {
        val harmonyFacet = HarmonyFacet.getInstance(module) ?: return "debug"
        return harmonyFacet.facetProperties.SELECTED_BUILD_VARIANT
    }
}
