/*
 * Stub for an async generator expression that keeps only its name, so name lookups can be answered
 * from the stub tree.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.AsyncGeneratorExpressionElementType;
import com.huawei.ace.language.psi.stub.AsyncGeneratorExpressionStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class AsyncGeneratorExpressionStubImpl extends StubBase<JavaScriptAsyncGeneratorExpression>
        implements AsyncGeneratorExpressionStub {
    private final String name;
    public AsyncGeneratorExpressionStubImpl(StubElement parent, String name) {
        // Links the stub to its parent and element type; the cast throws ClassCastException if
        // ASYNC_GENERATOR_EXPRESSION is not an AsyncGeneratorExpressionElementType.
        super(parent, (AsyncGeneratorExpressionElementType) JavaScriptTypes.ASYNC_GENERATOR_EXPRESSION);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
