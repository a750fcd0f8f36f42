/*
 * Singleton, case-sensitive language registered under the ID "JS" and marked as a JVM language
 * through JvmLanguage.
 */
package com.huawei.ohostest.junit;

import com.intellij.lang.Language;
import com.intellij.lang.jvm.JvmLanguage;

public class JSLanguage extends Language implements JvmLanguage {
    public static final JSLanguage INSTANCE = new JSLanguage();

    protected JSLanguage() {
        super("JS");
    }

    @Override
    public boolean isCaseSensitive() {
        return true;
    }
}
