package com.huawei.ideacpp.psi.query;

/**
 * The storage class keywords the code asks about.
 */
public interface StorageClassSpecifierTokenTypes {
    boolean isTypedef();

    boolean isStatic();

    boolean isMutable();
}
