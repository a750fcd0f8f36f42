/*
 * Declares the TypeScript language as a singleton, whose ID also names TypeScriptFileType.
 */
package com.huawei.ace.language;

import com.intellij.lang.Language;

public class TypeScriptLanguage extends Language {
    
    public static final Language INSTANCE = new TypeScriptLanguage();
    public static final String ID = "TypeScript";
    
    protected TypeScriptLanguage() {
        super(ID);
    }
}
