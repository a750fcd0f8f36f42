/*
 * Declares how a debug client is built from the initialize arguments and launch parameters.
 */
package com.huawei.dap.connect

import com.huawei.dap.framework.DSPClient
import org.eclipse.lsp4j.debug.InitializeRequestArguments

interface ClientCreator {
    fun createClient(initArgs: InitializeRequestArguments, launchParams: Map<String, Any>): DSPClient?
}
