/*
 * Stub for a function declaration that keeps only its name, so name lookups can be answered from
 * the stub tree.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionDeclarationElementType;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionDeclarationStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class JavaScriptFunctionDeclarationStubImpl extends StubBase<JavaScriptFunctionDeclaration> implements JavaScriptFunctionDeclarationStub {
    private final String name;
    public JavaScriptFunctionDeclarationStubImpl(StubElement parent, String name) {
        // Links the stub to its parent and element type; the cast throws ClassCastException if
        // FUNCTION_DECLARATION is not a JavaScriptFunctionDeclarationElementType.
        super(parent, (JavaScriptFunctionDeclarationElementType) JavaScriptTypes.FUNCTION_DECLARATION);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
