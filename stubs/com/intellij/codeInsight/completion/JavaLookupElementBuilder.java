// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiFormatUtil;

/** Completion entries for Java classes, fields and methods. */
public class JavaLookupElementBuilder {
    public static LookupElementBuilder forClass(PsiClass psiClass, String lookupString) {
        return forClass(psiClass, lookupString, false);
    }

    /** With location, the package is shown after the name. */
    public static LookupElementBuilder forClass(PsiClass psiClass, String lookupString, boolean withLocation) {
        // Unlike the platform's builders, this stub's builders set no icon and do not strike out
        // deprecated classes, fields or methods.
        LookupElementBuilder builder = LookupElementBuilder.create(psiClass, lookupString);
        String qualifiedName = psiClass.getQualifiedName();
        if (withLocation && qualifiedName != null && qualifiedName.lastIndexOf('.') > 0) {
            builder = builder.withTailText(" (" + qualifiedName.substring(0, qualifiedName.lastIndexOf('.')) + ")", true);
        }
        return builder;
    }

    public static LookupElementBuilder forField(PsiField field, String lookupString, PsiClass qualifierClass) {
        LookupElementBuilder builder = LookupElementBuilder.create(field, lookupString);
        PsiType type = field.getType();
        if (type != null) {
            builder = builder.withTypeText(type.getPresentableText());
        }
        return builder.withBoldness(qualifierClass != null && field.getContainingClass() == qualifierClass);
    }

    public static LookupElementBuilder forMethod(PsiMethod method, String lookupString, PsiSubstitutor substitutor,
        PsiClass qualifierClass) {
        LookupElementBuilder builder = LookupElementBuilder.create(method, lookupString)
            .withPresentableText(method.getName())
            .withTailText(PsiFormatUtil.formatMethod(method, substitutor, PsiFormatUtil.SHOW_PARAMETERS,
                PsiFormatUtil.SHOW_NAME | PsiFormatUtil.SHOW_TYPE));
        PsiType returnType = method.getReturnType();
        if (returnType != null) {
            builder = builder.withTypeText(substitutor.substitute(returnType).getPresentableText());
        }
        return builder.withBoldness(qualifierClass != null && method.getContainingClass() == qualifierClass);
    }
}
