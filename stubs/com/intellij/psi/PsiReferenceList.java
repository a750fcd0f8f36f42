// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** The classes named after extends, implements or throws. */
public interface PsiReferenceList extends PsiElement {
    default Role getRole() {
        PsiJavaToken keyword = JavaPsiImplUtil.child(this, PsiJavaToken.class);
        String text = keyword == null ? "" : keyword.getText();
        // The host takes the role from the list's element type; this stub reads the keyword token
        // instead, so any other or missing keyword gives EXTENDS_BOUNDS_LIST.
        return "extends".equals(text) ? Role.EXTENDS_LIST : "implements".equals(text) ? Role.IMPLEMENTS_LIST
                : "throws".equals(text) ? Role.THROWS_LIST : Role.EXTENDS_BOUNDS_LIST;
    }

    default PsiJavaCodeReferenceElement[] getReferenceElements() {
        return JavaPsiImplUtil.children(this, PsiJavaCodeReferenceElement.class)
                .toArray(new PsiJavaCodeReferenceElement[0]);
    }

    default PsiClassType[] getReferencedTypes() {
        PsiJavaCodeReferenceElement[] references = getReferenceElements();
        PsiClassType[] types = new PsiClassType[references.length];
        for (int i = 0; i < references.length; i++) {
            PsiElement resolved = references[i].resolve();
            types[i] = new PsiClassType(references[i].getQualifiedName(), resolved instanceof PsiClass ? (PsiClass) resolved : null);
        }
        return types;
    }

    enum Role {
        THROWS_LIST,
        EXTENDS_LIST,
        IMPLEMENTS_LIST,
        EXTENDS_BOUNDS_LIST
    }
}
