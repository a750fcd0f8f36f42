package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript primary expression.
 */
public interface JavaScriptPrimaryExpression extends JavaScriptExpression {
}
