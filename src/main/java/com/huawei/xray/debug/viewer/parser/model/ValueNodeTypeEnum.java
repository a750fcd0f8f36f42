/*
 * Kinds of value node; ValueNode uses TREE when no type is given.
 */
package com.huawei.xray.debug.viewer.parser.model;

public enum  ValueNodeTypeEnum {
    TREE, MESSAGE;
}
