package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

/**
 * PSI of a JavaScript empty statement.
 */
public interface JavaScriptEmptyStatement extends JavaScriptStatement {
}
