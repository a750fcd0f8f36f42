package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

/**
 * PSI of a JavaScript break statement.
 */
public interface JavaScriptBreakStatement extends JavaScriptStatement {
}
