package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptClassExpressionStub;
import com.intellij.psi.StubBasedPsiElement;

/**
 * PSI of a JavaScript class expression.
 */
public interface JavaScriptClassExpression extends JavaScriptExpression, JavaScriptNamedElement, StubBasedPsiElement<JavaScriptClassExpressionStub> {
}
