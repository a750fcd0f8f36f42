package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

/**
 * PSI of a JavaScript debugger statement.
 */
public interface JavaScriptDebuggerStatement extends JavaScriptStatement {
}
