// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.types;

/** Where a type was used. */
public class TypeFlags implements Cloneable {
    public boolean isInAssign;
    public boolean isThrow;
    public boolean isInCondition;
    public boolean isNestedCall;
    public boolean isInBody;
    public boolean isInMemberType;
    public boolean isInParamType;
    public boolean isInGenerics;

    @Override
    public TypeFlags clone() throws CloneNotSupportedException {
        return (TypeFlags) super.clone();
    }

    @Override
    public String toString() {
        return "assign=" + isInAssign + " throw=" + isThrow + " condition=" + isInCondition + " nestedCall="
                + isNestedCall + " body=" + isInBody + " memberType=" + isInMemberType + " paramType=" + isInParamType
                + " generics=" + isInGenerics;
    }
}
