package com.huawei.ideacpp.psi.query;

/**
 * Which class key a class head was written with.
 */
public interface ClassHeadTokenTypes {
    boolean isStruct();

    boolean isClass();

    boolean isUnion();
}
