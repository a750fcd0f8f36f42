/*
 * Stub for a variable declaration that holds the name its element type writes, reads and indexes.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.stub.JavaScriptVariableDeclarationElementType;
import com.huawei.ace.language.psi.stub.JavaScriptVariableDeclarationStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class JavaScriptVariableDeclarationStubImpl extends StubBase<JavaScriptVariableDeclaration> implements JavaScriptVariableDeclarationStub {
    /**
     * Built by createStub only for named declarations, and by deserialize from the stored string,
     * so it holds a non-null name in both cases.
     */
    private final String name;
    public JavaScriptVariableDeclarationStubImpl(StubElement parent, String name) {
        // Links the stub to its parent and element type; the cast throws ClassCastException if
        // VARIABLE_DECLARATION is not a JavaScriptVariableDeclarationElementType.
        super(parent, (JavaScriptVariableDeclarationElementType) JavaScriptTypes.VARIABLE_DECLARATION);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
