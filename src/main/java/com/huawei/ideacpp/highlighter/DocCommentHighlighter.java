package com.huawei.ideacpp.highlighter;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class DocCommentHighlighter implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element.getNode().getElementType() == CPPElementTypes.BLOCK_COMMENT && element.getText().startsWith("/**")) {
            // whole doc comment starting with /**
            Annotation commentAnnotation = holder.createInfoAnnotation(element, null);
            commentAnnotation.setTextAttributes(DefaultLanguageHighlighterColors.DOC_COMMENT);

            // comment tag
            final String tagRegex = "@([\\w]+)";
            Pattern pattern = Pattern.compile(tagRegex);
            Matcher matcher = pattern.matcher(element.getText());
            matcher.lookingAt();
            // Match offsets are relative to the comment text, so this start offset turns them into
            // document offsets. With the comment at 100 and "@param" at index 4, the range is 104
            // to 110.
            int commentStart = element.getTextOffset();

            while (matcher.find()) {
                int start = commentStart + matcher.start();
                int end = commentStart + matcher.end();

                Annotation tagAnnotation = holder.createInfoAnnotation(TextRange.create(start, end), null);
                tagAnnotation.setTextAttributes(DefaultLanguageHighlighterColors.DOC_COMMENT_TAG);
            }
        }
    }
}
