// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.compiled;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.psi.impl.light.LightExpression;
import com.intellij.psi.impl.light.LightIdentifier;
import com.intellij.psi.impl.source.tree.java.JavaResolveUtil;
import com.intellij.util.IncorrectOperationException;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.FieldNode;

/** A field read from a class file: its name, type, modifiers and constant value. */
public class ClsFieldImpl extends LightElement implements PsiField {
    private final PsiClass owner;
    private final FieldNode field;

    ClsFieldImpl(PsiManager manager, PsiClass owner, FieldNode field) {
        super(manager, JavaLanguage.INSTANCE);
        this.owner = owner;
        this.field = field;
    }

    @Override
    public String getName() {
        return field.name;
    }

    @Override
    public PsiElement setName(String name) {
        throw new IncorrectOperationException("A library field cannot be renamed");
    }

    @Override
    public PsiIdentifier getNameIdentifier() {
        return new LightIdentifier(myManager, field.name);
    }

    @Override
    public PsiType getType() {
        return JavaResolveUtil.typeFromText(ClsClassImpl.qualified(Type.getType(field.desc).getClassName()));
    }

    @Override
    public PsiClass getContainingClass() {
        return owner;
    }

    @Override
    public PsiModifierList getModifierList() {
        return new ClsClassImpl.Modifiers(myManager, field.access);
    }

    /** The constant the class file gives the field, written as in source: a string quoted. */
    @Override
    public PsiExpression getInitializer() {
        Object value = field.value;
        if (value == null) {
            return null;
        }
        String text = value instanceof String ? '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"'
            : value instanceof Long ? value + "L" : value instanceof Float ? value + "F" : String.valueOf(value);
        return new LightExpression(myManager, text, this);
    }

    @Override
    public Object computeConstantValue() {
        return field.value;
    }

    @Override
    public com.intellij.navigation.ItemPresentation getPresentation() {
        // Gives no presentation in this stub; the IDE's compiled field supplies one through the
        // registered presentation providers.
        return null;
    }

    @Override
    public String getText() {
        return getType().getCanonicalText() + " " + field.name;
    }

    @Override
    public String toString() {
        return "ClsField:" + field.name;
    }
}
