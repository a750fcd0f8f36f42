/*
 * Stub for an async method that keeps only its name, so name lookups can be answered from the stub
 * tree.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptAsyncMethodElementType;
import com.huawei.ace.language.psi.stub.JavaScriptAsyncMethodStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class JavaScriptAsyncMethodStubImpl extends StubBase<JavaScriptAsyncMethod> implements JavaScriptAsyncMethodStub {
    private final String name;
    public JavaScriptAsyncMethodStubImpl(StubElement parent, String name) {
        // Links the stub to its parent and element type; the cast throws ClassCastException if
        // ASYNC_METHOD is not a JavaScriptAsyncMethodElementType.
        super(parent, (JavaScriptAsyncMethodElementType) JavaScriptTypes.ASYNC_METHOD);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
