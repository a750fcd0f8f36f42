package com.huawei.deveco.res;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.impl.light.LightElement;

/**
 * A Java class for the inspection tests, as the host's Java PSI would give it (the stand-in parses no Java): a
 * qualified name, a super class, modifiers, and the file it is declared in.
 */
final class FakeJavaClass extends LightElement implements PsiClass {
    private final String qualifiedName;
    private final PsiClass superClass;
    private final String modifiers;
    private final PsiFile file;

    FakeJavaClass(PsiManager manager, String qualifiedName, PsiClass superClass, String modifiers, PsiFile file) {
        super(manager, JavaLanguage.INSTANCE);
        this.qualifiedName = qualifiedName;
        this.superClass = superClass;
        this.modifiers = modifiers;
        this.file = file;
    }

    @Override
    public String getQualifiedName() {
        return qualifiedName;
    }

    @Override
    public String getName() {
        return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
    }

    @Override
    public PsiElement setName(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PsiClass getSuperClass() {
        return superClass;
    }

    @Override
    public PsiFile getContainingFile() {
        return file;
    }

    @Override
    public PsiIdentifier getNameIdentifier() {
        return null;
    }

    @Override
    public PsiModifierList getModifierList() {
        return new FakeModifierList(getManager(), modifiers);
    }

    @Override
    public PsiClass getContainingClass() {
        return null;
    }

    @Override
    public ItemPresentation getPresentation() {
        return null;
    }

    @Override
    public String toString() {
        return "FakeJavaClass:" + qualifiedName;
    }

    /** Modifiers written as text. */
    static final class FakeModifierList extends LightElement implements PsiModifierList {
        private final String text;

        FakeModifierList(PsiManager manager, String text) {
            super(manager, JavaLanguage.INSTANCE);
            this.text = text;
        }

        @Override
        public boolean hasModifierProperty(String name) {
            return text.contains(name);
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return "FakeModifierList:" + text;
        }
    }
}
