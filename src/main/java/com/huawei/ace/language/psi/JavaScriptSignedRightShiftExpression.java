package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript signed right shift expression.
 */
public interface JavaScriptSignedRightShiftExpression extends JavaScriptExpression {
}
