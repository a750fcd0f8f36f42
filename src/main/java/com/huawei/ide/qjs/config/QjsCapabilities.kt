/*
 * Builds the capability set the debug adapter reports: hover evaluation, one exception filter,
 * completions triggered by "." or "[", and configuration-done and terminate requests.
 */
package com.huawei.ide.qjs.config

import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.ExceptionBreakpointsFilter

object QjsCapabilities : Capabilities() {
  /**
   * Each call builds and returns a new Capabilities instance.
   */
  fun init(): Capabilities {

    val qjsCapabilities = Capabilities().apply {
      supportsEvaluateForHovers = true

      val exceptionBreakpointsFilter =
        ExceptionBreakpointsFilter().apply {
          label = "All Exceptions"
          filter = "exceptions"
        }
      exceptionBreakpointFilters = arrayOf(exceptionBreakpointsFilter)

      supportsCompletionsRequest = true
      completionTriggerCharacters = arrayOf(".", "[")

      supportsConfigurationDoneRequest = true

      supportsTerminateRequest = true
    }
    return qjsCapabilities
  }
}
