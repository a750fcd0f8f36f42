/*
 * Stub for a JavaScriptFunctionXDeclaration element that keeps only its name, so name lookups can
 * be answered from the stub tree.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXDeclarationElementType;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXDeclarationStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class JavaScriptFunctionXDeclarationStubImpl extends StubBase<JavaScriptFunctionXDeclaration>
        implements JavaScriptFunctionXDeclarationStub{
    private final String name;
    public JavaScriptFunctionXDeclarationStubImpl(StubElement parent, String name) {
        // Links the stub to its parent and element type; the cast throws ClassCastException if
        // FUNCTION_X_DECLARATION is not a JavaScriptFunctionXDeclarationElementType.
        super(parent, (JavaScriptFunctionXDeclarationElementType) JavaScriptTypes.FUNCTION_X_DECLARATION);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
