/*
 * Wraps a template id, a name followed by template arguments, and makes the name part a navigable,
 * renamable reference. getCPPName builds a name from the whole node. getReference splits the
 * arguments off that name to resolve the template, and limits the reference's range to the
 * template name child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.CPPTemplateArgumentList;
import com.huawei.ideacpp.psi.CPPTemplateName;
import com.huawei.ideacpp.psi.references.CPPNameReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPSimpleTemplateIdImpl extends ASTWrapperPsiElement implements CPPSimpleTemplateId {
    public CPPSimpleTemplateIdImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPTemplateName getTemplateName() {
        return PsiTreeUtil.getChildOfType(this, CPPTemplateName.class);
    }

    @Override
    @Nullable
    public CPPTemplateArgumentList getTemplateArgumentList() {
        return PsiTreeUtil.getChildOfType(this, CPPTemplateArgumentList.class);
    }

    /**
     * Passes a one-element array holding this node, so the name is built from the whole id,
     * arguments included, which is why getReference has to split them off.
     */
    @Override
    @Nullable
    public CPPName getCPPName() {
        return CPPName.fromPsiElements(new PsiElement[]{this});
    }

    /**
     * The template named, looked up by the name without its arguments. The reference's text is the
     * template's name, and renaming it keeps the arguments.
     */
    @Override
    @Nullable
    public PsiReference getReference() {
        CPPName name = getCPPName();
        CPPTemplateName templateName = getTemplateName();
        // Without either part there is nothing to resolve or rename, so the element reports no
        // reference.
        if (name == null || templateName == null) {
            return null;
        }
        return new CPPNameReference<CPPSimpleTemplateId>(name.splitTemplateArguments().name, this) {
            @Override
            public TextRange getRangeInElement() {
                // Relies on the template name starting at offset 0 of this element; for
                // vector<int> the template name has length 6, giving range 0 to 6, which covers
                // vector and leaves <int> outside.
                return new TextRange(0, templateName.getTextLength());
            }

            @Override
            public PsiElement handleElementRename(@NotNull String newElementName) {
                // Builds a throwaway top-level declaration such as list<int> _; from the new name,
                // takes its CPPTemplateName and swaps it in for the old one, so only the name node
                // changes.
                templateName.replace(CPPElementFactory.produceTopLevel(templateName, newElementName + "<int> _;",
                    CPPTemplateName.class));
                // Returns the template id itself, which stays in the tree because only its child
                // was replaced.
                return myElement;
            }
        };
    }
}
