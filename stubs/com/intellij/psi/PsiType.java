// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A Java type. */
public abstract class PsiType {
    public static final PsiPrimitiveType BYTE = new PsiPrimitiveType("byte");
    public static final PsiPrimitiveType CHAR = new PsiPrimitiveType("char");
    public static final PsiPrimitiveType DOUBLE = new PsiPrimitiveType("double");
    public static final PsiPrimitiveType FLOAT = new PsiPrimitiveType("float");
    public static final PsiPrimitiveType INT = new PsiPrimitiveType("int");
    public static final PsiPrimitiveType LONG = new PsiPrimitiveType("long");
    public static final PsiPrimitiveType SHORT = new PsiPrimitiveType("short");
    public static final PsiPrimitiveType BOOLEAN = new PsiPrimitiveType("boolean");
    public static final PsiPrimitiveType VOID = new PsiPrimitiveType("void");
    public static final PsiPrimitiveType NULL = new PsiPrimitiveType("null");
    public static final PsiType[] EMPTY_ARRAY = new PsiType[0];

    public abstract String getCanonicalText();

    /** The type of the class of that qualified name, resolved to the class the project has under it, if any. */
    public static PsiClassType getTypeByName(String qualifiedName, com.intellij.openapi.project.Project project,
            com.intellij.psi.search.GlobalSearchScope scope) {
        return new PsiClassType(qualifiedName, JavaPsiFacade.getInstance(project).findClass(qualifiedName, scope));
    }

    /** The element type of an array, of all its dimensions; the type itself for anything else. */
    public PsiType getDeepComponentType() {
        return this;
    }

    /** The text without packages; the stand-in keeps annotations out of its types either way. */
    public String getPresentableText(boolean annotated) {
        return getCanonicalText().replaceAll("\\b[A-Za-z_$][\\w$]*\\.", "");
    }

    public String getPresentableText() {
        String text = getCanonicalText();
        return text.substring(text.lastIndexOf('.') + 1);
    }

    public boolean equalsToText(String text) {
        return getCanonicalText().equals(text);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PsiType && getCanonicalText().equals(((PsiType) other).getCanonicalText());
    }

    @Override
    public int hashCode() {
        return getCanonicalText().hashCode();
    }

    @Override
    public String toString() {
        return "PsiType:" + getCanonicalText();
    }
}
