package com.huawei.ideacpp.language;

/**
 * The C language, a dialect of C++ here.
 */
public class CLanguage extends CPPLanguage {
    public static final CLanguage INSTANCE = new CLanguage();

    private CLanguage() {
        super("C");
    }

    @Override
    public String getDisplayName() {
        return "C";
    }
}
