/*
 * Supplies parameter hints for C++ function calls. The callee expression's reference is resolved
 * to all of its candidates, and only the declarators among them are kept. Those declarators become
 * both the displayed items and the overloads that the base class matches argument types against.
 * When no declarator remains, the request goes to the language server's signature help through
 * lsp4intellij instead. The call is located from the character before the caret, and its
 * argument-list children are the arguments.
 */
package com.huawei.ideacpp.editor.parameterInfo;

import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPTemplateArgumentList;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.FileUtils;

public class CPPParameterInfoHandler extends CPPParameterInfoHandlerBase<CPPCallExpression>
        {

    @Override
    final PsiElement[] getParameterElements(CPPCallExpression callExpression) {
        // Each child counts as one argument, both for finding the caret's parameter index and for
        // collecting argument types.
        return callExpression.getArgumentList().getChildren();
    }

    @Override
    public void showParameterInfo(@NotNull CPPCallExpression element, @NotNull CreateParameterInfoContext context) {
        CPPExpression expression = element.getExpression();
        PsiReference reference = expression.getReference();
        // A reference that is not poly-variant produces no hint and no language-server fallback.
        if (reference != null && reference instanceof PsiPolyVariantReference) {
            PsiPolyVariantReference polyReference = (PsiPolyVariantReference) reference;

            // keep only the results that resolve to declarators
            List<ResolveResult> filteredResults = ContainerUtil.filter(
                    polyReference.multiResolve(true),
                    (r) -> (r.getElement() instanceof Declarator)
            );

            if (filteredResults.isEmpty()) {
                // nothing resolved locally: fall back to the language server's signature help
                Editor editor = FileUtils.editorFromPsiFile(element.getContainingFile());
                // Without a live editor attached to a project there is nothing to ask the server
                // from, so the request is dropped.
                if (editor == null || editor.isDisposed() || editor.getProject() == null)
                    return;
                EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
                if (manager != null) {
                    // On this path the handler shows no hint of its own and leaves overloads
                    // unchanged.
                    manager.signatureHelp();
                }
                return;
            }

            int offset = element.getTextOffset() + 1;
            // Only declarator results are offered, so each later updateUI call receives one of
            // them.
            context.setItemsToShow(filteredResults.toArray());
            // Kept in the same order as the shown items, so the base class can pair each item with
            // its overload through the psi element.
            overloads = ContainerUtil.map(filteredResults, (result) -> OverloadUtil.toOverloadOrNull(result));
            context.showHint(element, offset, this);
        }
    }

    @Nullable
    public CPPCallExpression findElementForParameterInfo(@NotNull CreateParameterInfoContext context) {
        int offset = context.getOffset();
        PsiFile file = context.getFile();

        // if the cursor is at the end of line, IDEA considers the cursor is out of the method parameter list,
        // we must get the location one character before to find out the method
        PsiElement element = file.findElementAt(offset == 0 ? 0 : offset - 1);
        // The upward search stops at a template argument list, so a caret inside f<...> does not
        // pick up an enclosing call; the non-strict flag lets the element at the caret itself
        // count.
        return PsiTreeUtil.getParentOfType(element, CPPCallExpression.class, false, CPPTemplateArgumentList.class);
    }
}
