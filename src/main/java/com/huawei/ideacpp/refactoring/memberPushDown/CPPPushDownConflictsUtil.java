/*
 * Collects conflicts for pushing class members down into the MultiMap the caller passes in. The
 * static-member check looks at each checked member declared static and records one conflict on the
 * first reference to it that is not directly inside a function declarator. It then runs the
 * pull-up conflict computation with a null target and merges that result. The superclass check
 * runs the same computation against the given target class. Both methods cast their class
 * arguments to StructSpecifierLike and CPPStructSpecifier, so callers must pass those types.
 */
package com.huawei.ideacpp.refactoring.memberPushDown;

import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPPullUpConflictsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.containers.MultiMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CPPPushDownConflictsUtil {
    public static void collectStaticMemberConflicts(PsiElement sourceClass, List<CPPMemberInfo> membersToMove,
                                                    MultiMap<PsiElement, String> conflicts) {
        Iterator memberIterator = membersToMove.iterator();

        // The inner loop moves on to the next checked static member. When the iterator runs out,
        // the shared conflict computation runs and the method returns; that is the only exit.
        while(true) {
            CPPMemberInfo info;
            SymbolicElement member;
            // find the next checked static member
            while(true) {
                if (!memberIterator.hasNext()) {
                    // The full member list is passed, including unchecked members. The null target
                    // means no subclass is checked here.
                    MultiMap<PsiElement, String> res = CPPPullUpConflictsUtil.computeConflicts((StructSpecifierLike)sourceClass, (CPPStructSpecifier)null, membersToMove, true);
                    conflicts.putAllValues(res);
                    return;
                }

                info = (CPPMemberInfo)memberIterator.next();
                if (info.isChecked()) {
                    member = info.getMember();
                    boolean isStatic;
                    // A member counts as static only in two cases: it is a field declarator whose
                    // enclosing declaration has a static specifier, or it is a function definition
                    // with a static specifier. Any other kind of member is never treated as
                    // static.
                    if (member instanceof CPPStructDeclarator && member.getParent() instanceof CPPStructDeclaration) {
                        isStatic = ((CPPStructDeclaration)member.getParent()).getDeclarationSpecifiers() != null && ((CPPStructDeclaration)member.getParent()).getDeclarationSpecifiers().isStatic();
                    } else {
                        isStatic = member instanceof CPPFunctionDefinition && ((CPPFunctionDefinition)member).getDeclarationSpecifiers() != null && ((CPPFunctionDefinition)member).getDeclarationSpecifiers().isStatic();
                    }
                    if (isStatic) {
                        break;
                    }
                }
            }

            // a static member cannot be pushed down while it is used outside its own declarator
            Iterator referenceIterator = ReferencesSearch.search(member).findAll().iterator();

            while(referenceIterator.hasNext()) {
                PsiReference ref = (PsiReference)referenceIterator.next();
                // References whose element's parent is a CPPDirectFunctionDeclarator are ignored.
                // Any other reference makes the member conflicting.
                if (!(ref.getElement().getParent() instanceof CPPDirectFunctionDeclarator)) {
                    // The break limits each static member to one conflict, keyed on the first
                    // qualifying reference element that the search returns.
                    conflicts.put(ref.getElement(), Collections.singletonList("Cannot push down a static member when a usage is present"));
                    break;
                }
            }
        }
    }


    public static void collectSuperclassConflicts(PsiElement targetClass, PsiElement sourceClass, List<CPPMemberInfo> membersToMove, MultiMap<PsiElement, String> conflicts) {
        // If either argument is not of its cast type, a ClassCastException is thrown before any
        // conflict is added.
        MultiMap<PsiElement, String> res = CPPPullUpConflictsUtil.computeConflicts((StructSpecifierLike)sourceClass, (CPPStructSpecifier)targetClass, membersToMove, true);
        conflicts.putAllValues(res);
    }

}
