/*
 * Declares the shared stub index keys that the index extensions return from getKey and use for
 * lookups. Each key maps a string to one PSI element type, and each is created once with a
 * distinct identifier. Two keys may share an element type, such as typedef and variable, which
 * both hold CPPInitDeclarator, and structType and structTypeBase, which both hold
 * CPPStructSpecifier. They stay separate indexes because their identifiers differ. An identifier
 * string must not be reused for another key.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.Functionish;
import com.intellij.psi.stubs.StubIndexKey;

public class CPPStubIndexKeys {
    public static final StubIndexKey<String, CPPStructSpecifier> structType = StubIndexKey.createIndexKey("cpp.structType");
    public static final StubIndexKey<String, CPPEnumSpecifier> enumType = StubIndexKey.createIndexKey("cpp.enumType");
    public static final StubIndexKey<String, CPPInitDeclarator> typedef = StubIndexKey.createIndexKey("cpp.typedef");
    public static final StubIndexKey<String, CPPFunctionDefinition> functionDefinition = StubIndexKey.createIndexKey("cpp.functionDefinition");
    /**
     * Unlike the other keys, this one stores the Functionish query type rather than a single PSI
     * class.
     */
    public static final StubIndexKey<String, Functionish> functionDeclaration = StubIndexKey.createIndexKey("cpp.functionDeclaration");
    public static final StubIndexKey<String, CPPInitDeclarator> variable = StubIndexKey.createIndexKey("cpp.variable");
    public static final StubIndexKey<String, CPPStructDeclarator> memberVariable = StubIndexKey.createIndexKey("cpp.memberVariable");
    public static final StubIndexKey<String, CPPEnumerator> enumerator = StubIndexKey.createIndexKey("cpp.enumerator");
    public static final StubIndexKey<String, CPPStructSpecifier> structTypeBase = StubIndexKey.createIndexKey("cpp.structType_Base");
    /**
     * Holds the same element type as functionDefinition but is a separate index with its own
     * identifier.
     */
    public static final StubIndexKey<String, CPPFunctionDefinition> outOfBodyFunctionDefinition = StubIndexKey.createIndexKey("cpp.outOfBodyFunctionDefinition");

    public static final StubIndexKey<String, CPPNamespaceDefinition> namespaceDefinition = StubIndexKey.createIndexKey("cpp.namespaceDefinition");

}
