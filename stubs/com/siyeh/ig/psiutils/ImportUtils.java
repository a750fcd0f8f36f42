// Stand-in for the host IDE's API: only what this plug-in calls.
package com.siyeh.ig.psiutils;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Import helpers. */
public class ImportUtils {
    private static final Pattern SINGLE_IMPORT = Pattern.compile("^\\s*import\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);

    /** False when the file already imports or declares another class of the same short name. */
    public static boolean nameCanBeImported(String qualifiedName, PsiElement context) {
        PsiFile file = context.getContainingFile();
        String shortName = qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
        Matcher matcher = SINGLE_IMPORT.matcher(file.getText());
        while (matcher.find()) {
            String imported = matcher.group(1);
            if (imported.endsWith("." + shortName) && !imported.equals(qualifiedName)) {
                return false;
            }
        }
        if (file instanceof PsiJavaFile) {
            for (PsiClass psiClass : ((PsiJavaFile) file).getClasses()) {
                if (shortName.equals(psiClass.getName()) && !qualifiedName.equals(psiClass.getQualifiedName())) {
                    return false;
                }
            }
        }
        return true;
    }
}
