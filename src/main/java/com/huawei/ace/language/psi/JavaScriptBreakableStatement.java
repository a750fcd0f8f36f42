package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

/**
 * PSI of a JavaScript breakable statement.
 */
public interface JavaScriptBreakableStatement extends JavaScriptStatement {
}
