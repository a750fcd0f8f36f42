package com.huawei.ideacpp.language;

import com.intellij.lang.Language;

/**
 * The C++ language. C and CCE are its dialects: they extend this class and have it as their base
 * language, so checks for C++ files also take them in.
 */
public class CPPLanguage extends Language {
    public static final CPPLanguage INSTANCE = new CPPLanguage();

    private CPPLanguage() {
        super("CPP");
    }

    protected CPPLanguage(String id) {
        super(INSTANCE, id);
    }

    @Override
    public String getDisplayName() {
        return "C++";
    }
}
