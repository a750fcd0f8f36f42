package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.psi.tree.IElementType;

/**
 * A composite node of the C family's syntax tree.
 */
public class CPPElementType extends IElementType {
    public CPPElementType(String debugName) {
        super(debugName, CPPLanguage.INSTANCE);
    }
}
