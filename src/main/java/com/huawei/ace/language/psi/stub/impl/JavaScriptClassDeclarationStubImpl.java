/*
 * Stub for a class declaration that keeps only its name, so name lookups can be answered from the
 * stub tree.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptClassDeclarationElementType;
import com.huawei.ace.language.psi.stub.JavaScriptClassDeclarationStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class JavaScriptClassDeclarationStubImpl extends StubBase<JavaScriptClassDeclaration> implements JavaScriptClassDeclarationStub{
    private final String name;
    public JavaScriptClassDeclarationStubImpl(StubElement parent, String name) {
        // Links the stub to its parent and element type; the cast throws ClassCastException if
        // CLASS_DECLARATION is not a JavaScriptClassDeclarationElementType.
        super(parent, (JavaScriptClassDeclarationElementType) JavaScriptTypes.CLASS_DECLARATION);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
