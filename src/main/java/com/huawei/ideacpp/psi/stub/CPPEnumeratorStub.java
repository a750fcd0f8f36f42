/*
 * Adds to the enumerator stub the namespace it was declared in, from which its index key is built.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.symbol.CPPRootName;

/**
 * Stub of an enumerator.
 */
public interface CPPEnumeratorStub extends CPPStub<CPPEnumerator> {
    CPPRootName getNamespace();
}
