package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript left shift expression.
 */
public interface JavaScriptLeftShiftExpression extends JavaScriptExpression {
}
