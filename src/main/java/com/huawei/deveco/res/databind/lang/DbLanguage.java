/*
 * Singleton language with the ID "HarmonyDataBinding"; the private constructor means only INSTANCE
 * exists.
 */
package com.huawei.deveco.res.databind.lang;

import com.intellij.lang.Language;

public class DbLanguage extends Language {
    public static final DbLanguage INSTANCE = new DbLanguage();

    private DbLanguage() {
        super("HarmonyDataBinding");
    }
}
