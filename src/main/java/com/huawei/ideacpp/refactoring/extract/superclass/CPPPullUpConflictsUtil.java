/*
 * Builds conflict messages for moving C++ class members between a subclass and a superclass, keyed
 * by the PSI element at fault. computeConflicts first flags checked members whose display names
 * already exist in the superclass, if one is given. It then walks the member infos, collecting the
 * names that will be available after the move, the data members that stay, and the name uses found
 * in moved or remaining bodies. reportConflicts narrows those uses to references that resolve to
 * struct members. It reports used names that will not be available and, when isPush is set, names
 * still needed by virtual definitions left in the parent.
 */
package com.huawei.ideacpp.refactoring.extract.superclass;

import com.huawei.ideacpp.psi.CPPAmbiguousIdentifier;
import com.huawei.ideacpp.psi.CPPArrowExpression;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPThisExpression;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.references.CPPFunctionDefinitionReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPullUpConflictsUtil {
    /**
     * Returns a multimap from element to messages, which is empty when nothing conflicts.
     */
    public static MultiMap<PsiElement, String> computeConflicts(StructSpecifierLike subclass,
            @Nullable CPPStructSpecifier superclass,
            Collection<CPPMemberInfo> memberInfos,
            boolean isPush) {
        MultiMap<PsiElement, String> conflicts = new MultiMap();
        // With no superclass, the duplicate-name check is skipped.
        if (superclass != null) {
            checkSuperclassConflicts(superclass, memberInfos, conflicts);
        }
        // Names that code using the moved members can still reach.
        Set<String> namesAvailable = new HashSet<>();
        // Names of unchecked data members that stay, filled only when isPush is set.
        Set<String> namesThatStay = new HashSet<>();
        // Filled by reportConflicts: one use per referenced name.
        Map<String, CPPPsiElement> usedFieldsMap = new HashMap<>();
        // Uses inside virtual, non-pure bodies that also stay in the parent when isPush is set.
        Collection<CPPPsiElement> namesStillUsedInParent = new HashSet<>();
        // Uses inside bodies that move.
        Collection<CPPPsiElement> usedFieldsList = new LinkedList<>();
        for (CPPMemberInfo memberInfo : memberInfos) {
            SymbolicElement member = memberInfo.getMember();
            // The else branch is taken only when isPush is set and the member is an unchecked data
            // member; for example, an unchecked "int count;" during a push.
            if (!isPush || memberInfo.isChecked() || !(member instanceof CPPStructDeclarator)
                    || ((CPPStructDeclarator) member).isFunction()) {
                // A checked pure member is skipped unless isPush is set, so its uses are not
                // collected when pulling.
                if (memberInfo.isChecked() && (!memberInfo.isPure() || isPush)) {
                    if (member instanceof CPPFunctionDefinition) {
                        // Collects id expressions, ambiguous identifiers, and arrow expressions
                        // whose left side is "this"; && binds tighter than ||, so the "this" check
                        // applies only to arrow expressions.
                        List<CPPPsiElement> usedNamesInFunction = CPPPsiUtils.collectElementsInScope(member,
                                psi -> psi instanceof CPPIdExpression
                                        || psi instanceof CPPAmbiguousIdentifier
                                        || psi instanceof CPPArrowExpression
                                        && ((CPPArrowExpression) psi).getExpression() instanceof CPPThisExpression);
                        // A virtual, non-pure body also stays in the parent, so its uses are
                        // checked against the fields that stay, and its name is not added as
                        // available.
                        if (isPush && memberInfo.isVirtual() && !memberInfo.isPure()) {
                            namesStillUsedInParent.addAll(usedNamesInFunction);
                        } else {
                            usedFieldsList.addAll(usedNamesInFunction);
                            CPPName methodName = ((CPPFunctionDefinition) member).getCPPName();
                            if (methodName != null) {
                                namesAvailable.add(methodName.toString());
                            }
                        }
                    } else if (member instanceof CPPStructDeclarator) {
                        // Declarators go through collectFunctionUsages, which also finds
                        // out-of-line definitions of member functions.
                        collectFunctionUsages(isPush,
                                namesAvailable,
                                namesStillUsedInParent,
                                usedFieldsList,
                                memberInfo,
                                member);
                    }
                }
            } else {
                AccessSpecifier accessSpecifier = subclass.getAccessSpecifierOf(PsiTreeUtil.getParentOfType(member,
                        CPPStructDeclaration.class));
                // A non-private field that stays is counted as available by name; a private one
                // only counts as staying.
                if (accessSpecifier != AccessSpecifier.PRIVATE) {
                    namesAvailable.add(((CPPStructDeclarator) member).getName());
                }
                namesThatStay.add(((CPPStructDeclarator) member).getName());
            }
        }
        reportConflicts(subclass,
                isPush,
                conflicts,
                namesAvailable,
                namesThatStay,
                usedFieldsMap,
                namesStillUsedInParent,
                usedFieldsList);
        return conflicts;
    }

    private static void reportConflicts(StructSpecifierLike subclass,
            boolean isPush,
            MultiMap<PsiElement, String> conflicts,
            Set<String> namesAvailable,
            Set<String> namesThatStay,
            Map<String, CPPPsiElement> usedFieldsMap,
            Collection<CPPPsiElement> namesStillUsedInParent,
            Collection<CPPPsiElement> usedFieldsList) {
        // Uses in moving code are kept if they resolve to any struct declarator or to a method of
        // this subclass; parent uses are kept only if they resolve to data members.
        usedFieldsList = filterFieldsOnly(subclass, usedFieldsList, false);
        namesStillUsedInParent = filterFieldsOnly(subclass, namesStillUsedInParent, true);
        for (CPPPsiElement usedVariable : usedFieldsList) {
            CPPName referencedName = getReferencedName(usedVariable);
            if (referencedName != null) {
                // If a name is used more than once, the later use replaces the earlier one, so a
                // missing name is reported once.
                usedFieldsMap.put(referencedName.toString(), usedVariable);
            }
        }
        if (isPush) {
            for (CPPPsiElement nameLeftInParent : namesStillUsedInParent) {
                CPPName referencedName = getReferencedName(nameLeftInParent);
                // For example, if a virtual body in the parent reads "count" and "count" is
                // checked to move, "count" is not among the names that stay, so a conflict is
                // reported.
                if (referencedName != null && !namesThatStay.contains(referencedName.toString())) {
                    conflicts.put(nameLeftInParent,
                            Collections.singleton("Member " + referencedName.toString()
                                    + " is still used in virtual definition in parent, so cannot be lowered"));
                }
            }
        }
        for (String fieldName : usedFieldsMap.keySet()) {
            // For example, if a moved method uses "size" but "size" is neither checked nor a
            // non-private field that stays, the message "Member size is used, but not included" is
            // reported.
            if (!namesAvailable.contains(fieldName)) {
                conflicts.put(usedFieldsMap.get(fieldName),
                        Collections.singleton("Member " + fieldName + " is used, but not included"));
            }
        }
    }

    /**
     * Adds the declarator's name as available, and for a function declarator scans the bodies of
     * its out-of-line definitions.
     */
    private static void collectFunctionUsages(boolean isPush,
            Set<String> namesAvailable,
            Collection<CPPPsiElement> namesStillUsedInParent,
            Collection<CPPPsiElement> usedFieldsList,
            CPPMemberInfo memberInfo,
            PsiElement member) {
        CPPName memberName = ((CPPStructDeclarator) member).getCPPName();
        if (memberName != null) {
            namesAvailable.add(memberName.toString());
        }
        if (((CPPStructDeclarator) member).isFunction()) {
            Collection<PsiReference> references = ReferencesSearch.search(member).findAll();
            for (PsiReference reference : references) {
                // Out-of-line definitions are found as references of type
                // CPPFunctionDefinitionReference to the declaration.
                if (reference instanceof CPPFunctionDefinitionReference) {
                    CPPFunctionDefinition definition = PsiTreeUtil.getParentOfType(reference.getElement(),
                            CPPFunctionDefinition.class);

                    // References that are not inside a function definition are skipped.
                    if (definition == null) {
                        continue;
                    }
                    // Unlike computeConflicts, this does not collect "this->" arrow expressions.
                    List<CPPPsiElement> varsUsedInAFunction = CPPPsiUtils.collectElementsInScope(definition,
                            psi -> psi instanceof CPPIdExpression || psi instanceof CPPAmbiguousIdentifier);
                    if (isPush && memberInfo.isVirtual() && !memberInfo.isPure()) {
                        namesStillUsedInParent.addAll(varsUsedInAFunction);
                    } else {
                        usedFieldsList.addAll(varsUsedInAFunction);
                        namesAvailable.add(definition.getCPPName().toString());
                        // Stops after the first definition that moves; in the virtual push case,
                        // the loop goes on through every definition.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Flags each superclass member whose display name matches a checked member's display name.
     */
    private static void checkSuperclassConflicts(@NotNull final CPPStructSpecifier superclass,
            final Collection<CPPMemberInfo> memberInfos,
            final MultiMap<PsiElement, String> conflicts) {
        final CPPStructBody struct = superclass.getStructBody();
        // The superclass must have a body; this is checked only by an assert.
        assert struct != null;
        final List<CPPMemberInfo> superClassMemInfos = CPPExtractSuperClassUtil.getAllMemberInfo(struct);
        Set<String> namesToPull = memberInfos.stream()
                .filter(MemberInfoBase::isChecked)
                .map(MemberInfoBase::getDisplayName)
                .collect(Collectors.toSet());

        for (CPPMemberInfo memberInfo : superClassMemInfos) {
            if (namesToPull.contains(memberInfo.getDisplayName())) {
                // The conflict is keyed to the member already in the superclass.
                conflicts.put(memberInfo.getMember(),
                        Collections.singleton("Member "
                                + memberInfo.getDisplayName()
                                + " is already present in "
                                + superclass.getName()));
            }
        }
    }

    @org.jetbrains.annotations.NotNull
    private static Collection<CPPPsiElement> filterFieldsOnly(StructSpecifierLike subclass,
            Collection<CPPPsiElement> usedNames,
            boolean stripOffMethods) {
        // Uses with no reference, or whose reference does not resolve, are dropped.
        final Collection<CPPPsiElement> filtered = usedNames.stream().filter(var -> {
            final PsiReference ref = var.getReference();
            if (ref == null) {
                return false;
            }
            final PsiElement element = ref.resolve();
            if (element == null) {
                return false;
            }
            if (stripOffMethods) {
                // Fields only: a struct declarator that is not a function.
                return element instanceof CPPStructDeclarator && !((CPPStructDeclarator) element).isFunction();
            } else {
                // Any struct declarator passes; a function definition passes only if it is a
                // method whose containing struct is PSI-equivalent to the subclass.
                return element instanceof CPPStructDeclarator || element instanceof CPPFunctionDefinition
                        && ((CPPFunctionDefinition) element).isMethod()
                        && ((CPPFunctionDefinition) element).getContainingStruct() != null
                        && PsiEquivalenceUtil.areElementsEquivalent(
                        ((CPPFunctionDefinition) element).getContainingStruct(), subclass);
            }
        }).collect(Collectors.toList());
        return filtered;
    }

    /**
     * For an arrow expression, returns the member name after "->"; for any other type, returns
     * null.
     */
    private static CPPName getReferencedName(CPPPsiElement usedVariable) {
        if (usedVariable instanceof CPPIdExpression) {
            return ((CPPIdExpression) usedVariable).getCPPName();
        }
        if (usedVariable instanceof CPPAmbiguousIdentifier) {
            return ((CPPAmbiguousIdentifier) usedVariable).getCPPName();
        }
        if (usedVariable instanceof CPPArrowExpression) {
            return ((CPPArrowExpression) usedVariable).getMemberId().getCPPName();
        }
        return null;
    }
}
