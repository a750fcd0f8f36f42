/*
 * Marks every PSI element that CssColorProvider resolves to a color with a silent
 * information-level annotation. The annotation carries a gutter swatch that can be clicked to edit
 * the color; elements with no color get no annotation.
 */
package com.huawei.ace.language;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

/**
 * 为 Css 中出现的符合规范的的颜色定义添加标注
 *
 */
public class CssColorAnnotator implements Annotator {

    @Override
    public void annotate(@NotNull final PsiElement element, @NotNull AnnotationHolder holder) {
        final Color color = CssColorProvider.getColorFromCssPsiElement(element);
        if (color != null) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(element)
                .gutterIconRenderer(new CssColorRenderer(element, color)).create();
        }
    }
}
