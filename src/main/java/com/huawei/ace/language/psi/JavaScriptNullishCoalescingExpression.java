package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript nullish coalescing expression.
 */
public interface JavaScriptNullishCoalescingExpression extends JavaScriptExpression {
}
