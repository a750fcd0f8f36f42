// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** for (initialization; condition; update) body */
public interface PsiForStatement extends PsiLoopStatement {
    default PsiStatement getInitialization() {
        PsiStatement first = JavaPsiImplUtil.child(this, PsiStatement.class);
        return first != null && first.getTextOffset() < JavaPsiImplUtil.offsetOf(getRParenth()) ? first : null;
    }

    default PsiExpression getCondition() {
        return JavaPsiImplUtil.child(this, PsiExpression.class);
    }

    /** The statement between the second ';' and the ')'. */
    default PsiStatement getUpdate() {
        java.util.List<PsiStatement> statements = JavaPsiImplUtil.children(this, PsiStatement.class);
        int rParenth = JavaPsiImplUtil.offsetOf(getRParenth());
        return statements.size() > 1 && statements.get(1).getTextOffset() < rParenth ? statements.get(1) : null;
    }

    default PsiJavaToken getRParenth() {
        return JavaPsiImplUtil.token(this, ")");
    }

    @Override
    default PsiStatement getBody() {
        PsiStatement last = JavaPsiImplUtil.lastChild(this, PsiStatement.class);
        return last != null && getRParenth() != null && last.getTextOffset() > getRParenth().getTextOffset() ? last : null;
    }
}
