/*
 * Offers a fix for a function body that ends without a return: it builds a return statement
 * carrying a default value for the declared return type and inserts it just before the body's
 * closing brace. buildReturnText and defaultValue pick the literal, using the file's language to
 * choose between the C and C++ null spellings.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddReturn implements IntentionAction {
    private final CPPFunctionDefinition function;
    /**
     * Closing brace of the function body; its parent is the compound statement that receives the
     * new return.
     */
    private final PsiElement closingCurly;
    private final CPPType returnType;

    public AddReturn(final CPPFunctionDefinition functionDefinition,
                     final PsiElement element,
                     final CPPType type) {
        this.function = functionDefinition;
        this.closingCurly = element;
        this.returnType = type;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Add return statement";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Missing return statement";
    }

    @Override
    public boolean isAvailable(@NotNull final Project project,
                               final Editor editor,
                               final PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull final Project project, final Editor editor, final PsiFile file) {
        if (closingCurly == null) {
            return;
        }

        // The language check and the statement text are both done before the write command, which
        // then only parses and inserts.
        final boolean isC =
                function.getContainingFile().getLanguage() instanceof CLanguage;
        final String returnText = buildReturnText(this.returnType, isC);
        WriteCommandAction.runWriteCommandAction(project, () -> {
            CPPReturnStatement statement =
                    CPPElementFactory.produceStatement(closingCurly,
                            returnText, CPPReturnStatement.class);
            PsiElement compoundStatement = closingCurly.getParent();
            compoundStatement.addBefore(statement, closingCurly);
        });
    }

    /**
     * Void yields empty text; every other type gives `return <default>;` plus a newline. For a
     * pointer return type in C the result is `return NULL;\n`, and for `bool` it is `return
     * false;\n`.
     */
    public static String buildReturnText(final CPPType type, final boolean isC) {
        if (BuiltinType.VOID.isEquivalentTo(type)) {
            return "";
        }

        return "return " + defaultValue(type, isC) + ";\n";
    }

    private static String defaultValue(final CPPType type, final boolean isC) {
        if (type instanceof BuiltinType) {
            if (BuiltinType.BOOL.isEquivalentTo(type)) {
                return "false";
            }

            // Any builtin other than bool, such as int or double, gets 0.
            return "0";
        }

        if (type instanceof PointerType) {
            if (isC) {
                return "NULL";
            }

            return "nullptr";
        }

        if (type instanceof StructType) {
            return "{}";
        }

        // Types that match none of the cases give empty text, so the statement becomes `return ;`.
        return "";
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
