package com.huawei.ideacpp.refactoring.extract;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The state of one "extract code block" refactoring, gathered step by step: what is extracted (an
 * expression with its equivalent occurrences, or statements), the function it comes from, the
 * parameters and return value, and the names the dialog gives.
 */
public class CPPCodeBlock {
    /**
     * A parameter of the extracted code: a variable of the enclosing function that the code uses.
     */
    public static class CPPCodeBlockParameter {
        /** The parameter's name in the new function; the dialog may change it. */
        public String name;

        /** The parameter's type as written in the new function. */
        public String type;

        /** The variable passed at the call, the original name. */
        public final String argument;

        public CPPCodeBlockParameter(CPPName variable, String type) {
            this.argument = variable.getSimpleName();
            this.name = argument;
            this.type = type;
        }
    }

    public final Project project;

    public final Editor editor;

    /** Where new elements are made from text. */
    public final PsiElement context;

    /** The function that holds the extracted code. */
    public CPPFunctionDefinition function;

    /** The extracted expression, or null when statements are extracted. */
    public CPPPsiElement expression;

    /** The extracted statements, when no expression is. */
    public List<PsiElement> statements = new ArrayList<>();

    /** The expressions equivalent to the extracted one, itself included. */
    public final List<PsiElement> occurrences = new ArrayList<>();

    /** Whether every occurrence is replaced, not only the extracted expression. */
    public boolean replaceAll;

    public List<CPPCodeBlockParameter> parameters = new ArrayList<>();

    public String returnType;

    /** The local variable whose value the extracted statements hand back, or null. */
    public String returnVariableName;

    /** The name of the new function; null until the dialog is confirmed. */
    public String functionName;

    /** The name of the new macro; null until the dialog is confirmed. */
    public String name;

    public CPPCodeBlock(Project project, Editor editor, PsiElement context) {
        this.project = project;
        this.editor = editor;
        this.context = context;
    }

    /** The arguments of the call, e.g. "a, b". */
    public String getArgumentList() {
        return parameters.stream().map(parameter -> parameter.argument).collect(Collectors.joining(", "));
    }

    /** The parameter declarations of the new function, e.g. "int a, double b". */
    public String getParameterDeclarations() {
        return parameters.stream().map(parameter -> parameter.type + " " + parameter.name)
            .collect(Collectors.joining(", "));
    }

    /** The parameters as the dialog's preview shows them. */
    public String getParametersText() {
        return getParameterDeclarations();
    }
}
