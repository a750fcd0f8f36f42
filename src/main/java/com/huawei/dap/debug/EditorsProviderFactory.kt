package com.huawei.dap.debug

import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider

/**
 * Gives the debug process the editors provider of the language being debugged.
 */
interface EditorsProviderFactory {
    fun create(): XDebuggerEditorsProvider
}
