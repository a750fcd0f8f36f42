/*
 * Builds the set of Debug Adapter Protocol capabilities reported to the client: which optional
 * requests the V8 debugger handles and which exception breakpoint filters it offers. Each init
 * call returns a new Capabilities instance rather than configuring this object itself.
 */
package com.huawei.ide.v8.config

import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.ExceptionBreakpointsFilter

object V8Capabilities : Capabilities() {

    fun init(): Capabilities {
        return Capabilities().apply {
            supportsConfigurationDoneRequest = true
            supportsSetVariable = true
            supportsConditionalBreakpoints = true
            supportsCompletionsRequest = true
            supportsHitConditionalBreakpoints = true
            supportsRestartFrame = true
            supportsExceptionInfoRequest = true
            supportsDelayedStackTraceLoading = true
            supportsValueFormattingOptions = true

            // Not supported
            supportsEvaluateForHovers = false
            supportsLoadedSourcesRequest = true
            supportsBreakpointLocationsRequest = true

            // The client shows these two filters by label and sends the chosen filter ids ("all",
            // "uncaught") back in its exception breakpoint request; default_ false leaves both off
            // at start.
            exceptionBreakpointFilters = arrayOf(
                ExceptionBreakpointsFilter().apply {
                    label = "All Exceptions"
                    filter = "all"
                    default_ = false
                },
                ExceptionBreakpointsFilter().apply {
                    label = "Uncaught Exceptions"
                    filter = "uncaught"
                    default_ = false
                }
            )
        }
    }
}
