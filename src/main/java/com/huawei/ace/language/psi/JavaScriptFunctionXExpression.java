package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptFunctionXExpressionStub;
import com.intellij.psi.StubBasedPsiElement;

/**
 * PSI of a JavaScript function xexpression.
 */
public interface JavaScriptFunctionXExpression extends JavaScriptExpression, JavaScriptNamedElement, StubBasedPsiElement<JavaScriptFunctionXExpressionStub> {
}
