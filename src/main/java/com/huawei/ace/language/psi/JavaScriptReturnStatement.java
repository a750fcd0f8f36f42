package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

/**
 * PSI of a JavaScript return statement.
 */
public interface JavaScriptReturnStatement extends JavaScriptStatement {
}
