package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.psi.CPPElementTypes;

import java.util.Collections;

/**
 * The type of the literal 0: an int that also converts to any pointer.
 */
public class ZeroIntType extends BuiltinType {
    public static final ZeroIntType INSTANCE = new ZeroIntType();

    private ZeroIntType() {
        super(Collections.singletonList(CPPElementTypes.INT_KEYWORD));
    }
}
