/*
 * Holds per-breakpoint settings that IntelliJ persists: one optional lambdaOrdinal, stored as an
 * XML attribute, with null meaning unset.
 */
package com.huawei.dap.debug.breakpoints

import com.intellij.util.xmlb.annotations.Attribute
import com.intellij.xdebugger.breakpoints.XBreakpointProperties

class GenericLineBreakpointProperties : XBreakpointProperties<GenericLineBreakpointProperties>() {
    @Attribute
    var lambdaOrdinal: Int? = null

    /**
     * Returning itself lets the serializer read the fields straight from this object.
     */
    override fun getState(): GenericLineBreakpointProperties {
        return this
    }

    override fun loadState(state: GenericLineBreakpointProperties) {
        lambdaOrdinal = state.lambdaOrdinal
    }
}
