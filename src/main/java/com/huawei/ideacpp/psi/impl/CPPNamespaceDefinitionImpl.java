/*
 * Implements a namespace definition that can be built from a parsed syntax-tree node or from a
 * stub, with shared behaviour in CPPNamespaceDefinitionMixin. Its body is exposed one kind of
 * declaration at a time. Each list getter scans the direct children and returns those of a single
 * type in source order, or an empty list when there are none. The name and attribute getters
 * return the first matching child or null. Since each getter filters by one type, the order
 * between different kinds is lost, so a caller that needs every declaration in source order must
 * walk the children itself.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAliasDeclaration;
import com.huawei.ideacpp.psi.CPPAsmDefinition;
import com.huawei.ideacpp.psi.CPPAttributeDeclaration;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBogusDeclaration;
import com.huawei.ideacpp.psi.CPPEmptyDeclaration;
import com.huawei.ideacpp.psi.CPPExplicitInstantiation;
import com.huawei.ideacpp.psi.CPPExplicitSpecialization;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPLinkageSpecification;
import com.huawei.ideacpp.psi.CPPMacroishDeclaration;
import com.huawei.ideacpp.psi.CPPNamespaceAliasDefinition;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.CPPOpaqueEnumDeclaration;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStaticAssertDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPUsingDeclaration;
import com.huawei.ideacpp.psi.CPPUsingDirective;
import com.huawei.ideacpp.psi.mixin.CPPNamespaceDefinitionMixin;
import com.huawei.ideacpp.psi.stub.CPPNamespaceDefinitionElementType;
import com.huawei.ideacpp.psi.stub.CPPNamespaceDefinitionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNamespaceDefinitionImpl extends CPPNamespaceDefinitionMixin implements CPPNamespaceDefinition {
    /**
     * Builds the element from a parsed syntax-tree node.
     */
    public CPPNamespaceDefinitionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Builds the element from a stub and its element type instead of an AST node; both are passed
     * unchanged to the mixin.
     */
    public CPPNamespaceDefinitionImpl(@NotNull CPPNamespaceDefinitionStub stub, @NotNull CPPNamespaceDefinitionElementType type) {
        super(stub, type);
    }

    /**
     * Like every list getter here, it only sees direct children, and it returns an empty list
     * rather than null when none match.
     */
    @Override
    @NotNull
    public List<CPPAliasDeclaration> getAliasDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAliasDeclaration.class);
    }

    @Override
    @NotNull
    public List<CPPAsmDefinition> getAsmDefinitionList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAsmDefinition.class);
    }

    @Override
    @NotNull
    public List<CPPAttributeDeclaration> getAttributeDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAttributeDeclaration.class);
    }

    /**
     * The attribute sequence is a single optional child, unlike the declaration getters, which
     * return lists. It is null when absent.
     */
    @Override
    @Nullable
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
    }

    @Override
    @NotNull
    public List<CPPBogusDeclaration> getBogusDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPBogusDeclaration.class);
    }

    @Override
    @NotNull
    public List<CPPEmptyDeclaration> getEmptyDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPEmptyDeclaration.class);
    }

    @Override
    @NotNull
    public List<CPPExplicitInstantiation> getExplicitInstantiationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExplicitInstantiation.class);
    }

    @Override
    @NotNull
    public List<CPPExplicitSpecialization> getExplicitSpecializationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExplicitSpecialization.class);
    }

    /**
     * Function definitions inside nested namespaces are not included; they are reached through the
     * nested elements from getNamespaceDefinitionList.
     */
    @Override
    @NotNull
    public List<CPPFunctionDefinition> getFunctionDefinitionList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPFunctionDefinition.class);
    }

    /**
     * Returns the first direct CPPIdentifier child, or null when no identifier child exists.
     */
    @Override
    @Nullable
    public CPPIdentifier getIdentifier() {
        return PsiTreeUtil.getChildOfType(this, CPPIdentifier.class);
    }

    @Override
    @NotNull
    public List<CPPLinkageSpecification> getLinkageSpecificationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPLinkageSpecification.class);
    }

    @Override
    @NotNull
    public List<CPPMacroishDeclaration> getMacroishDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPMacroishDeclaration.class);
    }

    @Override
    @NotNull
    public List<CPPNamespaceAliasDefinition> getNamespaceAliasDefinitionList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPNamespaceAliasDefinition.class);
    }

    /**
     * Lists only namespaces nested directly in this one. Declarations inside them come from each
     * returned element's own getters, not from this element.
     */
    @Override
    @NotNull
    public List<CPPNamespaceDefinition> getNamespaceDefinitionList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPNamespaceDefinition.class);
    }

    @Override
    @NotNull
    public List<CPPOpaqueEnumDeclaration> getOpaqueEnumDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPOpaqueEnumDeclaration.class);
    }

    /**
     * Scans the children again on each call, so callers that use the result repeatedly should keep
     * the list instead of calling this again.
     */
    @Override
    @NotNull
    public List<CPPSimpleDeclaration> getSimpleDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPSimpleDeclaration.class);
    }

    @Override
    @NotNull
    public List<CPPStaticAssertDeclaration> getStaticAssertDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPStaticAssertDeclaration.class);
    }

    @Override
    @NotNull
    public List<CPPTemplateDeclaration> getTemplateDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTemplateDeclaration.class);
    }

    @Override
    @NotNull
    public List<CPPUsingDeclaration> getUsingDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPUsingDeclaration.class);
    }

    @Override
    @NotNull
    public List<CPPUsingDirective> getUsingDirectiveList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPUsingDirective.class);
    }
}
