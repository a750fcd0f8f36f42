package com.huawei.ace.language.editoractions.enter;

import com.huawei.ace.language.JavaScriptCommenter;
import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.psi.PsiFile;

/**
 * The commenter of a file typed Enter in.
 */
public final class JavaScriptEnterInCommentUtil {
    private JavaScriptEnterInCommentUtil() {
    }

    /**
     * The JavaScript commenter for a JavaScript file, else null.
     */
    public static JavaScriptCommenter getJavaScriptCommenter(PsiFile file) {
        return file != null && file.getLanguage().isKindOf(JavaScriptLanguage.INSTANCE) ? new JavaScriptCommenter() : null;
    }
}
