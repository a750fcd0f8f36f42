package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript void expression.
 */
public interface JavaScriptVoidExpression extends JavaScriptExpression {
}
