// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** if (condition) then-branch else else-branch */
public interface PsiIfStatement extends PsiStatement {
    default PsiExpression getCondition() {
        return JavaPsiImplUtil.child(this, PsiExpression.class);
    }

    default PsiStatement getThenBranch() {
        return JavaPsiImplUtil.child(this, PsiStatement.class);
    }

    default PsiStatement getElseBranch() {
        java.util.List<PsiStatement> branches = JavaPsiImplUtil.children(this, PsiStatement.class);
        return branches.size() > 1 ? branches.get(1) : null;
    }
}
