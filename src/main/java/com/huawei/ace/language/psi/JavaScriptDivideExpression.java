package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript divide expression.
 */
public interface JavaScriptDivideExpression extends JavaScriptExpression {
}
