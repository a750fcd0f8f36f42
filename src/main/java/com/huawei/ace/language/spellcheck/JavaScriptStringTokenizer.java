/*
 * Spellchecks the text of JavaScript string literals but skips module specifiers. Literals
 * directly under an import specifier or import declaration produce no tokens. So do literals
 * anywhere inside a call whose callee text is exactly require or import. The rest are split as
 * plain text, and escape sequences are decoded first so that reported ranges still map back to the
 * source.
 */
package com.huawei.ace.language.spellcheck;

import com.google.common.collect.ImmutableList;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportSpecifier;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.spellchecker.inspections.PlainTextSplitter;
import com.intellij.spellchecker.tokenizer.EscapeSequenceTokenizer;
import com.intellij.spellchecker.tokenizer.TokenConsumer;

import org.jetbrains.annotations.NotNull;

public class JavaScriptStringTokenizer extends EscapeSequenceTokenizer<JavaScriptStringLiteral> {
    /**
     * Callee texts whose string arguments are skipped. The match is on the whole callee text, so a
     * qualified callee such as a.require does not match.
     */
    private final ImmutableList<String> ExcludeString = ImmutableList.of(
            "require",
            "import");

    @Override
    public void tokenize(@NotNull JavaScriptStringLiteral element, TokenConsumer consumer) {
        PsiElement parent = element.getParent();
        if (parent instanceof JavaScriptImportSpecifier || parent instanceof JavaScriptImportDeclaration) {
            return;
        }
        // Finds the nearest enclosing call at any depth, so a string nested further down inside
        // such a call, for example in an array argument, is skipped too.
        JavaScriptCallExpressionImpl callPsiElement = (JavaScriptCallExpressionImpl)PsiTreeUtil
            .getParentOfType(element, JavaScriptCallExpression.class);
        if (callPsiElement != null
                && ExcludeString.contains(callPsiElement.getExpression().getText())) {
            return;
        }

        // Only literals containing a backslash go through escape decoding; the others are consumed
        // as a single token over the element.
        if (element.getText().contains("\\")) {
            processTextWithEscapeSequences(element, element.getText(), consumer);
        } else {
            consumer.consumeToken(element, PlainTextSplitter.getInstance());
        }
    }

    public void processTextWithEscapeSequences(PsiElement element, String text, TokenConsumer consumer) {
        StringBuilder outChars = new StringBuilder();
        // The extra slot holds the source offset just past the last decoded character. For a\nb
        // (four source chars) the decoded text has three chars and the offsets read 0, 1, 3, 4.
        int[] offsets = new int[text.length() + 1];
        // Single and double quotes are passed as additional escapable characters, so an escaped
        // quote decodes to the quote itself.
        CodeInsightUtilCore.parseStringCharacters(text, outChars, offsets, true, false, new char[]{'\"', '\''});

        // Start offset 0 because the offsets are already relative to the element's own text.
        processTextWithOffsets(element, consumer, outChars, offsets, 0);
    }
}
