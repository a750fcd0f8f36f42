package com.huawei.ideacpp.language;

/**
 * The CCE language, a dialect of C++ here.
 */
public class CCELanguage extends CPPLanguage {
    public static final CCELanguage INSTANCE = new CCELanguage();

    private CCELanguage() {
        super("CCE");
    }

    @Override
    public String getDisplayName() {
        return "CCE";
    }
}
