package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript new dot target expression.
 */
public interface JavaScriptNewDotTargetExpression extends JavaScriptExpression {
}
