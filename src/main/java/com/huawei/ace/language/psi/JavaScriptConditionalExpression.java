package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript conditional expression.
 */
public interface JavaScriptConditionalExpression extends JavaScriptExpression {
}
