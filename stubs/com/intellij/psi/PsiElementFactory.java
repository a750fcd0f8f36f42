// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.light.LightExpression;

/** Makes Java PSI: types of classes, and expressions from their text. */
public class PsiElementFactory {
    private final Project project;

    public PsiElementFactory(Project project) {
        this.project = project;
    }

    public PsiClassType createType(PsiClass psiClass) {
        return new PsiClassType(psiClass);
    }

    /** An expression standing for its text, in the context of another element. */
    public PsiExpression createExpressionFromText(String text, PsiElement context) {
        return new LightExpression(PsiManager.getInstance(project), text, context);
    }

    // The stand-in has no Java parser, so no Java code is turned into elements.
    private static IllegalStateException noJavaParser(String text) {
        return new IllegalStateException("The stand-in can't parse Java code: " + text);
    }

    public PsiField createFieldFromText(String text, PsiElement context) {
        throw noJavaParser(text);
    }

    public PsiMethod createMethodFromText(String text, PsiElement context) {
        throw noJavaParser(text);
    }

    public PsiStatement createStatementFromText(String text, PsiElement context) {
        throw noJavaParser(text);
    }

    public PsiImportStatement createImportStatementOnDemand(String packageName) {
        throw noJavaParser("import " + packageName + ".*;");
    }

    /** The reference to the type, as written in a declaration of a generated class. */
    public PsiJavaCodeReferenceElement createReferenceElementByType(PsiClassType type) {
        PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("Generated.java",
                com.intellij.lang.java.JavaLanguage.INSTANCE, "class Generated { " + type.getCanonicalText() + " field; }");
        return com.intellij.psi.util.PsiTreeUtil.findChildOfType(file, PsiJavaCodeReferenceElement.class);
    }

    public Project getProject() {
        return project;
    }
}
