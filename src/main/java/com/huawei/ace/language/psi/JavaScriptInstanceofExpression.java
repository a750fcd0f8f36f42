package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript instanceof expression.
 */
public interface JavaScriptInstanceofExpression extends JavaScriptExpression {
}
