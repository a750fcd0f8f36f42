/*
 * Stub for an async generator declaration that keeps only its name, so name lookups can be
 * answered from the stub tree.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.AsyncGeneratorDeclarationElementType;
import com.huawei.ace.language.psi.stub.AsyncGeneratorDeclarationStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class AsyncGeneratorDeclarationStubImpl extends StubBase<JavaScriptAsyncGeneratorDeclaration>
        implements AsyncGeneratorDeclarationStub{
    private final String name;
    public AsyncGeneratorDeclarationStubImpl(StubElement parent, String name) {
        // Links the stub to its parent and element type; the cast throws ClassCastException if
        // ASYNC_GENERATOR_DECLARATION is not an AsyncGeneratorDeclarationElementType.
        super(parent, (AsyncGeneratorDeclarationElementType) JavaScriptTypes.ASYNC_GENERATOR_DECLARATION);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
