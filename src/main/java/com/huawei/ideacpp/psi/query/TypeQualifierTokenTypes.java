package com.huawei.ideacpp.psi.query;

/**
 * The cv and restrict qualifiers a type qualifier was written with.
 */
public interface TypeQualifierTokenTypes {
    boolean isConst();

    boolean isVolatile();

    boolean isRestrict();
}
