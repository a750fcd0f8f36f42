/*
 * Stub for a class expression that keeps only its name, so name lookups can be answered from the
 * stub tree.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptClassExpressionElementType;
import com.huawei.ace.language.psi.stub.JavaScriptClassExpressionStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class JavaScriptClassExpressionStubImpl extends StubBase<JavaScriptClassExpression> implements JavaScriptClassExpressionStub {
    private final String name;

    public JavaScriptClassExpressionStubImpl(StubElement parent, String name) {
        // Links the stub to its parent and element type; the cast throws ClassCastException if
        // CLASS_EXPRESSION is not a JavaScriptClassExpressionElementType.
        super(parent, (JavaScriptClassExpressionElementType) JavaScriptTypes.CLASS_EXPRESSION);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
