package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

/**
 * PSI of a JavaScript throw statement.
 */
public interface JavaScriptThrowStatement extends JavaScriptStatement {
}
