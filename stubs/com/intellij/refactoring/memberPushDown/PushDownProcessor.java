// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.memberPushDown;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.intellij.refactoring.util.DocCommentPolicy;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Pushes chosen members of a class down to its subclasses. Finding the subclasses and moving the
 * members is the work of a language's push-down support, which the stand-in has none of: it
 * finds no usages and changes nothing.
 */
public class PushDownProcessor<M extends MemberInfoBase<T>, T extends PsiElement, K extends PsiElement> extends BaseRefactoringProcessor {
    private final K sourceClass;

    private final List<M> memberInfos;

    private final DocCommentPolicy commentPolicy;

    public PushDownProcessor(K sourceClass, List<M> memberInfos, DocCommentPolicy commentPolicy) {
        super(sourceClass.getProject());
        this.sourceClass = sourceClass;
        this.memberInfos = new ArrayList<>(memberInfos);
        this.commentPolicy = commentPolicy;
    }

    public K getSourceClass() {
        return sourceClass;
    }

    public List<M> getMemberInfos() {
        return memberInfos;
    }

    @Override
    protected UsageViewDescriptor createUsageViewDescriptor(UsageInfo[] usages) {
        return new UsageViewDescriptor() {
            @Override
            public PsiElement[] getElements() {
                return new PsiElement[] {sourceClass};
            }
    
            @Override
            public String getProcessedElementsHeader() {
                return "Push down members from";
            }
    
            @Override
            public String getCodeReferencesText(int usagesCount, int filesCount) {
                return "Classes to push down members to";
            }
        };
    }

    @Override
    protected UsageInfo[] findUsages() {
        return new UsageInfo[0];
    }

    @Override
    protected void performRefactoring(UsageInfo[] usages) {
    }

    @Override
    protected String getCommandName() {
        return "Push Members Down";
    }
}
