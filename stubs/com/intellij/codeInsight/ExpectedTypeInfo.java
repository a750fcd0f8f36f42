// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.psi.PsiType;

/** A type that an expression is expected to have, and how strictly. */
public class ExpectedTypeInfo {
    public static final int TYPE_STRICTLY = 0;
    public static final int TYPE_OR_SUBTYPE = 1;
    public static final int TYPE_OR_SUPERTYPE = 2;

    private final PsiType type;
    private final int kind;

    public ExpectedTypeInfo(PsiType type, int kind) {
        this.type = type;
        this.kind = kind;
    }

    public PsiType getType() {
        return type;
    }

    public int getKind() {
        return kind;
    }

    /** The type to use when one must be chosen: the expected type itself. */
    public PsiType getDefaultType() {
        return type;
    }
}
