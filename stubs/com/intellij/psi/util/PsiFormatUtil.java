// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;

/** Writes variables and methods as text, such as "String name" or "name(int)". */
public class PsiFormatUtil {
    public static final int SHOW_NAME = 0x0001;
    public static final int SHOW_TYPE = 0x0002;
    public static final int TYPE_AFTER = 0x0004;
    public static final int SHOW_PARAMETERS = 0x0010;

    public static String formatVariable(PsiVariable variable, int options, PsiSubstitutor substitutor) {
        StringBuilder text = new StringBuilder();
        String type = typeText(variable.getType(), substitutor);
        if ((options & SHOW_TYPE) != 0 && (options & TYPE_AFTER) == 0 && type != null) {
            text.append(type);
        }
        if ((options & SHOW_NAME) != 0 && variable.getName() != null) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(variable.getName());
        }
        if ((options & SHOW_TYPE) != 0 && (options & TYPE_AFTER) != 0 && type != null) {
            text.append(text.length() > 0 ? ":" : "").append(type);
        }
        return text.toString();
    }

    public static String formatMethod(PsiMethod method, PsiSubstitutor substitutor, int options, int parameterOptions) {
        StringBuilder text = new StringBuilder();
        if ((options & SHOW_NAME) != 0) {
            text.append(method.getName());
        }
        if ((options & SHOW_PARAMETERS) != 0) {
            text.append('(');
            PsiParameter[] parameters = method.getParameterList().getParameters();
            for (int i = 0; i < parameters.length; i++) {
                text.append(i == 0 ? "" : ", ").append(formatVariable(parameters[i], parameterOptions, substitutor));
            }
            text.append(')');
        }
        String type = typeText(method.getReturnType(), substitutor);
        // This stub always puts the return type last after a colon, as in "name(int):String",
        // whatever TYPE_AFTER says. The IDE puts it before the name, separated by a space, when
        // TYPE_AFTER is not set.
        if ((options & SHOW_TYPE) != 0 && type != null) {
            text.append(text.length() > 0 ? ":" : "").append(type);
        }
        return text.toString();
    }

    private static String typeText(PsiType type, PsiSubstitutor substitutor) {
        PsiType substituted = type == null ? null : substitutor.substitute(type);
        return substituted == null ? null : substituted.getPresentableText();
    }
}
