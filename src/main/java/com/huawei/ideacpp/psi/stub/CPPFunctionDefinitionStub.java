package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;

/**
 * Stub of a function definition: its name, namespace, containing struct and signature texts.
 */
public interface CPPFunctionDefinitionStub extends CPPStub<CPPFunctionDefinition> {
    CPPRootName getNamespace();

    CPPName getContainingStructName();

    String getReturnTypeText();

    String getParamTypesText();

    SymbolKind getSymbolKind();

    boolean isInsideClass();
}
