/*
 * Stub for an identifier name that keeps only its name text, so name lookups can be answered from
 * the stub tree.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptIdentifierNameElementType;
import com.huawei.ace.language.psi.stub.JavaScriptIdentifierNameStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class JavaScriptIdentifierNameStubImpl extends StubBase<JavaScriptIdentifierName> implements JavaScriptIdentifierNameStub{
    private final String name;
    public JavaScriptIdentifierNameStubImpl(StubElement parent, String name) {
        // Links the stub to its parent and element type; the cast throws ClassCastException if
        // IDENTIFIER_NAME is not a JavaScriptIdentifierNameElementType.
        super(parent, (JavaScriptIdentifierNameElementType) JavaScriptTypes.IDENTIFIER_NAME);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
