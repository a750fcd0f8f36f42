package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

/**
 * PSI of a JavaScript try statement.
 */
public interface JavaScriptTryStatement extends JavaScriptStatement {
}
