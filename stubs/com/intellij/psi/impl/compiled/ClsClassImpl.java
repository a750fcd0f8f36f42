// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.compiled;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

/** A class of a library, read from the running JDK by reflection: its names, kind and supers. */
public class ClsClassImpl extends LightElement implements PsiClass {
    private final Class<?> type;

    public ClsClassImpl(PsiManager manager, Class<?> type) {
        super(manager, JavaLanguage.INSTANCE);
        this.type = type;
    }

    @Override
    public String getQualifiedName() {
        return type.getCanonicalName();
    }

    @Override
    public String getName() {
        return type.getSimpleName();
    }

    @Override
    public PsiElement setName(String name) {
        throw new IncorrectOperationException("A library class cannot be renamed");
    }

    @Override
    public PsiIdentifier getNameIdentifier() {
        return null;
    }

    @Override
    public PsiModifierList getModifierList() {
        return null;
    }

    @Override
    public boolean isInterface() {
        return type.isInterface();
    }

    @Override
    public boolean isEnum() {
        return type.isEnum();
    }

    @Override
    public PsiClass getSuperClass() {
        return type.getSuperclass() == null ? null : new ClsClassImpl(myManager, type.getSuperclass());
    }

    @Override
    public PsiClass[] getInterfaces() {
        List<PsiClass> interfaces = new ArrayList<>();
        for (Class<?> implemented : type.getInterfaces()) {
            interfaces.add(new ClsClassImpl(myManager, implemented));
        }
        return interfaces.toArray(PsiClass.EMPTY_ARRAY);
    }

    @Override
    public com.intellij.navigation.ItemPresentation getPresentation() {
        return null;
    }

    @Override
    public String getText() {
        return getQualifiedName();
    }

    @Override
    public String toString() {
        return "ClsClass:" + getQualifiedName();
    }
}
