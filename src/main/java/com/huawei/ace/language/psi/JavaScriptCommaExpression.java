package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript comma expression.
 */
public interface JavaScriptCommaExpression extends JavaScriptExpression {
}
