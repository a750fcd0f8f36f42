/*
 * Finishes a default-constructor completion. The inserted class name becomes "public Name() {}",
 * the nearest enclosing method is reformatted, and the caret ends up between the braces.
 * handleInsert runs the steps in a fixed order: with Tab it first deletes the rest of the
 * reference under the caret, then it commits and formats, inserts the two text pieces, commits
 * again, reformats and finally moves the caret. Each private helper serves exactly one of these
 * steps.
 */
package com.huawei.codecomplete.contributors.constructor;

import com.huawei.codecomplete.app.ReportingUtil;
import com.huawei.codecomplete.compatibility.CompatibilityInsertionUtil;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.OffsetKey;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConstructorInsertHandler implements InsertHandler<LookupElementDecorator<LookupElement>> {
    @Override
    public void handleInsert(@Nonnull InsertionContext context, @Nonnull LookupElementDecorator<LookupElement> item) {
        final LookupElement delegate = item.getDelegate();
        ReportingUtil.reportApply("Applied constructor suggestion:" + item.getLookupString());

        // When Tab is used, the chosen name replaces the identifier the caret was in, so the
        // leftover text after the tail has to be removed before anything else is inserted.
        if ('\t' == context.getCompletionChar()) {
            overwriteTopmostReference(context);
        }

        // The commit brings the PSI in line with the document before the position lookup. If the
        // position is null, the insert stops with only the name in the text.
        context.commitDocument();
        PsiElement position = CompatibilityInsertionUtil.getPosition(context, delegate);
        if (position == null) return;

        PostprocessReformattingAspect.getInstance(context.getProject()).doPostponedFormatting(context.getFile().getViewProvider());

        final Editor editor = context.getEditor();
        final Document document = editor.getDocument();
        String publicStr = "public ";
        String paren = "() {}";
        int offset = context.getTailOffset();
        // offset is a plain int, so the tail text goes in before the prefix. In the other order,
        // offset would point seven characters too early.
        document.insertString(offset, paren);
        document.insertString(context.getStartOffset(), publicStr);

        // Example: "Foo" at 10..13 gives offset 13. After both inserts, "public Foo() {}" starts
        // at 10 and its closing brace is at 24, which is 13 + 7 + 5 - 1. Tracking that offset
        // keeps it valid through the reformatting that follows.
        OffsetKey insideBraces = context.trackOffset(offset + publicStr.length() + paren.length() - 1, true);
        PsiFile file = context.getFile();
        PsiDocumentManager.getInstance(file.getProject()).commitDocument(document);

        // offset plus the prefix length lands on the opening parenthesis in the shifted text,
        // which is 20 in the example above.
        reformatEnclosingMethod(file, offset + publicStr.length());
        editor.getCaretModel().moveToOffset(context.getOffset(insideBraces));
    }

    /**
     * The search starts two levels above the element at offset. Nothing is reformatted when no
     * method encloses it below the file.
     */
    private static void reformatEnclosingMethod(@NotNull PsiFile file, int offset) {
        PsiElement elementAtOffset = PsiUtilCore.getElementAtOffset(file, offset);
        PsiElement methodToReformat = getEnclosingMethod(elementAtOffset.getParent());
        if (methodToReformat != null) {
            CodeStyleManager.getInstance(file.getProject()).reformat(methodToReformat);
            PostprocessReformattingAspect.getInstance(file.getProject()).doPostponedFormatting();
        }
    }

    @Nullable
    private static PsiElement getEnclosingMethod(@Nonnull final PsiElement element) {
        PsiElement enclosingScope = element.getParent();
        while (!(enclosingScope instanceof PsiFile)) {
            if (enclosingScope instanceof PsiMethod) return enclosingScope;
            enclosingScope = enclosingScope.getParent();
        }
        return null;
    }

    @Nullable
    private static PsiJavaCodeReferenceElement findJavaReference(@NotNull PsiFile file, int offset) {
        return PsiTreeUtil.findElementOfClassAtOffset(file, offset, PsiJavaCodeReferenceElement.class, false);
    }

    /**
     * The last inserted character sits inside some reference. Climbing to the outermost reference
     * covers a qualified name such as a.b.C as a whole, and the deletion then runs from the tail
     * to the end of that name.
     */
    private static void overwriteTopmostReference(InsertionContext context) {
        context.commitDocument();
        PsiJavaCodeReferenceElement ref = findJavaReference(context.getFile(), context.getTailOffset() - 1);
        if (ref != null) {
            while (ref.getParent() instanceof PsiJavaCodeReferenceElement) {
                ref = (PsiJavaCodeReferenceElement) ref.getParent();
            }
            context.getDocument().deleteString(context.getTailOffset(), ref.getTextRange().getEndOffset());
        }
    }
}
