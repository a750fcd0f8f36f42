/*
 * Stub for a function expression that keeps only its name, so name lookups can be answered from
 * the stub tree.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionExpressionElementType;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionExpressionStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class JavaScriptFunctionExpressionStubImpl extends StubBase<JavaScriptFunctionExpression> implements JavaScriptFunctionExpressionStub {
    private final String name;
    public JavaScriptFunctionExpressionStubImpl(StubElement parent, String name) {
        // Links the stub to its parent and element type; the cast throws ClassCastException if
        // FUNCTION_EXPRESSION is not a JavaScriptFunctionExpressionElementType.
        super(parent, (JavaScriptFunctionExpressionElementType) JavaScriptTypes.FUNCTION_EXPRESSION);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
