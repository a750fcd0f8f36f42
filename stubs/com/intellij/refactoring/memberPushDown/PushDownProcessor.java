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
 * members is the work of the push-down delegate registered for the class's language: each
 * subclass it finds is a usage, and the refactoring moves the members into each of them, then
 * removes them from the class.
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
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected UsageInfo[] findUsages() {
        PushDownDelegate delegate = PushDownDelegate.findDelegate(sourceClass);
        if (delegate == null) {
            return new UsageInfo[0];
        }
        List<PsiElement> inheritors = delegate.findInheritors(data());
        return inheritors.stream().map(UsageInfo::new).toArray(UsageInfo[]::new);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void performRefactoring(UsageInfo[] usages) {
        PushDownDelegate delegate = PushDownDelegate.findDelegate(sourceClass);
        if (delegate == null) {
            return;
        }
        PushDownData<M, T> data = data();
        for (UsageInfo usage : usages) {
            delegate.pushDownToClass(usage.getElement(), data);
        }
        delegate.removeFromSourceClass(data);
    }

    private PushDownData<M, T> data() {
        return new PushDownData<>(sourceClass, memberInfos);
    }

    @Override
    protected String getCommandName() {
        return "Push Members Down";
    }
}
