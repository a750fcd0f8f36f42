/*
 * Turns named structs, classes and unions into stubs and indexes each under two keys: its own
 * qualified name, and the name of each base class so that a search can start from a base.
 * createStub works out the base names while the syntax tree is at hand, and the stub carries them
 * through serialization. serialize writes the name, the namespace, three kind flags, a count and
 * the base names. deserialize reads that same sequence, so a new field must go in at the same
 * place on both sides.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.impl.CPPStructSpecifierImpl;
import com.huawei.ideacpp.psi.stub.impl.CPPStructSpecifierStubImpl;
import com.huawei.ideacpp.psi.stub.index.CPPStubIndexKeys;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.Stub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Stub type for named structs, classes and unions. A struct is indexed under its qualified name,
 * and under the qualified name of each of its base classes so that subclasses can be found.
 */
public class CPPStructSpecifierElementType extends CPPStubElementType<CPPStructSpecifierStub, CPPStructSpecifier> {
    public static CPPStructSpecifierElementType createElementType(String debugName) {
        return new CPPStructSpecifierElementType(debugName);
    }

    public CPPStructSpecifierElementType(@NotNull String debugName) {
        super(debugName);
    }

    @NotNull
    @Override
    public String getExternalId() {
        return "hw.cpp.stub.structSpecifier";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Anonymous structs get no stub, so every stub carries a name for serialize and for the
        // struct index.
        return ((CPPStructSpecifier) node.getPsi()).getCPPName() != null;
    }

    @NotNull
    @Override
    public StubElement createStub(@NotNull PsiElement psi, StubElement parentStub) {
        CPPStructSpecifier struct = (CPPStructSpecifier) psi;
        List<String> baseNames = new ArrayList<>();
        CPPBaseClause baseClause = struct.getBaseClause();
        if (baseClause != null) {
            for (CPPBaseSpecifier base : baseClause.getBaseSpecifierList()) {
                // Resolving the base records the qualified name of the struct it actually names;
                // for example, a base written as Base that resolves to ns::Base is stored under
                // that struct's root name.
                PsiReference reference = base.getReference();
                PsiElement target = reference == null ? null : reference.resolve();
                if (target instanceof CPPStructSpecifier) {
                    baseNames.add(((CPPStructSpecifier) target).getCPPRootName().getSimpleName());
                } else if (base.getCPPName() != null) {
                    baseNames.add(struct.getNamespace().appendToRoot(base.getCPPName()).getSimpleName());
                }
            }
        }
        return new CPPStructSpecifierStubImpl(parentStub, struct.getCPPName(), struct.getNamespace(),
                struct.isStruct(), struct.isClass(), struct.isUnion(), baseNames);
    }

    @Override
    public PsiElement createPsi(@NotNull CPPStructSpecifierStub stub) {
        return new CPPStructSpecifierImpl(stub, this);
    }

    @Override
    public void indexStub(@NotNull CPPStructSpecifierStub stub, @NotNull IndexSink sink) {
        if (shouldSkipIndexing(stub)) {
            return;
        }
        sink.occurrence(CPPStubIndexKeys.structType, stub.getNamespace().appendToRoot(stub.getCPPName()).getSimpleName());
        // Each base name is indexed under structTypeBase for this stub, so looking up a base's
        // name yields the structs that list it as a base.
        for (String baseName : stub.getBaseNames()) {
            sink.occurrence(CPPStubIndexKeys.structTypeBase, baseName);
        }
    }

    @Override
    public void serialize(@NotNull CPPStructSpecifierStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        stub.getCPPName().serialize(dataStream);
        stub.getNamespace().serialize(dataStream);
        dataStream.writeBoolean(stub.isStruct());
        dataStream.writeBoolean(stub.isClass());
        dataStream.writeBoolean(stub.isUnion());
        // The count comes before the names so that deserialize knows how many strings to read; a
        // struct with no bases writes just 0.
        dataStream.writeInt(stub.getBaseNames().size());
        for (String baseName : stub.getBaseNames()) {
            dataStream.writeUTF(baseName);
        }
    }

    @NotNull
    @Override
    public Stub deserialize(@NotNull StubInputStream dataStream, Stub parentStub) throws IOException {
        CPPName name = CPPName.deserialize(dataStream);
        CPPRootName namespace = CPPRootName.deserialize(dataStream);
        boolean isStruct = dataStream.readBoolean();
        boolean isClass = dataStream.readBoolean();
        boolean isUnion = dataStream.readBoolean();
        // Reads exactly count names, matching the size that serialize wrote ahead of the list.
        int count = dataStream.readInt();
        List<String> baseNames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            baseNames.add(dataStream.readUTF());
        }
        return new CPPStructSpecifierStubImpl(parentStub, name, namespace, isStruct, isClass, isUnion, baseNames);
    }
}
