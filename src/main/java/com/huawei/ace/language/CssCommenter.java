package com.huawei.ace.language;

import com.intellij.codeInsight.generation.EscapingCommenter;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;

import org.jetbrains.annotations.Nullable;

/**
 * 此类提供Css注释快捷键
 *
 */
public class CssCommenter implements EscapingCommenter {

    /**
     * Both escape and unescape leave the document unchanged, so text inside a commented range is
     * not altered.
     */
    @Override
    public void escape(Document document, RangeMarker rangeMarker) {
    }

    @Override
    public void unescape(Document document, RangeMarker rangeMarker) {
    }

    @Nullable
    @Override
    public String getLineCommentPrefix() {
        return null;
    }

    @Nullable
    @Override
    public String getBlockCommentPrefix() {
        return "/*";
    }

    @Nullable
    @Override
    public String getBlockCommentSuffix() {
        return "*/";
    }

    @Nullable
    @Override
    public String getCommentedBlockCommentPrefix() {
        // The "!*" and "*!" pair is returned as the commented forms of the block delimiters.
        return "!*";
    }

    @Nullable
    @Override
    public String getCommentedBlockCommentSuffix() {
        return "*!";
    }
}
