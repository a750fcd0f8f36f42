package com.huawei.ace.language;

import com.huawei.ace.utils.AceConstants;
import com.intellij.lang.Language;

/**
 * The ACE JavaScript language; its id is the one the ACE language server knows it by.
 */
public class JavaScriptLanguage extends Language {
    public static final JavaScriptLanguage INSTANCE = new JavaScriptLanguage();

    private JavaScriptLanguage() {
        super(AceConstants.ACE_JS_LANGUAGE_ID);
    }
}
