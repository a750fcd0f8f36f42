package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript yield expression.
 */
public interface JavaScriptYieldExpression extends JavaScriptExpression {
}
