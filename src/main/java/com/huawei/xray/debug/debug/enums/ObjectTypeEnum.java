/*
 * Classifies values into six object types, each keeping its own constant name as its string, and
 * offers null-tolerant checks that group them into number, primitive and collection kinds.
 */
package com.huawei.xray.debug.debug.enums;

public enum ObjectTypeEnum {
    CHARACTER("CHARACTER"),
    NUMBER("NUMBER"),
    BOOLEAN("BOOLEAN"),
    ARRAY("ARRAY"),
    OBJECT("OBJECT"),
    MAP("MAP");

    private final String objectType;

    ObjectTypeEnum(String objectType) {
        this.objectType = objectType;
    }

    public static boolean isNumberObjectType(ObjectTypeEnum objectTypeEnum) {
        return NUMBER.equals(objectTypeEnum);
    }

    public static boolean isPrimitiveObjectType(ObjectTypeEnum objectTypeEnum) {
        return NUMBER.equals(objectTypeEnum) || CHARACTER.equals(objectTypeEnum) || BOOLEAN.equals(objectTypeEnum);
    }

    /**
     * Only ARRAY counts as a collection; MAP, OBJECT and a null argument all return false.
     */
    public static boolean isCollectionObjectType(ObjectTypeEnum objectTypeEnum) {
        return ARRAY.equals(objectTypeEnum);
    }

    public String getObjectType() {
        return objectType;
    }
}
