// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting;

import com.intellij.psi.PsiElement;

/** A formatter that takes over only the files it is engaged to format (extension point lang.formatter). */
public interface CustomFormattingModelBuilder extends FormattingModelBuilder {
    boolean isEngagedToFormat(PsiElement context);
}
