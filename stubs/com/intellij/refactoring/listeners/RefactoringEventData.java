// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.listeners;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/** What a refactoring tells its listeners: the elements it works on, and more by key. */
public class RefactoringEventData extends UserDataHolderBase {
    public static final Key<Collection<? extends String>> CONFLICTS_KEY = Key.create("conflicts");

    private final List<PsiElement> elements = new ArrayList<>();

    public void addElement(PsiElement element) {
        elements.add(element);
    }

    public <T> void addMembers(T[] members, Function<T, PsiElement> converter) {
        for (T member : members) {
            elements.add(converter.apply(member));
        }
    }

    public List<PsiElement> getElements() {
        return elements;
    }
}
