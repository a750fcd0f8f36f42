package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript unsigned right shift expression.
 */
public interface JavaScriptUnsignedRightShiftExpression extends JavaScriptExpression {
}
