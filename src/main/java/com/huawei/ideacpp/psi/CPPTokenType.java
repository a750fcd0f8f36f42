package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.psi.tree.IElementType;

/**
 * A token of the C family. The debug name is the token's text where it has a fixed one, such as
 * "int" or "#include".
 */
public class CPPTokenType extends IElementType {
    public CPPTokenType(String debugName) {
        super(debugName, CPPLanguage.INSTANCE);
    }

    public String getElementText() {
        return getDebugName();
    }

    @Override
    public String toString() {
        return "CPPTokenType." + super.toString();
    }
}
