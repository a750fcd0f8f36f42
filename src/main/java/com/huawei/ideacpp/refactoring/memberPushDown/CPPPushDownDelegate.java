/*
 * Implements the platform's push-down steps for C++ structs: only a CPPStructSpecifier qualifies
 * as a source, and the targets are its subclasses. pushDownToClass adds a copy of each chosen
 * member to a target, and removeFromSourceClass deletes the originals. Removal must come after
 * copying, because the copy reads each original member's text, access and declaration specifiers.
 */
package com.huawei.ideacpp.refactoring.memberPushDown;

import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.refactoring.memberPushDown.PushDownData;
import com.intellij.refactoring.memberPushDown.PushDownDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Push down for C++ classes: the chosen members are copied into each direct subclass, under the
 * access they had, and then removed from the base class.
 */
public class CPPPushDownDelegate extends PushDownDelegate<CPPMemberInfo, SymbolicElement> {
    @Override
    protected boolean isApplicableForSource(PsiElement sourceClass) {
        return sourceClass instanceof CPPStructSpecifier;
    }

    @Override
    protected List<PsiElement> findInheritors(PushDownData<CPPMemberInfo, SymbolicElement> pushDownData) {
        // Wraps the subclasses reported by CPPHierarchyUtils in a fresh list that the framework
        // can own.
        return new ArrayList<>(CPPHierarchyUtils.getSubclasses((CPPStructSpecifier) pushDownData.getSourceClass()));
    }

    @Override
    protected void pushDownToClass(PsiElement targetClass, PushDownData<CPPMemberInfo, SymbolicElement> pushDownData) {
        CPPStructSpecifier target = (CPPStructSpecifier) targetClass;
        for (CPPMemberInfo info : pushDownData.getMembersToMove()) {
            PsiElement member = info.getMember();
            // Each member with an access specifier gets its own specifier line before it, so a
            // private base member stays private in the target whatever section the target ends
            // with. A member with no specifier gets no such line.
            AccessSpecifier access = CPPPsiUtils.getAccessSpecifier(member);
            if (access != null) {
                target.addMember(CPPElementFactory.produceStructAccessSpecifier(target, access.toString()));
            }
            if (member instanceof CPPStructDeclarator) {
                // One declarator of "int a, b;" moves on its own, with the declaration's specifiers.
                CPPDeclarationSpecifiers specifiers = ((CPPStructDeclarator) member).getDeclarationSpecifiers();
                // Example: for the declarator b of "int a, b;" the text is "int b;". Null
                // specifiers give just "b;".
                String text = (specifiers == null ? "" : specifiers.getText() + " ") + member.getText() + ";";
                member = CPPElementFactory.produceClassLevel(target, text, CPPStructDeclaration.class);
            }
            // Other members are added from the original element; the source copy is removed later
            // by removeFromSourceClass.
            target.addMember(member);
        }
    }

    @Override
    protected void removeFromSourceClass(PushDownData<CPPMemberInfo, SymbolicElement> pushDownData) {
        for (CPPMemberInfo info : pushDownData.getMembersToMove()) {
            PsiElement member = info.getMember();
            // A declarator that is the only one in its declaration takes the whole declaration
            // with it. One of several declarators removes only itself from the list.
            if (member instanceof CPPStructDeclarator
                && ((CPPStructDeclaration) member.getParent()).getStructDeclaratorList().size() == 1) {
                member = member.getParent();
            }
            // Deleting the preceding whitespace keeps an empty line or stray indentation from
            // being left where the member was.
            if (member.getPrevSibling() instanceof PsiWhiteSpace) {
                member.getPrevSibling().delete();
            }
            member.delete();
        }
    }
}
