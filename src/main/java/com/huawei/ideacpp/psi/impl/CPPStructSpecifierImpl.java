/*
 * PSI node for a struct specifier, created from the AST or from a stub, whose getters look up
 * attributes, names, template ids, base clause and body among its direct children. getStructType
 * wraps the node itself so type queries can work from it.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPStructSpecifierMixin;
import com.huawei.ideacpp.psi.stub.CPPStructSpecifierElementType;
import com.huawei.ideacpp.psi.stub.CPPStructSpecifierStub;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPStructSpecifierImpl extends CPPStructSpecifierMixin implements CPPStructSpecifier {
    public CPPStructSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub-backed constructor; as with the AST one, the getters still read children through the
     * PSI tree, which for a stub-backed instance needs the AST.
     */
    public CPPStructSpecifierImpl(@NotNull CPPStructSpecifierStub stub, @NotNull CPPStructSpecifierElementType type) {
        super(stub, type);
    }

    @Override
    @NotNull
    public StructType getStructType() {
        // A new StructType is allocated around this node on every call; nothing is cached here.
        return new StructType(this);
    }

    @Override
    @Nullable
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
    }

    @Override
    @Nullable
    public CPPBaseClause getBaseClause() {
        return PsiTreeUtil.getChildOfType(this, CPPBaseClause.class);
    }

    @Override
    @NotNull
    public List<CPPIdentifier> getIdentifierList() {
        // All direct CPPIdentifier children in source order; empty rather than null when there are
        // none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIdentifier.class);
    }

    @Override
    @NotNull
    public List<CPPSimpleTemplateId> getSimpleTemplateIdList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPSimpleTemplateId.class);
    }

    @Override
    @Nullable
    public CPPStructBody getStructBody() {
        return PsiTreeUtil.getChildOfType(this, CPPStructBody.class);
    }
}
