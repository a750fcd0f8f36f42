package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

/**
 * PSI of a JavaScript labelled statement.
 */
public interface JavaScriptLabelledStatement extends JavaScriptStatement {
}
