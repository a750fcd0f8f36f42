package com.huawei.ace.language;

import com.huawei.ace.utils.AceConstants;
import com.intellij.lang.Language;

/**
 * The ACE Hml language; its id is the one the ACE language server knows it by.
 */
public class HmlLanguage extends Language {
    public static final HmlLanguage INSTANCE = new HmlLanguage();

    private HmlLanguage() {
        super(AceConstants.ACE_HML_LANGUAGE_ID);
    }
}
