package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript less than expression.
 */
public interface JavaScriptLessThanExpression extends JavaScriptExpression {
}
