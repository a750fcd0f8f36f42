// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiJavaFile;

/**
 * A Java file. The stand-in has no Java parser: the text is one token, and the package is what setPackageName gave,
 * else what the "package" statement names.
 */
public class PsiJavaFileImpl extends PsiFileBase implements PsiJavaFile {
    private String packageName;

    public PsiJavaFileImpl(FileViewProvider viewProvider) {
        super(viewProvider, JavaLanguage.INSTANCE);
    }

    @Override
    public String getPackageName() {
        if (packageName != null) {
            return packageName;
        }
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;",
                java.util.regex.Pattern.MULTILINE).matcher(getText());
        return matcher.find() ? matcher.group(1) : "";
    }

    @Override
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** The top-level classes of the file. */
    @Override
    public com.intellij.psi.PsiClass[] getClasses() {
        return com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil.children(this, com.intellij.psi.PsiClass.class)
                .toArray(com.intellij.psi.PsiClass.EMPTY_ARRAY);
    }

    /** The stand-in parses no Java imports. */
    public com.intellij.psi.PsiImportList getImportList() {
        return null;
    }
}
