package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript greater than expression.
 */
public interface JavaScriptGreaterThanExpression extends JavaScriptExpression {
}
