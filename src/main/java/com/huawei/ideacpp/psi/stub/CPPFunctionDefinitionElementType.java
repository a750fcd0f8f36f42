/*
 * Manages stub persistence and indexing for C++ function definitions. A stub is created only for a
 * definition that has a name, and it records the name, namespace, containing struct, type texts,
 * symbol kind and whether the definition sits lexically inside a class body. indexStub keys every
 * stub by its qualified name. It also keys definitions with a containing struct, written outside
 * the class body, by their tail name in a separate out-of-body index, which the rename processor
 * queries. serialize and deserialize must read and write the fields in the same order.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.impl.CPPFunctionDefinitionImpl;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.stub.impl.CPPFunctionDefinitionStubImpl;
import com.huawei.ideacpp.psi.stub.index.CPPStubIndexKeys;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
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

public class CPPFunctionDefinitionElementType
        extends CPPStubElementType<CPPFunctionDefinitionStub, CPPFunctionDefinition> {

	public static CPPFunctionDefinitionElementType create(String debugName) {
		return new CPPFunctionDefinitionElementType(debugName);
	}

	public CPPFunctionDefinitionElementType(@NotNull String debugName) {
		super(debugName);
	}

	@NotNull
	public String getExternalId() {
		// This id labels the stub data this type writes, so it must stay stable and not clash with
		// other element types.
		return "hw.cpp.stub.funcdef";
	}

	public boolean shouldCreateStub(ASTNode node) {
		CPPFunctionDefinition psi = (CPPFunctionDefinition) node.getPsi();
		// Unnamed definitions get no stub, so every stored stub has a non-null name for serialize
		// and indexStub.
		if (psi.getCPPName() != null) {
			return true;
		} else {
			return false;
		}
	}

	@NotNull
	public StubElement createStub(@NotNull final PsiElement psi, final StubElement parentStub) {
		final CPPFunctionDefinition functionDefinition = (CPPFunctionDefinition) psi;

		CPPName structName;
		// The containing struct is resolved semantically, so a definition like S::f() written
		// outside S still has a struct name here.
		StructSpecifierLike containingStruct = functionDefinition.getContainingStruct();

		if (containingStruct == null) {
			structName = null;
		} else {
			structName = containingStruct.getCPPName();
		}

		CPPFunctionDefinition definition = (CPPFunctionDefinition) psi;

		// This flag, by contrast, is true only when a struct specifier literally encloses the
		// definition. For S::f() written outside the body, structName is set but insideClass is
		// false.
		boolean insideClass = PsiTreeUtil.getParentOfType(definition, CPPStructSpecifier.class) != null;

		return new CPPFunctionDefinitionStubImpl(parentStub, definition.getCPPName(),
				definition.getNamespace(), structName, definition.getReturnTypeText(),
				definition.getParamTypesText(), definition.getSymbolKind(), insideClass);
	}

	public PsiElement createPsi(@NotNull final CPPFunctionDefinitionStub stub) {
		return new CPPFunctionDefinitionImpl(stub, this);
	}

	public void indexStub(@NotNull final CPPFunctionDefinitionStub stub, @NotNull IndexSink sink) {
		if (isInvalidStub(stub)) {
			return;
		}

		CPPName namespace = stub.getNamespace();
		CPPName name = stub.getCPPName();
		String key;

		// For a method f written in the body of struct S in namespace ns, the struct is appended
		// here, so the key becomes the simple name of ns, S, f.
		if (stub.getContainingStructName() != null && stub.isInsideClass()) {
			namespace = namespace.append(stub.getContainingStructName());
		}

		CPPName fullName = namespace.append(name);
		key = fullName.getSimpleName();

		sink.occurrence(CPPStubIndexKeys.functionDefinition, key);

		// definitions outside of their class body are indexed by their tail name as well
		if (stub.getContainingStructName() != null && !stub.isInsideClass()) {
			CPPName tail = fullName.getTail();
			if (tail != null) {
				sink.occurrence(CPPStubIndexKeys.outOfBodyFunctionDefinition, tail.getSimpleName());
			}
		}
	}

	@NotNull
	public Stub deserialize(@NotNull final StubInputStream stream, final Stub parentStub) throws IOException {
		CPPName name = CPPName.deserialize(stream);
		CPPRootName namespace = CPPRootName.deserialize(stream);
		CPPName containingStructName;
		// The boolean flag marks whether an optional struct name follows, mirroring the flag
		// written in serialize.
		boolean hasContainingStruct = stream.readBoolean();
		if (hasContainingStruct) {
			containingStructName = CPPName.deserialize(stream);
		} else {
			containingStructName = null;
		}
		String returnTypeText = stream.readUTF();
		String paramTypesText = stream.readUTF();
		// The symbol kind is stored by enum constant name, so renaming a SymbolKind constant
		// breaks reading of stubs already stored.
		SymbolKind symbolKind = SymbolKind.valueOf(stream.readNameString());
		boolean insideClass = stream.readBoolean();

		return new CPPFunctionDefinitionStubImpl((StubElement) parentStub, name, namespace, containingStructName,
				returnTypeText, paramTypesText, symbolKind, insideClass);
	}

	public void serialize(@NotNull final CPPFunctionDefinitionStub stub, @NotNull final StubOutputStream dataStream)
			throws IOException {
		// The write order here (name, namespace, struct flag and name, return type, parameter
		// types, kind, inside flag) must match deserialize exactly.
		stub.getCPPName().serialize(dataStream);
		stub.getNamespace().serialize(dataStream);

		CPPName containingStructName = stub.getContainingStructName();
		dataStream.writeBoolean(containingStructName != null);

		if (containingStructName != null) {
			containingStructName.serialize(dataStream);
		}

		dataStream.writeUTF(stub.getReturnTypeText());
		dataStream.writeUTF(stub.getParamTypesText());
		dataStream.writeName(stub.getSymbolKind().name());
		dataStream.writeBoolean(stub.isInsideClass());
	}
}
