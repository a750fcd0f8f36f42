/*
 * Stub for an async function expression that keeps only its name, so name lookups can be answered
 * from the stub tree.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.AsyncFunctionExpressionElementType;
import com.huawei.ace.language.psi.stub.AsyncFunctionExpressionStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class AsyncFunctionExpressionStubImpl extends StubBase<JavaScriptAsyncFunctionExpression> implements AsyncFunctionExpressionStub {
    private final String name;
    public AsyncFunctionExpressionStubImpl(StubElement parent, String name) {
        // Links the stub to its parent and element type; the cast throws ClassCastException if
        // ASYNC_FUNCTION_EXPRESSION is not an AsyncFunctionExpressionElementType.
        super(parent, (AsyncFunctionExpressionElementType) JavaScriptTypes.ASYNC_FUNCTION_EXPRESSION);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
