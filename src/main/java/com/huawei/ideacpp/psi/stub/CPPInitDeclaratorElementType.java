/*
 * Builds, stores and indexes stubs for named C++ init declarators so their declarations can be
 * found without parsing the file. shouldCreateStub picks which declarators get a stub, and
 * createStub records the name, the enclosing namespace, the typedef and function flags and, for
 * functions, the signature text. serialize and deserialize persist these in one fixed order.
 * indexStub files each stub under at most one index (typedef, function declaration or variable),
 * keyed by calculateIndexKey.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.impl.CPPInitDeclaratorImpl;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.stub.impl.CPPInitDeclaratorStubImpl;
import com.huawei.ideacpp.psi.stub.index.CPPStubIndexKeys;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.Stub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class CPPInitDeclaratorElementType extends CPPStubElementType<CPPInitDeclaratorStub, CPPInitDeclarator> {
    public static CPPInitDeclaratorElementType createElementType(String debugName) {
        return new CPPInitDeclaratorElementType(debugName);
    }

    public CPPInitDeclaratorElementType(@NotNull String debugName) {
        super(debugName);
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        CPPInitDeclarator initDeclarator = ((CPPInitDeclarator) node.getPsi());
        // A nameless declarator, or one outside any simple declaration, gets no stub; serialize
        // relies on the name being present.
        if (initDeclarator.getCPPName() == null) {
            return false;
        }
        CPPSimpleDeclaration declaration = PsiTreeUtil.getParentOfType(initDeclarator,
                CPPSimpleDeclaration.class);
        if (declaration == null){
            return false;
        }

        // Typedefs are stubbed even inside a function body, but other declarators only when no
        // FunctionishDefinition encloses them, which keeps function-local variables out of the
        // indexes.
        if (declaration.getDeclarationSpecifiers().isTypedef()) return true;
        return PsiTreeUtil.getParentOfType(declaration, FunctionishDefinition.class) == null;
    }

    @NotNull
    @Override
    public String getExternalId() {
        return "hw.cpp.stub.initdecl";
    }

    /**
     * For member x of struct S whose namespace is ns, the key is ns with S and then x appended to
     * the root before getSimpleName turns it into a string; outside a struct only ns and x are
     * used.
     */
    private static String calculateIndexKey(@NotNull CPPInitDeclaratorStub stub) {
        CPPName stubName = stub.getCPPName();
        CPPStructSpecifier parentStub = stub.getParentStubOfType(CPPStructSpecifier.class);
        // The struct prefix is added only when the direct parent stub is a struct specifier stub,
        // not merely when some ancestor is a struct.
        if (parentStub != null && stub.getParentStub() instanceof CPPStructSpecifierStub) {
           stubName = ((CPPStructSpecifierStub) stub.getParentStub()).getCPPName().append(stubName);
        }
        return stub.getNamespace().appendToRoot(stubName).getSimpleName();
    }

    @NotNull
    @Override
    public StubElement createStub(@NotNull PsiElement psi, StubElement parentStub) {
        CPPInitDeclarator initDeclarator = (CPPInitDeclarator) psi;
        CPPSimpleDeclaration decl = PsiTreeUtil.getParentOfType(initDeclarator, CPPSimpleDeclaration.class);
        // With no enclosing declaration the typedef flag is false rather than failing.
        boolean isTypedef = decl != null && decl.getDeclarationSpecifiers().isTypedef();
        boolean isFunction = initDeclarator.isFunction();
        // Type texts are kept only for functions and are null otherwise, matching serialize, which
        // writes them only when the function flag is set.
        return new CPPInitDeclaratorStubImpl(
                parentStub, initDeclarator.getCPPName(), initDeclarator.getNamespace(), isTypedef, isFunction,
                isFunction ? initDeclarator.getReturnTypeText() : null,
                isFunction ? initDeclarator.getParamTypesText() : null);
    }

    @Override
    public PsiElement createPsi(@NotNull CPPInitDeclaratorStub stubElement) {
        return new CPPInitDeclaratorImpl(stubElement, this);
    }

    @Override
    public void indexStub(@NotNull CPPInitDeclaratorStub stub, @NotNull IndexSink indexSink) {
        CPPInitDeclaratorStub initDeclStub = stub;
        if (shouldSkipIndexing(initDeclStub)) return;
        // Typedef is checked first, so a typedef declarator that is also a function goes only to
        // the typedef index.
        if (initDeclStub.isTypedef()) {
            indexSink.occurrence(CPPStubIndexKeys.typedef, calculateIndexKey(initDeclStub));
        } else if (initDeclStub.isFunction()) {
            // index function declarations
            indexSink.occurrence(CPPStubIndexKeys.functionDeclaration, calculateIndexKey(initDeclStub));
        } else {
            // index variable declarations
            indexSink.occurrence(CPPStubIndexKeys.variable, calculateIndexKey(initDeclStub));
        }
    }

    @NotNull
    @Override
    public Stub deserialize(@NotNull StubInputStream dataStream, Stub parentStub) throws IOException {
        // Reads the name, the namespace, the typedef flag, the function flag, and then the two
        // type texts only for functions, in the order serialize writes them; changing one method
        // without the other corrupts stored stubs.
        CPPName name = CPPName.deserialize(dataStream);
        CPPRootName namespace = CPPRootName.deserialize(dataStream);
        boolean isTypedef = dataStream.readBoolean();
        boolean isFunction = dataStream.readBoolean();
        String returnTypeText = null;
        String paramTypesText = null;
        if (isFunction) {
            returnTypeText = dataStream.readUTF();
            paramTypesText = dataStream.readUTF();
        }
        return new CPPInitDeclaratorStubImpl(parentStub, name, namespace, isTypedef, isFunction, returnTypeText, paramTypesText);
    }

    @Override
    public void serialize(@NotNull CPPInitDeclaratorStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        CPPInitDeclaratorStub initDeclStub = stub;
        initDeclStub.getCPPName().serialize(dataStream);
        initDeclStub.getNamespace().serialize(dataStream);
        dataStream.writeBoolean(initDeclStub.isTypedef());
        dataStream.writeBoolean(initDeclStub.isFunction());
        if (initDeclStub.isFunction()) {
            dataStream.writeUTF(initDeclStub.getReturnTypeText());
            dataStream.writeUTF(initDeclStub.getParamTypesText());
        }
    }
}
