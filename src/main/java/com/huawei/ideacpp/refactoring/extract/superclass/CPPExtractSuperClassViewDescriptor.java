/*
 * Supplies the refactoring preview with the class being split followed by the selected members in
 * the collection's iteration order.
 */
package com.huawei.ideacpp.refactoring.extract.superclass;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.ui.UsageViewDescriptorAdapter;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class CPPExtractSuperClassViewDescriptor extends UsageViewDescriptorAdapter {
    private PsiElement[] elements;

    public CPPExtractSuperClassViewDescriptor(CPPStructSpecifier subclass, Collection<CPPMemberInfo> selectedMembers) {
        // One slot for the class plus one per member, so an empty selection shows only the class.
        elements = new PsiElement[selectedMembers.size() + 1];
        elements[0] = subclass;
        CPPMemberInfo[] members = selectedMembers.toArray(new CPPMemberInfo[0]);
        for (int i = 0; i < selectedMembers.size(); i++) {
            elements[i + 1] = members[i].getMember();
        }
    }

    @NotNull
    @Override
    public PsiElement[] getElements() {
        return elements;
    }

    @Override
    public String getProcessedElementsHeader() {
        return "Extract superclass with members to directory";
    }
}
