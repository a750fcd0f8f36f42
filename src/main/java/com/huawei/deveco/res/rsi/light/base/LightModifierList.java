/*
 * Answers modifier questions from a fixed list given at construction. hasModifierProperty checks
 * membership and getText joins the entries with spaces, e.g. "public static final".
 */
package com.huawei.deveco.res.rsi.light.base;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.impl.light.LightElement;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The fixed modifiers of a generated class or field.
 */
class LightModifierList extends LightElement implements PsiModifierList {
    private final List<String> modifiers;

    LightModifierList(@NotNull PsiManager manager, @NotNull String... modifiers) {
        super(manager, JavaLanguage.INSTANCE);
        // Arrays.asList gives a fixed-size view of the varargs array; the list is never changed
        // here.
        this.modifiers = Arrays.asList(modifiers);
    }

    @Override
    public boolean hasModifierProperty(@NotNull String name) {
        return modifiers.contains(name);
    }

    @Override
    public String getText() {
        return String.join(" ", modifiers);
    }
}
