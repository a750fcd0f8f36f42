/*
 * Stub for a JavaScriptFunctionXExpression element that keeps only its name, so name lookups can
 * be answered from the stub tree.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXExpressionElementType;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXExpressionStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class JavaScriptFunctionXExpressionStubImpl extends StubBase<JavaScriptFunctionXExpression>
        implements JavaScriptFunctionXExpressionStub {
    private final String name;
    public JavaScriptFunctionXExpressionStubImpl(StubElement parent, String name) {
        // Links the stub to its parent and element type; the cast throws ClassCastException if
        // FUNCTION_X_EXPRESSION is not a JavaScriptFunctionXExpressionElementType.
        super(parent, (JavaScriptFunctionXExpressionElementType) JavaScriptTypes.FUNCTION_X_EXPRESSION);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
