/*
 * Puts a run-test gutter marker beside calls named describe or it. For an identifier leaf, getInfo
 * climbs two parents and asks isTestMethod whether that node is a call expression whose first leaf
 * reads one of those two names. If so it offers the executor actions with the test-run icon;
 * otherwise it returns null.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.execution.lineMarker.RunLineMarkerContributor;
import com.intellij.icons.AllIcons;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptTestRunLineMarkerProvider extends RunLineMarkerContributor {
    private static final String TEST_METHOD_IT = "it";
    private static final String TEST_METHOD_DESCRIBE = "describe";

    @Nullable
    @Override
    public Info getInfo(@NotNull PsiElement e) {
        if (isIdentifier(e)) {
            PsiElement element = e.getParent();
            PsiElement testCallee = element.getParent();
            if (isTestMethod(testCallee)) {
                return withExecutorActions(AllIcons.RunConfigurations.TestState.Run);
            }
        }

        return null;
    }

    protected boolean isIdentifier(PsiElement e) {
        return e instanceof LeafPsiElement && ((LeafPsiElement) e).getElementType() == JavaScriptTypes.IDENTIFIER;
    }

    private boolean isTestMethod(PsiElement e) {
        if (e instanceof JavaScriptCallExpression) {
            // get the first child to check if this is a describe or it call
            String text = Optional.ofNullable(PsiTreeUtil.firstChild(e)).map(PsiElement::getText).orElse("");
            return text.equals(TEST_METHOD_DESCRIBE) || text.equals(TEST_METHOD_IT);
        }

        return false;
    }
}
