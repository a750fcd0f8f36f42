// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A class or interface. */
public interface PsiClass extends PsiMember, PsiDocCommentOwner, PsiNameIdentifierOwner {
    PsiClass[] EMPTY_ARRAY = new PsiClass[0];

    String getQualifiedName();

    default boolean isInterface() {
        return false;
    }

    default boolean isEnum() {
        return false;
    }

    default PsiField[] getFields() {
        return PsiField.EMPTY_ARRAY;
    }

    default PsiMethod[] getMethods() {
        return PsiMethod.EMPTY_ARRAY;
    }

    default PsiClass[] getInnerClasses() {
        return EMPTY_ARRAY;
    }

    default PsiClass getSuperClass() {
        return null;
    }

    /**
     * This lists only the superclass, never interfaces, unlike IntelliJ, whose supers include
     * implemented interfaces; getAllFields, getAllMethods and isInheritor carry the same gap.
     */
    default PsiClass[] getSupers() {
        PsiClass superClass = getSuperClass();
        return superClass == null ? EMPTY_ARRAY : new PsiClass[] {superClass};
    }

    default PsiClass[] getInterfaces() {
        return EMPTY_ARRAY;
    }

    /** The fields of the class and of its supers. */
    default PsiField[] getAllFields() {
        java.util.List<PsiField> result = new java.util.ArrayList<>(java.util.Arrays.asList(getFields()));
        for (PsiClass superClass : getSupers()) {
            result.addAll(java.util.Arrays.asList(superClass.getAllFields()));
        }
        return result.toArray(PsiField.EMPTY_ARRAY);
    }

    default PsiMethod[] getAllMethods() {
        java.util.List<PsiMethod> result = new java.util.ArrayList<>(java.util.Arrays.asList(getMethods()));
        for (PsiClass superClass : getSupers()) {
            result.addAll(java.util.Arrays.asList(superClass.getAllMethods()));
        }
        return result.toArray(PsiMethod.EMPTY_ARRAY);
    }

    default PsiField findFieldByName(String name, boolean checkBases) {
        for (PsiField field : checkBases ? getAllFields() : getFields()) {
            if (name.equals(field.getName())) {
                return field;
            }
        }
        return null;
    }

    /** The methods of that name declared in this class. */
    default com.intellij.lang.jvm.JvmMethod[] findMethodsByName(String name) {
        return findMethodsByName(name, false);
    }

    default PsiMethod[] findMethodsByName(String name, boolean checkBases) {
        java.util.List<PsiMethod> result = new java.util.ArrayList<>();
        for (PsiMethod method : checkBases ? getAllMethods() : getMethods()) {
            if (name.equals(method.getName())) {
                result.add(method);
            }
        }
        return result.toArray(PsiMethod.EMPTY_ARRAY);
    }

    /** Whether this class extends or implements the base, directly or, with checkDeep, through its supers. */
    default boolean isInheritor(PsiClass baseClass, boolean checkDeep) {
        // The match is by identity or qualified name over getSupers, so an implemented interface
        // is missed unless an implementation overrides getSupers, whereas IntelliJ's check covers
        // interfaces.
        for (PsiClass superClass : getSupers()) {
            if (superClass == baseClass || superClass.getQualifiedName() != null
                    && superClass.getQualifiedName().equals(baseClass.getQualifiedName())
                    || checkDeep && superClass.isInheritor(baseClass, true)) {
                return true;
            }
        }
        return false;
    }

    @Override
    default PsiClass getContainingClass() {
        return null;
    }

    @Override
    default void accept(PsiElementVisitor visitor) {
        if (visitor instanceof JavaElementVisitor) {
            ((JavaElementVisitor) visitor).visitClass(this);
        } else {
            visitor.visitElement(this);
        }
    }

    /** The method of this class (or of its supers when checkBases) with the same name and parameter types. */
    default PsiMethod findMethodBySignature(PsiMethod patternMethod, boolean checkBases) {
        if (patternMethod == null) {
            return null;
        }
        // Parameter types are compared by their text, without the erasure or substitution that
        // IntelliJ applies.
        for (PsiMethod method : findMethodsByName(patternMethod.getName(), checkBases)) {
            PsiParameter[] mine = method.getParameterList().getParameters();
            PsiParameter[] theirs = patternMethod.getParameterList().getParameters();
            boolean same = mine.length == theirs.length;
            for (int i = 0; same && i < mine.length; i++) {
                same = String.valueOf(mine[i].getType()).equals(String.valueOf(theirs[i].getType()));
            }
            if (same) {
                return method;
            }
        }
        return null;
    }

    /** The class body's opening brace; the stand-in parses no class bodies, so there is none. */
    default PsiElement getLBrace() {
        return null;
    }

    default boolean isAnnotationType() {
        return false;
    }
}
