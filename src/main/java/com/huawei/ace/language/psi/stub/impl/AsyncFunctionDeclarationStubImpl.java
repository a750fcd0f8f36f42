/*
 * Stub for an async function declaration that keeps only its name, so name lookups can be answered
 * from the stub tree.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.AsyncFunctionDeclarationElementType;
import com.huawei.ace.language.psi.stub.AsyncFunctionDeclarationStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class AsyncFunctionDeclarationStubImpl extends StubBase<JavaScriptAsyncFunctionDeclaration> implements AsyncFunctionDeclarationStub {
    private final String name;
    public AsyncFunctionDeclarationStubImpl(StubElement parent, String name) {
        // Links the stub to its parent and element type; the cast throws ClassCastException if
        // ASYNC_FUNCTION_DECLARATION is not an AsyncFunctionDeclarationElementType.
        super(parent, (AsyncFunctionDeclarationElementType) JavaScriptTypes.ASYNC_FUNCTION_DECLARATION);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
