// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.generation;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.util.VisibilityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Generates overriding methods and constructors from the text of their base. */
public class OverrideImplementUtil {
    /** The method that overrides the base in the class: a constructor calling super, or a method returning a default. */
    public static List<PsiMethod> overrideOrImplementMethod(PsiClass aClass, PsiMethod method, boolean toCopyJavaDoc) {
        // toCopyJavaDoc is ignored here, so no JavaDoc is copied, and the body is built by hand as
        // text instead of from the IDE's file templates and code style settings.
        String visibility = VisibilityUtil.getVisibilityModifier(method.getModifierList());
        String modifiers = PsiModifier.PACKAGE_LOCAL.equals(visibility) ? "" : visibility + " ";
        List<String> names = new ArrayList<>();
        List<String> parameters = new ArrayList<>();
        for (PsiParameter parameter : method.getParameterList().getParameters()) {
            names.add(parameter.getName());
            parameters.add(parameter.getType().getPresentableText() + " " + parameter.getName());
        }
        String signature = "(" + String.join(", ", parameters) + ")";
        String text;
        if (method.isConstructor()) {
            text = modifiers + aClass.getName() + signature + " {\n" + "super(" + String.join(", ", names) + ");\n}";
        } else {
            PsiType returnType = method.getReturnType();
            String body = PsiType.VOID.equals(returnType) ? "" : "return " + defaultValue(returnType) + ";\n";
            text = "@Override\n" + modifiers + returnType.getPresentableText() + " " + method.getName() + signature
                    + " {\n" + body + "}";
        }
        PsiFile file = PsiFileFactory.getInstance(aClass.getProject()).createFileFromText("Generated.java",
                JavaLanguage.INSTANCE, "class Generated {\n" + text + "\n}");
        PsiClass[] classes = file instanceof PsiJavaFile ? ((PsiJavaFile) file).getClasses() : PsiClass.EMPTY_ARRAY;
        return classes.length == 0 ? Collections.emptyList() : Collections.singletonList(classes[0].getMethods()[0]);
    }

    private static String defaultValue(PsiType type) {
        String text = type.getCanonicalText();
        return "boolean".equals(text) ? "false" : type instanceof com.intellij.psi.PsiPrimitiveType ? "0" : "null";
    }

    public static List<PsiGenerationInfo<PsiMethod>> convert2GenerationInfos(Collection<PsiMethod> methods) {
        return methods.stream().map(PsiGenerationInfo::new).collect(Collectors.toList());
    }

    /** Inserts the members' overriding methods before the closing brace of the class. */
    public static void overrideOrImplementMethodsInRightPlace(Editor editor, PsiClass aClass,
            Collection<PsiMethodMember> members, boolean toCopyJavaDoc, boolean insertOverrideIfPossible) {
        List<PsiGenerationInfo<PsiMethod>> infos = new ArrayList<>();
        for (PsiMethodMember member : members) {
            infos.addAll(convert2GenerationInfos(overrideOrImplementMethod(aClass, member.getElement(), toCopyJavaDoc)));
        }
        PsiFile file = aClass.getContainingFile();
        // Unlike the IDE, which inserts at the caret and then moves the caret into the first new
        // member, the stub inserts before the class's closing brace, leaves the caret where it was
        // and ignores insertOverrideIfPossible.
        int closingBrace = aClass.getTextRange().getEndOffset() - 1;
        PsiDocumentManager.getInstance(file.getProject()).commitDocument(editor.getDocument());
        GenerateMembersUtil.insertMembersAtOffset(file, closingBrace, infos);
    }
}
