/*
 * Stub for a method definition that keeps only its name, so name lookups can be answered from the
 * stub tree.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptMethodDefinitionElementType;
import com.huawei.ace.language.psi.stub.JavaScriptMethodDefinitionStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class JavaScriptMethodDefinitionStubImpl extends StubBase<JavaScriptMethodDefinition> implements JavaScriptMethodDefinitionStub{
    private final String name;
    public JavaScriptMethodDefinitionStubImpl(StubElement parent, String name) {
        // Links the stub to its parent and element type; the cast throws ClassCastException if
        // METHOD_DEFINITION is not a JavaScriptMethodDefinitionElementType.
        super(parent, (JavaScriptMethodDefinitionElementType) JavaScriptTypes.METHOD_DEFINITION);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
