// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.memberPushDown;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.classMembers.MemberInfoBase;

import java.util.List;

/**
 * A language's push-down support (extension point refactoring.pushDown, by language): the classes that inherit from
 * the source class, and moving the chosen members from it into them.
 */
public abstract class PushDownDelegate<M extends MemberInfoBase<T>, T extends PsiElement> {
    private static final String POINT = "com.intellij.refactoring.pushDown";

    /** The delegate registered for the class's language (or a base of it) that takes the class; null if none. */
    public static PushDownDelegate<?, ?> findDelegate(PsiElement sourceClass) {
        for (ExtensionsAreaImpl.Registered registered : ExtensionsAreaImpl.getRegistered(POINT)) {
            if (registered.instance instanceof PushDownDelegate
                && sourceClass.getLanguage().isKindOf(registered.attributes.get("language"))
                && ((PushDownDelegate<?, ?>) registered.instance).isApplicableForSource(sourceClass)) {
                return (PushDownDelegate<?, ?>) registered.instance;
            }
        }
        return null;
    }

    protected abstract boolean isApplicableForSource(PsiElement sourceClass);

    protected abstract List<PsiElement> findInheritors(PushDownData<M, T> pushDownData);

    protected abstract void pushDownToClass(PsiElement targetClass, PushDownData<M, T> pushDownData);

    protected abstract void removeFromSourceClass(PushDownData<M, T> pushDownData);
}
