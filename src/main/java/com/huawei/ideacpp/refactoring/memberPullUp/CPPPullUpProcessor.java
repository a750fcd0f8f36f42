package com.huawei.ideacpp.refactoring.memberPullUp;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.references.CPPFunctionDefinitionReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CPP pull-up Multi-language related single logic entry class
 * Only CPP is supported
 *
 */
public class CPPPullUpProcessor extends BaseRefactoringProcessor {
    private final CPPStructSpecifier subclass; // Source class of the member

    private final String targetClassName; // The name of the base class specified by the user
    private final CPPSimpleDeclaration superclassDeclaration; // Declaration of the base class specified by the user
    private final CPPMemberInfo[] members; // Members of the derived class offered for pulling up
    private final VirtualFile targetFile; // Base class file specified by the user
    private final Map<Language, CPPPullUpHelper> helpersByLanguage = new HashMap<>();

    // Collects function definitions moved out of the class body
    private final List<PsiElement> superClassIncludes;

    /**
     * Picks the qualifier used when rewriting references: the subclass name when true, the target
     * class name otherwise.
     */
    private final boolean subclassing;

    /**
     * Instantiates a new Pull-up CPP processor
     *
     * @param targetClassName       the  superClass name
     * @param superclassDeclaration the Super Class
     * @param subclass              the original Class
     * @param members               the selected members
     * @param targetFile            the destination file
     * @param superClassIncludes    collects function definitions moved out of the class body
     */
    public CPPPullUpProcessor(String targetClassName, CPPSimpleDeclaration superclassDeclaration, CPPStructSpecifier subclass, CPPMemberInfo[] members, VirtualFile targetFile, List<PsiElement> superClassIncludes, boolean isSubclassing) {
        super(subclass.getProject());
        this.targetClassName = targetClassName;
        this.superclassDeclaration = superclassDeclaration;
        this.subclass = subclass;
        this.members = members;
        this.targetFile = targetFile;
        this.superClassIncludes = superClassIncludes;
        subclassing = isSubclassing;
    }

    @NotNull
    @Override
    protected UsageViewDescriptor createUsageViewDescriptor(@NotNull UsageInfo[] infos) {
        return new PullUpUsageViewDescriptor();
    }

    @NotNull
    @Override
    protected UsageInfo[] findUsages() {
        List<UsageInfo> usages = new ArrayList<>();

        // Only static members contribute usages. The usages only feed the preview, because
        // performRefactoring ignores them and the helpers search references again.
        for (CPPMemberInfo m : members) {
            SymbolicElement symbol = m.getMember();

            // Only search for static members
            if ((symbol instanceof CPPStructDeclarator &&
                    ((CPPStructDeclarator) symbol).getDeclarationSpecifiers() != null &&
                    ((CPPStructDeclarator) symbol).getDeclarationSpecifiers().isStatic()) ||
                    (symbol instanceof CPPFunctionDefinition &&
                            ((CPPFunctionDefinition) symbol).getDeclarationSpecifiers() != null &&
                            ((CPPFunctionDefinition) symbol).getDeclarationSpecifiers().isStatic())) {
                Collection<PsiReference> referencesList = ReferencesSearch.search(symbol).findAll();

                for (PsiReference ref : referencesList) {
                    usages.add(new UsageInfo(ref));
                }
            }
        }

        return usages.isEmpty() ? UsageInfo.EMPTY_ARRAY : usages.toArray(UsageInfo.EMPTY_ARRAY);
    }

    @Override
    protected void performRefactoring(@NotNull UsageInfo[] usages) {
        // The usages array is not read; all work is done from the members array.
        pullUpMembers();
    }

    @NotNull
    @Override
    protected String getCommandName() {
        return "Pulling members up from " + subclass.getCPPName().getSimpleName();
    }

    /**
     * Move and rename the members specified by the user
     *
     * @throws IncorrectOperationException the incorrect operation exception
     */
    public final void pullUpMembers() throws IncorrectOperationException {
        // Members are processed in array order. The helper's access-label tracking spans these
        // calls, so the order decides where labels appear.
        for (CPPMemberInfo member : members) {
            if (member.isChecked()) {
                // One helper per language, so label tracking is shared among all members of that
                // language.
                CPPPullUpHelper helper = getHelper(member.getMember().getLanguage());
                helper.pullMemberUp(member, this.targetFile, superClassIncludes);
            } else {
                // When subclassing, methods left unselected get their out-of-class definitions requalified with the target class name
                if (subclassing && member.getMember() instanceof CPPStructDeclarator && ((CPPStructDeclarator) member.getMember()).isMethod()) {
                    List<PsiReference> referencesList = ReferencesSearch.search(member.getMember()).findAll().stream().filter(r -> r instanceof CPPFunctionDefinitionReference).collect(Collectors.toList());
                    for (PsiReference ref : referencesList) {
                        // Find qualifier of old function and change name
                        CPPName oldName = CPPName.fromPsiElements(ref.getElement().getChildren());
                        CPPName fullName = CPPName.fromStrings(new String[]{this.targetClassName, oldName.getHead().getSimpleName()});

                        ref.getElement().replace(CPPElementFactory.createIdExpression(ref.getElement(), fullName.getFullName()));
                    }
                }
            }
        }

        // After writing, reformat and post-process the statement to make it display as expected
        PsiDocumentManager manager = PsiDocumentManager.getInstance(myProject);
        // Postponed PSI operations must be flushed and the document committed before reformatting.
        // Otherwise the document and the PSI disagree.
        Document doc = manager.getDocument(this.superclassDeclaration.getContainingFile());
        if (doc != null) {
            manager.doPostponedOperationsAndUnblockDocument(doc);
            manager.commitDocument(doc);

            CodeStyleManager csm = CodeStyleManager.getInstance(this.myProject);
            // Only the superclass declaration is reformatted; other edited files keep their
            // layout.
            this.superclassDeclaration.replace(csm.reformat((PsiElement) this.superclassDeclaration));
        }
    }

    @NotNull
    private CPPPullUpHelper getHelper(Language language) {
        CPPPullUpHelper helper = this.helpersByLanguage.get(language);
        if (helper == null) {
            String className = targetClassName;
            // When subclassing, references are qualified with the subclass name rather than the
            // target name.
            String qualifierName = subclassing ? subclass.getName() : targetClassName;

            helper = new CPPPullUpHelper(className, qualifierName, this.superclassDeclaration, this.subclass);
            this.helpersByLanguage.put(language, helper);
        }
        return helper;
    }


    private class PullUpUsageViewDescriptor implements UsageViewDescriptor {
        private CPPPullUpProcessor processor;

        private PullUpUsageViewDescriptor() {
            this.processor = CPPPullUpProcessor.this;
        }

        @NotNull
        public PsiElement[] getElements() {
            // Every member offered is listed, whether checked or not.
            return ContainerUtil.map(processor.members, MemberInfoBase::getMember, PsiElement.EMPTY_ARRAY);
        }

        public String getProcessedElementsHeader() {
            return "Pull up members from class " + processor.subclass.getCPPName();
        }

        @NotNull
        public String getCodeReferencesText(int usagesCount, int filesCount) {
            return String.format(Locale.ENGLISH, "Class to pull up members to \"%s\"", processor.targetClassName);
        }

        @Nullable
        public String getCommentReferencesText(int usagesCount, int filesCount) {
            return null;
        }
    }
}
