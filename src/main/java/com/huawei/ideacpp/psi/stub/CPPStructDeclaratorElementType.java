/*
 * Creates, stores and indexes stubs for named declarators inside struct bodies, such as member
 * variables and member functions. createStub records the name, a function flag with return and
 * parameter type text for functions, and the symbol kind, and serialize and deserialize keep that
 * layout. indexStub files members under a key qualified by the enclosing struct and its namespace.
 * Friends are the exception and use their bare name.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.impl.CPPStructDeclaratorImpl;
import com.huawei.ideacpp.psi.stub.impl.CPPStructDeclaratorStubImpl;
import com.huawei.ideacpp.psi.stub.index.CPPStubIndexKeys;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.Stub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class CPPStructDeclaratorElementType extends CPPStubElementType<CPPStructDeclaratorStub, CPPStructDeclarator> {
    public static CPPStructDeclaratorElementType createElementType(String debugName) {
        return new CPPStructDeclaratorElementType(debugName);
    }

    public CPPStructDeclaratorElementType(@NotNull String debugName) {
        super(debugName);
    }

    @NotNull
    @Override
    public String getExternalId() {
        return "hw.cpp.stub.structMember";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        CPPStructDeclarator structDeclarator = ((CPPStructDeclarator) node.getPsi());
        // Nameless declarators get no stub, so the name can be serialized and used in keys without
        // a null check.
        if (structDeclarator.getCPPName() != null) {
            return true;
        }
        return false;
    }

    @NotNull
    @Override
    public StubElement createStub(@NotNull PsiElement psiElement, StubElement parentStub) {
        CPPStructDeclarator structDeclarator = (CPPStructDeclarator) psiElement;
        boolean isFunction = structDeclarator.isFunction();
        return new CPPStructDeclaratorStubImpl(
                parentStub,
                structDeclarator.getCPPName(),
                isFunction,
                isFunction ? structDeclarator.getReturnTypeText() : null,
                isFunction ? structDeclarator.getParamTypesText() : null,
                structDeclarator.getSymbolKind());
    }

    @Override
    public PsiElement createPsi(@NotNull CPPStructDeclaratorStub stubElement) {
        return new CPPStructDeclaratorImpl(stubElement, this);
    }

    @Override
    public void indexStub(@NotNull CPPStructDeclaratorStub stub, @NotNull IndexSink indexSink) {
        CPPStructDeclaratorStub structDeclaratorStub = stub;
        if (shouldSkipIndexing(structDeclaratorStub)) return;
        // Only declarators with a struct specifier somewhere above them are indexed; others still
        // get a stub but no index entry.
        CPPStructSpecifier structSpecifier = structDeclaratorStub.getParentStubOfType(CPPStructSpecifier.class);
        if (structSpecifier != null) {
            // index a member function or variable
            String indexKey;
            // A friend declared in struct S is indexed by its own name alone rather than qualified
            // by S. For an ordinary member x of S in namespace ns, the key is ns with S and then x
            // appended in that order.
            if (structDeclaratorStub.getSymbolKind() == SymbolKind.Friend) {
                indexKey = structDeclaratorStub.getCPPName().getSimpleName();
            } else {
                // The namespace comes from the struct specifier, as this stub stores none of its
                // own.
                indexKey = structSpecifier.getNamespace()
                        .appendToRoot(structSpecifier.getCPPName())
                        .appendToRoot(structDeclaratorStub.getCPPName())
                        .getSimpleName();
            }
            // Member functions share the function-declaration index with the keys from
            // CPPInitDeclaratorElementType, while member variables go to their own index.
            if (structDeclaratorStub.isFunction()) {
                indexSink.occurrence(CPPStubIndexKeys.functionDeclaration, indexKey);
            } else {
                indexSink.occurrence(CPPStubIndexKeys.memberVariable, indexKey);
            }
        }
    }

    @NotNull
    @Override
    public Stub deserialize(@NotNull StubInputStream dataStream, Stub parentStub) throws IOException {
        CPPName name = CPPName.deserialize(dataStream);
        boolean isFunction = dataStream.readBoolean();
        String returnTypeText = null;
        String paramTypesText = null;
        if (isFunction) {
            returnTypeText = dataStream.readUTF();
            paramTypesText = dataStream.readUTF();
        }
        // The symbol kind is stored by enum constant name and restored with valueOf, which throws
        // IllegalArgumentException for a name that no longer exists, so renaming a SymbolKind
        // constant breaks reading stubs already written.
        SymbolKind symbolKey = SymbolKind.valueOf(dataStream.readNameString());
        return new CPPStructDeclaratorStubImpl(parentStub, name, isFunction, returnTypeText, paramTypesText, symbolKey);
    }

    @Override
    public void serialize(@NotNull CPPStructDeclaratorStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        CPPStructDeclaratorStub structDeclaratorStub = stub;
        // Layout is the name, the function flag, the two type strings only for functions, and then
        // the symbol kind name; deserialize reads them in the same order.
        structDeclaratorStub.getCPPName().serialize(dataStream);
        dataStream.writeBoolean(structDeclaratorStub.isFunction());
        if (structDeclaratorStub.isFunction()) {
            dataStream.writeUTF(structDeclaratorStub.getReturnTypeText());
            dataStream.writeUTF(structDeclaratorStub.getParamTypesText());
        }
        dataStream.writeName(structDeclaratorStub.getSymbolKind().name());
    }
}
