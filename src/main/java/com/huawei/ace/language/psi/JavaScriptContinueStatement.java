package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

/**
 * PSI of a JavaScript continue statement.
 */
public interface JavaScriptContinueStatement extends JavaScriptStatement {
}
