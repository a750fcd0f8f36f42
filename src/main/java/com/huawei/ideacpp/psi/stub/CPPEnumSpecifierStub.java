/*
 * Adds to the named-enum stub the namespace that encloses the enum, from which its index key is
 * built.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPRootName;

/**
 * Stub of a named enum.
 */
public interface CPPEnumSpecifierStub extends CPPStub<CPPEnumSpecifier> {
    CPPRootName getNamespace();
}
