/*
 * Gives an enum specifier node access to its type, attributes, underlying base, identifiers,
 * template ids and enumerators. Single-valued parts come from the first matching direct child, or
 * null. Repeated parts come back as lists of direct children in source order, which are empty
 * rather than null when nothing matches. The element can be built either from a parsed AST node or
 * from a stub with its element type.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPEnumBase;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.mixin.CPPEnumSpecifierMixin;
import com.huawei.ideacpp.psi.stub.CPPEnumSpecifierElementType;
import com.huawei.ideacpp.psi.stub.CPPEnumSpecifierStub;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPEnumSpecifierImpl extends CPPEnumSpecifierMixin implements CPPEnumSpecifier {
    public CPPEnumSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Builds the element from a stub and its element type instead of a parsed node; both are
     * passed unchanged to the mixin.
     */
    public CPPEnumSpecifierImpl(@NotNull CPPEnumSpecifierStub stub, @NotNull CPPEnumSpecifierElementType type) {
        super(stub, type);
    }

    @Override
    @Nullable
    public CPPType getType2() {
        // Same delegation as in the other specifiers: getType2 simply returns the mixin's getType.
        return getType();
    }

    @Override
    @Nullable
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
    }

    @Override
    @Nullable
    public CPPEnumBase getEnumBase() {
        return PsiTreeUtil.getChildOfType(this, CPPEnumBase.class);
    }

    @Override
    @NotNull
    public List<CPPEnumerator> getEnumeratorList() {
        // Each enumerator that is a direct child, in declaration order; an enum with an empty
        // brace list yields an empty list.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPEnumerator.class);
    }

    @Override
    @NotNull
    public List<CPPIdentifier> getIdentifierList() {
        // Several identifiers may be direct children, so all of them are kept in source order;
        // index 0 is the first one written.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIdentifier.class);
    }

    @Override
    @NotNull
    public List<CPPSimpleTemplateId> getSimpleTemplateIdList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPSimpleTemplateId.class);
    }
}
