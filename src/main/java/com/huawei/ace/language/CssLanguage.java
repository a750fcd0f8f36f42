package com.huawei.ace.language;

import com.huawei.ace.utils.AceConstants;
import com.intellij.lang.Language;

/**
 * The ACE Css language; its id is the one the ACE language server knows it by.
 */
public class CssLanguage extends Language {
    public static final CssLanguage INSTANCE = new CssLanguage();

    private CssLanguage() {
        super(AceConstants.ACE_CSS_LANGUAGE_ID);
    }
}
