package com.huawei.histudio.zidl;

import com.intellij.lang.Language;

/**
 * ZIDL, the interface definition language of the .idl files of a module's src/main/idl.
 */
public class ZidlLanguage extends Language {
    public static final ZidlLanguage INSTANCE = new ZidlLanguage();

    private ZidlLanguage() {
        super("ZIDL");
    }
}
