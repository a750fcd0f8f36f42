package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript delete expression.
 */
public interface JavaScriptDeleteExpression extends JavaScriptExpression {
}
