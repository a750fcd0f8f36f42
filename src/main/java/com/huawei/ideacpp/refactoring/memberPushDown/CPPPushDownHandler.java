/*
 * Starts the push-members-down refactoring for a C++ struct from the editor caret. The editor
 * entry point finds the struct around the caret and, if there is one, the member declarator or
 * function definition around it. It passes both to the element-array entry point, which builds the
 * struct's member list, pre-checks the member matching the caret element and opens the push-down
 * dialog.
 */
package com.huawei.ideacpp.refactoring.memberPushDown;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPExtractSuperClassUtil;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPPushDownHandler implements RefactoringActionHandler {
    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
        editor.getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);
        final int offset = editor.getCaretModel().getOffset();
        PsiElement element;
        // element is assigned inside the call so that the same caret leaf is reused for the member
        // lookup on the next line.
        final CPPStructSpecifier aClass = PsiTreeUtil.getParentOfType(element = file.findElementAt(offset), CPPStructSpecifier.class);
        // This is null when the caret is inside the struct but outside any member, so the array
        // then carries a null second slot.
        final PsiElement method = PsiTreeUtil.getParentOfType(element, CPPStructDeclarator.class, CPPFunctionDefinition.class);
        if (aClass == null) {
            final String message = "Caret should be positioned inside of a struct to pull up members";
            CommonRefactoringUtil.showErrorHint(project, editor, message, "Push Members Down", "refactoring.pushMembersDown");
            return;
        }
        this.invoke(project, new PsiElement[]{aClass, method}, dataContext);
    }

    public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {
        // The method expects exactly [struct, member-or-null], as the editor entry point builds
        // it; any other array is ignored without a message.
        if (elements.length != 2) {
            return;
        }

        CPPStructSpecifier aClass = (CPPStructSpecifier)elements[0];
        assert(aClass.getStructBody() != null);

        if (!CommonRefactoringUtil.checkReadOnlyStatus(project, aClass)) {
            return;
        }

        List<CPPMemberInfo> memberInfos = CPPExtractSuperClassUtil.getAllMemberInfo(aClass.getStructBody());
        // Only the first equivalent member is checked; if none matches, the dialog opens with
        // nothing preselected.
        if (elements[1] != null) {
            for (CPPMemberInfo memberInfo: memberInfos) {
                if (PsiEquivalenceUtil.areElementsEquivalent(memberInfo.getMember(), elements[1])) {
                    memberInfo.setChecked(true);
                    break;
                }
            }
        }

        List memberList = memberInfos;
        CPPStructSpecifier sourceClass = aClass;
        Project dialogProject = project;

        new CPPPushDownDialog(dialogProject, sourceClass, memberList).show();
    }
}
