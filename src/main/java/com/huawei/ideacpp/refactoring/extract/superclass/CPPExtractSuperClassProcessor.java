/*
 * Supports a C++ refactoring that splits a class in two: references whose variables use members
 * that stay behind get the new name, and the remaining references keep the old name. findUsages
 * searches project references to the class, and collectMarkedElements keeps only the type
 * references whose declared variables reach a member not checked for extraction.
 * performRefactoring then rewrites those references, calls
 * CPPExtractSuperClassUtil.extractSuperClass with makeSubclass set, and finally renames the
 * original class. The selected members list is shared by all three steps and by the usage view
 * descriptor.
 */
package com.huawei.ideacpp.refactoring.extract.superclass;

import com.huawei.ideacpp.psi.CPPArrowExpression;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPNewTypeId;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.util.MoveRenameUsageInfo;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.usageView.UsageViewUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CPPExtractSuperClassProcessor extends BaseRefactoringProcessor {
    private static Logger LOG = Logger.getInstance(CPPExtractSuperClassUtil.class);

    private final VirtualFile targetFile;
    private final String superClassName;
    /**
     * The class being split; at the end it is renamed to superClassName and derives from the
     * extracted class.
     */
    private final CPPStructSpecifier subclass;
    /**
     * Members offered for extraction; only entries with isChecked set count as moved when
     * references are classified.
     */
    private final List<CPPMemberInfo> selectedMembers;

    public CPPExtractSuperClassProcessor(
            Project project,
            VirtualFile targetFile,
            String superClassName,
            CPPStructSpecifier subclass,
            Collection<CPPMemberInfo> selectedMembers) {
        super(project);
        this.targetFile = targetFile;
        this.superClassName = superClassName;
        this.subclass = subclass;
        // Copied into a list, so later changes to the caller's collection do not affect the
        // refactoring.
        this.selectedMembers = new ArrayList<>(selectedMembers);
    }

    @NotNull
    @Override
    protected UsageViewDescriptor createUsageViewDescriptor(@NotNull UsageInfo[] usages) {
        // The preview shows the class and every selected member, checked or not.
        return new CPPExtractSuperClassViewDescriptor(subclass, selectedMembers);
    }

    @NotNull
    @Override
    protected UsageInfo[] findUsages() {
        // 找到所有使用到该类的references
        PsiReference[] refs = ReferencesSearch
                .search(subclass, GlobalSearchScope.projectScope(myProject), false)
                .toArray(PsiReference.EMPTY_ARRAY);

        // A set, so a type reference reached through several variables or members is recorded
        // once.
        Set<PsiElement> markedReferences = new HashSet<>();
        collectMarkedElements(refs, markedReferences);

        // Each marked element becomes a usage bound to its own reference, and duplicated usages
        // are dropped before the preview.
        return UsageViewUtil.removeDuplicatedUsages(
                markedReferences
                        .stream()
                        .map(e -> {
                            assert e.getReference() != null;
                            return new MoveRenameUsageInfo(e.getReference(), e);
                        }).toArray(UsageInfo[]::new)
        );
    }

    /**
     * Walks each type reference, finds the variables it declares, and adds the reference to result
     * as soon as one of them accesses a member that is not checked.
     */
    private void collectMarkedElements(PsiReference[] classRefs, Set<PsiElement> result) {
        for (PsiReference ref : classRefs) {
            // 遇到一个new xxx或xxx name;
            PsiElement e = ref.getElement();
            // Only references used as a declaration type ("Foo a;") or in a new-expression ("new
            // Foo") qualify; other references never get marked.
            if (e instanceof CPPNamedType &&
                    (e.getParent() instanceof CPPDeclarationSpecifiers
                            || e.getParent() instanceof CPPNewTypeId)) {

                // 找到该变量的使用者
                CPPSimpleDeclaration declaration = PsiTreeUtil
                        .getParentOfType(e, CPPSimpleDeclaration.class);

                List<PsiElement> inits;
                // For a declaration such as "Foo a, b;" every init declarator is a candidate; a
                // declaration without an init declarator list yields no candidates.
                if (declaration != null) {
                    inits = declaration.getInitDeclaratorList() == null ? null
                            : new ArrayList<>(declaration.getInitDeclaratorList().getInitDeclaratorList());
                } else {
                    // Outside a simple declaration, the enclosing parameter declaration is the
                    // single candidate; with neither, the reference is skipped.
                    CPPParameterDeclaration parameterDeclaration =
                            PsiTreeUtil.getParentOfType(e, CPPParameterDeclaration.class);
                    inits = parameterDeclaration == null ? null
                            : Collections.singletonList(parameterDeclaration);
                }

                if (inits != null) {
                    initLoop:
                    for (PsiElement init : inits) {
                        for (PsiReference variableRef : ReferencesSearch.search(init).findAll()) {
                            PsiElement variableUsage = variableRef.getElement();
                            // Only member accesses such as "a->f()" or "a.x" are considered; plain
                            // uses of the variable do not mark the reference.
                            if (!(variableUsage instanceof CPPIdExpression
                                    && (variableUsage.getParent() instanceof CPPArrowExpression
                                    || variableUsage.getParent() instanceof CPPMemberExpression))) {
                                continue;
                            }

                            PsiReference memberReference = variableUsage.getParent().getReference();
                            // 找到实际调用的函数定义
                            PsiElement usedMember = memberReference == null ? null : memberReference.resolve();
                            // A member access that does not resolve is ignored rather than treated
                            // as a use of a remaining member.
                            if (usedMember != null) {
                                boolean memberIsChecked = false;
                                for (CPPMemberInfo info : this.selectedMembers) {
                                    // Matching uses PSI equivalence, so a member that is selected
                                    // but unchecked still counts as staying behind.
                                    if (info.isChecked() &&
                                            PsiEquivalenceUtil.areElementsEquivalent(info.getMember(), usedMember)) {
                                        memberIsChecked = true;
                                        break;
                                    }
                                }

                                // For example, with f checked and g unchecked, "a->f()" leaves the
                                // reference unmarked, while "a->g()" marks it and stops the scan
                                // for that reference.
                                if (!memberIsChecked) {
                                    result.add(e);
                                    // 遇到一个就够了
                                    break initLoop;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void performRefactoring(@NotNull UsageInfo[] usages) {
        try {
            // Only the usages kept in the preview, which are all marked references, get the new
            // name; unmarked references are not among them and keep the old name, which the
            // extracted base takes over. Rewritten here, before extraction and renaming below
            // change the tree.
            for (UsageInfo usage : usages) {
                PsiElement element = usage.getElement();
                if (element != null) {
                    element.replace(
                            CPPElementFactory.createNamedType(element, superClassName)
                    );
                }
            }

            // 变成了父类
            CPPExtractSuperClassUtil.extractSuperClass(
                    myProject,
                    targetFile, superClassName, subclass,
                    this.selectedMembers.toArray(new CPPMemberInfo[0]),
                    true
            );

            // The rename comes last, after extraction has read the original name for the new
            // class.
            subclass.setName(superClassName);
        } catch (IncorrectOperationException e) {
            // A failed PSI operation is logged, and changes made before it remain.
            LOG.error(e);
        }
    }

    @NotNull
    @Override
    protected String getCommandName() {
        // This command name is the one the refactoring framework reports for this action.
        return "Extract Subclass";
    }
}
