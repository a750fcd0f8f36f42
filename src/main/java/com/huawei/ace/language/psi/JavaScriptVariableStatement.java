package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

/**
 * PSI of a JavaScript variable statement.
 */
public interface JavaScriptVariableStatement extends JavaScriptStatement {
}
