// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** The type of an array of the component type. */
public class PsiArrayType extends PsiType {
    private final PsiType componentType;

    public PsiArrayType(PsiType componentType) {
        this.componentType = componentType;
    }

    public PsiType getComponentType() {
        return componentType;
    }

    @Override
    public PsiType getDeepComponentType() {
        return componentType.getDeepComponentType();
    }

    @Override
    public String getCanonicalText() {
        return componentType.getCanonicalText() + "[]";
    }
}
