/*
 * Extracts the selected code into a #define macro and replaces the selection with a use of it.
 * showDialogAndExtract gets the macro name, from the dialog or a fixed test value, and then calls
 * applyExtraction. The overridden steps here build the directive text from the block's parameters
 * and body, wrap each renamed identifier in parentheses, and form the replacement call.
 * Expressions and statement lists get different bodies, so the result behaves as a value or as a
 * single statement where it is used.
 */
package com.huawei.ideacpp.refactoring.extract;

import com.huawei.ideacpp.psi.CPPAmbiguousBlockItem;
import com.huawei.ideacpp.psi.CPPBooleanLiteral;
import com.huawei.ideacpp.psi.CPPBracketedExpression;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPCharConstant;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFloatConstant;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIntegerConstant;
import com.huawei.ideacpp.psi.CPPPointerLiteral;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStringLiteral;
import com.huawei.ideacpp.psi.CPPThisExpression;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.psi.PsiElement;

import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link CPPIntroduceCodeBlockHandler} implementation that extracts a selected code block into a preprocessor
 * macro and replaces the selection with a use of that macro.
 */
public class CPPExtractDefineHandler extends CPPIntroduceCodeBlockHandler {

    @Override
    protected final void showDialogAndExtract(CPPCodeBlock codeBlock) {
        // In unit test mode no dialog can be shown, so the name is fixed as "extracted" and the
        // extraction runs at once.
        if (ApplicationManager.getApplication().isUnitTestMode()) {
            codeBlock.name = "extracted";
            try {
                applyExtraction(codeBlock);
            } catch (ExecutionException e) {
                return;
            }

            return;
        }
        // The dialog and the edit run inside one submitted transaction, and the caller waits until
        // both have finished.
        TransactionGuard.getInstance()
            .submitTransactionAndWait(
                () -> {
                    CPPExtractDefineDialog dialog = new CPPExtractDefineDialog(codeBlock.project, codeBlock) {
                        @Override
                        protected void doAction() {
                            // The name is copied only when OK passes validation, so a cancelled
                            // dialog leaves it unset.
                            codeBlock.name = getName();
                            closeOKAction();
                        }
                    };
                    dialog.show();
                    // doAction is the only code here that sets the name, so a null name after
                    // show() is treated as a cancel.
                    if (codeBlock.name == null) {
                        return; // Just closed dialog, no further actions requested
                    }

                    try {
                        applyExtraction(codeBlock);
                    } catch (ExecutionException e) {
                        return;
                    }
                });
    }

    @Override
    protected final PsiElement buildFunctionDefinition(CPPCodeBlock codeBlock) throws ExecutionException {
        // Uses the parameter names only, e.g. "(a, b)", or nothing at all when the block has no
        // parameters.
        String paramList = codeBlock.parameters.size() == 0
            ? ""
            : "(" + codeBlock.parameters
            .stream()
            .map(arg -> arg.name)
            .collect(Collectors.joining(", ")) + ")";
        // Simple expressions are used as they are; other expressions are parenthesized and statements are
        // wrapped in a do-while block so the macro acts as a single statement
        String body =
            ((codeBlock.expression != null) && ((codeBlock.expression instanceof CPPIntegerConstant)
                || (codeBlock.expression instanceof CPPFloatConstant)
                || (codeBlock.expression instanceof CPPCharConstant)
                || (codeBlock.expression instanceof CPPStringLiteral)
                || (codeBlock.expression instanceof CPPBooleanLiteral)
                || (codeBlock.expression instanceof CPPPointerLiteral)
                || (codeBlock.expression instanceof CPPBracketedExpression)
                || (codeBlock.expression instanceof CPPThisExpression)
                || (codeBlock.expression instanceof CPPIdExpression)))
                ? codeBlock.expression.getText()
                : codeBlock.expression != null
                ? "(" + codeBlock.expression.getText().replaceAll("\n", " \\\\\n") + ")"
                : String.format(
                "do { %s } while (0)",
                codeBlock.statements
                    .stream()
                    .map(PsiElement::getText)
                    .map(code -> code.replace("\n", "\\\n"))
                    .collect(Collectors.joining()));
        // Example bodies: a literal "42" stays "42"; "a + b" becomes "(a + b)", with each line
        // break in it preceded by a continuation backslash; and statements "x++;" and "y++;"
        // become "do { x++;y++; } while (0)". The text is parsed as a statement first and as an
        // expression if that fails.
        PsiElement macroDefinitionBody = CPPElementFactory.produceStatement(codeBlock.context, body,
            CPPPsiElement.class);
        if (macroDefinitionBody == null) {
            macroDefinitionBody =
                CPPElementFactory.produceExpression(codeBlock.context, body, CPPPsiElement.class);
        }
        if (macroDefinitionBody == null) {
            reportError(codeBlock, "Could not form macro definition out of code selected, please report");
        }

        // The leading %n adds a platform line separator so the directive starts on its own line,
        // e.g. "#define SUM(a, b) ((a) + (b))" once the parameters have been renamed.
        String code =
            String.format(
                "%n#define %s%s %s", codeBlock.name, paramList, renameParameters(codeBlock, macroDefinitionBody)
                    .getText());

        return CPPElementFactory.createPpDirective(codeBlock.context, code);
    }

    @Override
    protected final PsiElement createRenamedIdentifier(CPPIdExpression id, String newName) {
        // A parameter reference renamed to x becomes "(x)", so an argument such as "p + 1" still
        // expands as one operand inside the macro.
        return CPPElementFactory.produceExpression(
            id,
            "(" + newName + ")",
            CPPBracketedExpression.class);
    }

    @NotNull
    @Override
    protected final PsiElement generateCall(CPPCodeBlock codeBlock) {
        // With no parameters the use is the bare macro name, with no parentheses, which matches a
        // directive that declares no parameter list.
        if (codeBlock.parameters.size() == 0) {
            return CPPElementFactory.createIdExpression(codeBlock.context, codeBlock.name);
        }
        // Passes the caller-side argument text, not the parameter names, e.g. "SUM(i, j + 1);".
        String paramList = codeBlock.parameters.stream().map(arg -> arg.argument).collect(Collectors.joining(", "));
        String code = String.format("%s(%s);", codeBlock.name, paramList);

        // An extracted expression is replaced by an expression, tried as a call first and then as
        // an ambiguous block item when the parser does not yield a call.
        if (codeBlock.expression != null) {
            PsiElement call =
                CPPElementFactory.produceExpression(codeBlock.context, code, CPPCallExpression.class);
            if (call != null) {
                return call;
            }

            call = CPPElementFactory.produceExpression(codeBlock.context, code, CPPAmbiguousBlockItem.class);
            return call;
        }

        // An extracted statement list is replaced by a statement, using the same
        // call-then-ambiguous-item fallback.
        PsiElement call =
            CPPElementFactory.produceStatement(codeBlock.context, code, CPPCallExpression.class);
        if (call != null) {
            return call;
        }

        call =
            CPPElementFactory.produceStatement(codeBlock.context, code, CPPAmbiguousBlockItem.class);
        return call;
    }
}
