package com.huawei.ideacpp.psi;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IFileElementType;

/**
 * The root node type of a parse in one language of the C family. It tells the parser which
 * language ("C", "CPP" or "CCE") the text is in.
 */
public class CPPPartialElementType extends IFileElementType {
    private final String languageName;

    public CPPPartialElementType(String languageName, Language language) {
        super(languageName + "_FILE", language);
        this.languageName = languageName;
    }

    public String getLanguageName() {
        return languageName;
    }
}
