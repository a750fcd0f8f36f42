// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

/** Keeps a post-format processor's settings and the range it works on, growing or shrinking with its edits. */
public class PostFormatProcessorHelper {
    private final CommonCodeStyleSettings settings;
    private TextRange resultTextRange;
    private int delta;

    public PostFormatProcessorHelper(CommonCodeStyleSettings settings) {
        this.settings = settings;
    }

    public CommonCodeStyleSettings getSettings() {
        return settings;
    }

    public void setResultTextRange(TextRange resultTextRange) {
        this.resultTextRange = resultTextRange;
        this.delta = 0;
    }

    public TextRange getResultTextRange() {
        return resultTextRange == null ? null
            : new TextRange(resultTextRange.getStartOffset(), resultTextRange.getEndOffset() + delta);
    }

    /** True for an element that overlaps the range (every element when there is no range). */
    public boolean isElementPartlyInRange(PsiElement element) {
        if (resultTextRange == null) {
            return true;
        }
        TextRange range = element.getTextRange();
        return range.getStartOffset() < resultTextRange.getEndOffset() + delta
            && range.getEndOffset() > resultTextRange.getStartOffset();
    }

    public void updateResultRange(int oldTextLength, int newTextLength) {
        delta += newTextLength - oldTextLength;
    }

    /** True for an element whose text spans lines. */
    public static boolean isMultiline(PsiElement element) {
        return element.getText().indexOf('\n') >= 0;
    }
}
